/*
 * A dialog that lists eight fixed voices and reports the one chosen. The constructor runs
 * initViews and then loadVoices, and this order is required: loadVoices sets its adapter on the
 * ListView that initViews looks up. The confirm button asks the adapter for its selected voice,
 * passes it to the listener if one is set, and closes the dialog. The adapter sets the initial
 * selection from a saved preference; the dialog does not store the choice itself.
 */
package cn.calvito.voice.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import cn.calvito.voice.IdRes2;
import cn.calvito.voice.LayoutRes3;
import cn.calvito.voice.StringRes2;
import cn.calvito.voice.ViewIdRes;
import cn.calvito.voice.model.VoiceCommandInfo;

import com.calvito.lskj_base.helper.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class VoiceSelectDialog extends Dialog
{
    
    private View contentView;
    private ListView voiceList;
    private Button confirmButton;
    private List<VoiceCommandInfo> voices;
    /**
     * Optional; it only needs to be set before confirm is pressed.
     */
    OnVoiceSelectedListener listener;
    VoiceListAdapter adapter;
    
    public VoiceSelectDialog(Context context) {
        
        super(context, ViewIdRes.viewId);
        initViews();
        loadVoices();
    }
    
    private void initViews()
    {
        // Inflated with no parent, so the root's layout params from XML are not applied; the
        // window size is set through its attributes below.
        contentView = LayoutInflater.from(getContext()).inflate(LayoutRes3.voiceSelectDialog, null);
        setContentView(contentView);
        voiceList = (ListView) contentView.findViewById(IdRes2.voiceList);
        confirmButton = (Button) contentView.findViewById(IdRes2.confirmButton);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing happens without an adapter; the constructor always creates one through
                // loadVoices.
                if (adapter != null)
                {
                    
                    // May be null when the saved name matched no voice, and that null is passed on
                    // to the listener.
                    VoiceCommandInfo voiceCommand = adapter.getSelectedVoice();
                    if (listener != null)
                        listener.onVoiceSelected(voiceCommand);
                    if (VoiceSelectDialog.this.isShowing())
                        VoiceSelectDialog.this.dismiss();
                }
                
            }
        });
        
        // Width wraps the content and height is fixed at 400 dp converted to pixels, so a longer
        // list scrolls inside it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = DensityUtil.dpToPx(getContext().getApplicationContext(), 400);
        getWindow().setAttributes(lp);
    }
    
    private void loadVoices()
    {
        voices = new ArrayList<>();
        // Each entry holds a display string, the value that the adapter compares with the saved
        // "VOICE_PLAYER_NAME", and a hint string.
        voices.add(new VoiceCommandInfo(getContext().getString(StringRes2.voiceNameXiaoyan), "xiaoyan", getContext().getString(StringRes2.voiceHintXiaoyan)));
        voices.add(new VoiceCommandInfo(getContext().getString(StringRes2.voiceNameXiaoyu), "xiaoyu", getContext().getString(StringRes2.voiceHintXiaoyu)));
        voices.add(new VoiceCommandInfo(getContext().getString(StringRes2.voiceNameVixy), "vixy", getContext().getString(StringRes2.voiceHintXiaoyan)));
        voices.add(new VoiceCommandInfo(getContext().getString(StringRes2.voiceNameXiaoqi), "xiaoqi", getContext().getString(StringRes2.voiceHintXiaoyan)));
        voices.add(new VoiceCommandInfo(getContext().getString(StringRes2.voiceNameVixf), "vixf", getContext().getString(StringRes2.voiceHintXiaoyu)));
        voices.add(new VoiceCommandInfo(getContext().getString(StringRes2.voiceNameXiaoxin), "xiaoxin", getContext().getString(StringRes2.voiceHintXiaoxin)));
        voices.add(new VoiceCommandInfo(getContext().getString(StringRes2.voiceNameNannan), "nannan", getContext().getString(StringRes2.voiceHintNannan)));
        voices.add(new VoiceCommandInfo(getContext().getString(StringRes2.voiceNameVils), "vils", getContext().getString(StringRes2.voiceHintVils)));
        
        // The adapter marks the initial selection in its constructor, so the list must be filled
        // before it is created.
        adapter = new VoiceListAdapter(this, voices);
        voiceList.setAdapter(adapter);
    }
    
    public void setOnVoiceSelectedListener(OnVoiceSelectedListener listener)
    {
        this.listener = listener;
    }
    
}
