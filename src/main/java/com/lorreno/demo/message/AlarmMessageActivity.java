/*
 * Displays the "UUID" extra as the window's only text view, the same way RecordListActivity does;
 * a missing extra shows nothing.
 */
package com.lorreno.demo.message;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Opened from the camera detail screen with the channel's "UUID"; its list is not in this code (README). */
public class AlarmMessageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("UUID"));
        setContentView(text);
    }
}
