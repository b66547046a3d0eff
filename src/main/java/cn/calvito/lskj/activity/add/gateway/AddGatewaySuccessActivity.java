/*
 * Shares the result layout with the failure page; only the text and the button's action differ.
 */
package cn.calvito.lskj.activity.add.gateway;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.deng.zndj.R;

/**
 * Last page of the gateway Wi-Fi set-up when the gateway answered: says so, with the gateway's
 * address (extra "IP") when it is known. Done closes it.
 */
public class AddGatewaySuccessActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gateway_result);
        String ip = getIntent().getStringExtra("IP");
        ((TextView) findViewById(R.id.tv_add_gateway_result)).setText(ip == null || ip.isEmpty()
                ? getString(R.string.app_config_gw_is_ok) : getString(R.string.app_config_gw_is_ok) + " " + ip);
        findViewById(R.id.btn_add_gateway_result).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only closes this page; unlike the failure page, it starts nothing.
        finish();
    }
}
