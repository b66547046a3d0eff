/*
 * Shows one padded TextView with the help string under the help title, built in code with no
 * layout file.
 */
package cn.calvito.tuya.camera.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.deng.zndj.R;

/** Pairing help, opened from the add-camera wizard's help links. */
public class TuyaHelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.tuya_help_title);
        TextView text = new TextView(this);
        // Padding is 32 pixels on each side, not dp, so the margin looks thinner on denser
        // screens.
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.tuya_help_text);
        setContentView(text);
    }
}
