/*
 * Reuses the shared result layout and fills its text with the failure string. The single button
 * opens AddGatewayStepOneActivity and finishes this page.
 */
package cn.calvito.lskj.activity.add.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.deng.zndj.R;

/**
 * Last page of the gateway Wi-Fi set-up when no gateway answered; the button starts the set-up
 * again from its first step.
 */
public class AddGatewayFailedActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gateway_result);
        ((TextView) findViewById(R.id.tv_add_gateway_result)).setText(R.string.app_config_gw_failed);
        findViewById(R.id.btn_add_gateway_result).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, AddGatewayStepOneActivity.class));
        // Finishing keeps this failure page out of the back stack, so the retried set-up cannot
        // return to it.
        finish();
    }
}
