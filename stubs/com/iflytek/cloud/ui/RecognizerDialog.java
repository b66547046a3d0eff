// Stand-in for the iFlytek MSC speech SDK (vendor SDK and native library, not served by a
// registry): the members that cn.calvito.voice and cn.calvito.lskj call.
// The listening dialog: a title and a link line (views tagged "title" and "textlink"). When shown
// it takes the next text queued with SpeechRecognizer.say and returns it as a dictation result
// ({"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}); with nothing queued it keeps listening.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTag("title");
        TextView link = new TextView(context);
        link.setTag("textlink");
        layout.addView(title);
        layout.addView(link);
        setContentView(layout);
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        final String text = com.iflytek.cloud.SpeechRecognizer.nextSpoken();
        // A listener set after show() misses this session, because the queued text has already
        // been taken. With nothing queued no callback ever comes, where the SDK's dialog ends a
        // silent session with an error.
        if (text != null && listener != null) {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(new RecognizerResult(toJson(text)), true);
                }
            });
        }
    }

    static String toJson(String text) {
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
