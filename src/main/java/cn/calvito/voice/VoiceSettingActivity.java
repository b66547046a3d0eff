/*
 * Settings screen for voice features: restores saved speech speed, volume, auto-next, detection
 * type, language, player and wake-up choices from preferences into its views, then writes each
 * change back as the user edits it. Wake-up support is probed by loading a service class by name,
 * and the wake-up rows are shown only when that class exists. onCreate loads the language names,
 * finds and fills the views, attaches listeners, then builds the player list and applies
 * language-based visibility, in that order. When opened with the re-select flag, finishing
 * restarts the floating-ball service so its dialog reappears.
 */
package cn.calvito.voice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.tools.ThemeUtil;
import cn.calvito.voice.model.VoiceCommandInfo;
import cn.calvito.voice.utils.SpeakUtils;
import cn.calvito.voice.view.OnVoiceSelectedListener;
import cn.calvito.voice.view.VoiceSelectDialog;
import com.calvito.lskj_base.event.EventItem;
import com.calvito.lskj_base.event.EventNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoiceSettingActivity extends Activity implements SeekBar.OnSeekBarChangeListener, OnVoiceSelectedListener {

    RelativeLayout wakeupLayout;
    CheckBox autoNextBox;
    LinearLayout optionLayout;
    TextView languageText;
    Button testButton;
    VoiceSelectDialog pickerDialog;
    /**
     * Fixed set of selectable speech players built in initData; findCurrentPlayer searches it by
     * value.
     */
    private List<VoiceCommandInfo> voicePlayers;
    private CheckBox vdTypeBox;
    private SeekBar speedSeekBar, volumeSeekBar;
    private TextView playerNameText;
    private ImageView arrowImage;
    private RelativeLayout authLayout, autoNextLayout;
    private LinearLayout languageLayout;
    /**
     * True when launched from the conversation dialog's re-select button; read in finish.
     */
    private boolean reVoice;
    /**
     * Held so the tip dialog's positive button handler can dismiss the dialog it belongs to.
     */
    AlertDialog wakeUpDialog;
    private CheckBox baiduWakeupBox;
    private TextView hintText;
    /**
     * Display names indexed by the saved language position; loaded in onCreate before initData
     * reads it.
     */
    String[] languageNames;
    private boolean hasWakeUpService;
    private int pendingState = 0;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Saves only when the user lifts off the bar, not on every progress step. Stored values are
     * the progress plus 20, so progress 30 is saved as 50; initViews subtracts 20 when restoring.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == IdRes2.speedSeekBar) {
            PrefsUtil.getInstance().putValue("VOICE_SPEAK_SPEED", seekBar.getProgress() + 20);
        } else if (seekBar.getId() == IdRes2.volumeSeekBar) {
            PrefsUtil.getInstance().putValue("VOICE_SPEAK_VOLUME", seekBar.getProgress() + 20);
        }
    }

    private void initViews() {
        languageLayout = findViewById(IdRes2.languageLayout);
        languageText = findViewById(IdRes2.languageText);
        autoNextLayout = findViewById(IdRes2.autoNextLayout);
        autoNextBox = findViewById(IdRes2.autoNextBox);
        arrowImage = findViewById(IdRes2.arrowImage);
        authLayout = findViewById(IdRes2.authLayout);
        vdTypeBox = findViewById(IdRes2.vdTypeBox);
        wakeupLayout = findViewById(IdRes2.wakeupLayout);
        hintText = findViewById(IdRes2.hintText);
        baiduWakeupBox = findViewById(IdRes2.baiduWakeupBox);
        optionLayout = findViewById(IdRes2.optionLayout);
        // For one exact package name the player option row, and below it the test button, are
        // hidden; every other package shows them.
        if (getPackageName().equals("com.mnclighting.smart")) {
            optionLayout.setVisibility(View.GONE);
        } else {
            optionLayout.setVisibility(View.VISIBLE);
        }
        speedSeekBar = findViewById(IdRes2.speedSeekBar);
        playerNameText = findViewById(IdRes2.playerNameText);
        volumeSeekBar = findViewById(IdRes2.volumeSeekBar);
        testButton = findViewById(IdRes2.testButton);
        if (getPackageName().equals("com.mnclighting.smart")) {
            testButton.setVisibility(View.GONE);
        } else {
            testButton.setVisibility(View.VISIBLE);
        }
        // Saved values are restored here, before bindListeners attaches change listeners, so
        // restoring them neither writes preferences back nor starts the wake-up service.
        autoNextBox.setChecked(PrefsUtil.getInstance().getBoolean("VOICE_IS_AUTO_NEXT"));
        speedSeekBar.setProgress(PrefsUtil.getInstance().getInt("VOICE_SPEAK_SPEED") - 20);
        volumeSeekBar.setProgress(PrefsUtil.getInstance().getInt("VOICE_SPEAK_VOLUME") - 20);

        int type = PrefsUtil.getInstance().getInt("VD_TYPE");
        setVdType(type);

        hasWakeUpService = false;
        // Probes for the wake-up service class by name; if it cannot be loaded, both wake-up rows
        // are hidden.
        try {
            Class.forName("com.w_u.sdk.lskj.WakeUpService");
            hasWakeUpService = true;
        } catch (Exception e) {
            hasWakeUpService = false;
        }
        findViewById(IdRes2.baiduWakeupLayout).setVisibility(hasWakeUpService ? View.VISIBLE : View.GONE);
        wakeupLayout.setVisibility(hasWakeUpService ? View.VISIBLE : View.GONE);
        boolean wakeUp = PrefsUtil.getInstance().getBoolean("VOICE_BAIDU_WAKEUP");
        baiduWakeupBox.setChecked(wakeUp);
    }

    /**
     * A saved type of 1 checks the box; any other value leaves it unchecked, matching the 1 or 0
     * the box listener stores.
     */
    private void setVdType(int type) {
        if (type == 1) {
            vdTypeBox.setChecked(true);
        } else {
            vdTypeBox.setChecked(false);
        }
    }

    /**
     * Sends the wake-up service a start or release command through a class loaded by name. The
     * preference is saved only after startService returns, so a missing class or a failed start
     * leaves the stored flag unchanged and only prints the exception.
     */
    private void setWakeUp(boolean wake) {
        try {
            Class cls = Class.forName("com.w_u.sdk.lskj.WakeUpService");
            Intent intent = new Intent(VoiceSettingActivity.this, cls);
            intent.putExtra("CMD", wake ? "start" : "release");
            startService(intent);
            PrefsUtil.getInstance().putValue("VOICE_BAIDU_WAKEUP", wake);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        findViewById(IdRes2.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(IdRes2.helpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VoiceSettingActivity.this, VoiceHelpActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isNotReturn", true);
                startActivity(intent);
            }
        });
        vdTypeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtil.getInstance().putValue("VD_TYPE", b ? 1 : 0);
            }
        });
        optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on every click; its choice comes back through
                // onVoiceSelected.
                pickerDialog = new VoiceSelectDialog(VoiceSettingActivity.this);
                pickerDialog.setOnVoiceSelectedListener(VoiceSettingActivity.this);
                pickerDialog.show();
            }
        });
        languageLayout.setVisibility(SdkApplication.languageEnabled ? View.VISIBLE : View.GONE);
        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved index preselects the matching entry in the single-choice list.
                int position = PrefsUtil.getInstance().getInt("VOICE_LANGUAGE");
                new com.afollestad.materialdialogs.MaterialDialog.Builder(VoiceSettingActivity.this).title(StringRes2.selectVoiceTitle).items(languageNames).itemsCallbackSingleChoice(position, new com.afollestad.materialdialogs.MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        PrefsUtil.getInstance().putValue("VOICE_LANGUAGE", which);
                        languageText.setText(languageNames[which]);
                        // The locale's country is lowercased and matched by substring; a device
                        // with country CN gives "cn" and counts as domestic. Outside these, or
                        // when index 2 is chosen, the player options, test button and wake-up row
                        // are hidden and wake-up is released.
                        String country = Locale.getDefault().getCountry().toLowerCase();
                        boolean isDomestic = country.contains("zh") || country.contains("cn") || country.contains("tw") || country.contains("hk");
                        if (!isDomestic || which == 2) {
                            optionLayout.setVisibility(View.GONE);
                            testButton.setVisibility(View.GONE);
                            wakeupLayout.setVisibility(View.GONE);
                            setWakeUp(false);
                        } else {
                            testButton.setVisibility(View.VISIBLE);
                            optionLayout.setVisibility(View.VISIBLE);
                            wakeupLayout.setVisibility(View.VISIBLE);
                        }
                        // Broadcasts a rule reset so listeners elsewhere can react to the language
                        // change; returning true accepts the selection.
                        EventNotifier.getInstance().notifyChanged(new EventItem("RESET_RULE", null));
                        return true;
                    }
                }).show();
            }
        });
        autoNextBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                PrefsUtil.getInstance().putValue("VOICE_IS_AUTO_NEXT", b);
            }
        });
        speedSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current player, looked up from preferences, to the speech test.
                VoiceCommandInfo player = findCurrentPlayer();
                SpeakUtils.getInstance().speakTestSpeakSpeedVolumeWithReporterName(player);
            }
        });
        baiduWakeupBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the box on first shows a tip dialog with cancelling disabled; wake-up
                // starts, and auto-next is switched on, when its positive button is pressed.
                // Turning the box off releases the service at once.
                if (b) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VoiceSettingActivity.this);
                    builder.setTitle(StringRes2.wakeUpDialogTitle);
                    View tipView = LayoutInflater.from(VoiceSettingActivity.this.getBaseContext()).inflate(LayoutRes3.wakeUpTipDialog, null);
                    TextView wakeUpTipView = tipView.findViewById(IdRes2.wakeUpTipView);
                    // The tip string is rendered as HTML so its markup shows as formatting.
                    wakeUpTipView.setText(Html.fromHtml(getString(StringRes2.wakeUpTipText)));
                    builder.setView(tipView);
                    builder.setCancelable(false);
                    builder.setPositiveButton(StringRes2.positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            setWakeUp(true);
                            autoNextBox.setChecked(true);
                            wakeUpDialog.dismiss();
                        }
                    });
                    wakeUpDialog = builder.show();
                } else {
                    setWakeUp(false);
                }
            }
        });
    }

    private void initData() {
        // Set by the conversation dialog's re-select button; absent means false.
        reVoice = getIntent().getBooleanExtra("ReVoice", false);
        voicePlayers = new ArrayList<>();
        // Each entry pairs a label and a hint from resources with the value stored in preferences;
        // several entries share the same hint string.
        voicePlayers.add(new VoiceCommandInfo(getString(StringRes2.voiceXiaoyan), "xiaoyan", getString(StringRes2.hintXiaoyan)));
        voicePlayers.add(new VoiceCommandInfo(getString(StringRes2.voiceXiaoyu), "xiaoyu", getString(StringRes2.hintXiaoyu)));
        voicePlayers.add(new VoiceCommandInfo(getString(StringRes2.voiceVixy), "vixy", getString(StringRes2.hintXiaoyan)));
        voicePlayers.add(new VoiceCommandInfo(getString(StringRes2.voiceXiaoqi), "xiaoqi", getString(StringRes2.hintXiaoyan)));
        voicePlayers.add(new VoiceCommandInfo(getString(StringRes2.voiceVixf), "vixf", getString(StringRes2.hintXiaoyu)));
        voicePlayers.add(new VoiceCommandInfo(getString(StringRes2.voiceXiaoxin), "xiaoxin", getString(StringRes2.hintXiaoxin)));
        voicePlayers.add(new VoiceCommandInfo(getString(StringRes2.voiceNannan), "nannan", getString(StringRes2.hintNannan)));
        voicePlayers.add(new VoiceCommandInfo(getString(StringRes2.voiceVils), "vils", getString(StringRes2.hintVils)));
        // Runs after the list is filled, so a saved value can match an entry instead of falling
        // back to the default.
        VoiceCommandInfo player = findCurrentPlayer();
        playerNameText.setText(player.getKey());
        // Packages whose name contains this substring get a fixed hint text instead of the
        // resource string.
        if (getPackageName().contains("kld")) {
            hintText.setText("唤醒词：HI小迪\n注意：只有打开悬浮球唤醒词才可以用");
        } else {
            hintText.setText(StringRes2.wakeUpHint);
        }

        // Only when language selection is enabled: shows the saved language name, then applies the
        // same country and index-2 check as the language picker, hiding options and releasing
        // wake-up. Unlike the picker, nothing is made visible here, so views keep what initViews
        // set.
        if (SdkApplication.languageEnabled) {
            int lang = PrefsUtil.getInstance().getInt("VOICE_LANGUAGE");
            languageText.setText(languageNames[lang]);
            String country = Locale.getDefault().getCountry().toLowerCase();
            boolean isDomestic = country.contains("zh") || country.contains("cn") || country.contains("tw") || country.contains("hk");
            if (!isDomestic || lang == 2) {
                optionLayout.setVisibility(View.GONE);
                testButton.setVisibility(View.GONE);
                wakeupLayout.setVisibility(View.GONE);
                setWakeUp(false);
            }
        }
    }

    /**
     * Looks up the saved player value in voicePlayers. The marker value unKown, a null list or no
     * match each fall back to a freshly built entry identical to the fourth list entry, so callers
     * get a player rather than null.
     */
    final VoiceCommandInfo findCurrentPlayer() {
        String playerName = PrefsUtil.getInstance().getString("VOICE_PLAYER_NAME");
        if (playerName.equals("unKown")) {
            return new VoiceCommandInfo(getString(StringRes2.voiceXiaoqi), "xiaoqi", getString(StringRes2.hintXiaoyan));
        }
        if (voicePlayers != null) {
            for (VoiceCommandInfo player : voicePlayers) {
                if (player.getValue().equals(playerName)) {
                    return player;
                }
            }
        }
        return new VoiceCommandInfo(getString(StringRes2.voiceXiaoqi), "xiaoqi", getString(StringRes2.hintXiaoyan));
    }

    @Override
    public void onVoiceSelected(VoiceCommandInfo player) {
        // Stores the player's value, the field findCurrentPlayer matches on, and shows its key.
        PrefsUtil.getInstance().putValue("VOICE_PLAYER_NAME", (Object) player.getValue());
        playerNameText.setText(player.getKey());
    }

    @Override
    public void finish() {
        super.finish();
        if (reVoice) {
            Intent intent = new Intent(VoiceSettingActivity.this, FloatBallService.class);
            intent.putExtra("should_show_dialog", true);
            startService(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeUtil.setThemeStatusBar(this, PrimaryResId.primaryResId);
        setContentView(LayoutRes3.voiceSettingActivity);
        // Loaded before initViews and initData, since initData indexes this array with the saved
        // language position.
        languageNames = getResources().getStringArray(LayoutRes2.layoutPrimary);
        // Views must be found before listeners are attached to them, and initData needs both the
        // views and languageNames.
        initViews();
        bindListeners();
        initData();
    }
}
