/*
 * Runs a floating-ball overlay that opens a voice dialog, captures speech with the iFlytek
 * RecognizerDialog and turns the recognized text into device or chat commands. onStartCommand
 * builds the ball, recognizer and dialog once, then sets up SpeakUtils with the shared Handler. A
 * tap or a 600 message calls showVoiceDialog, which starts listening. Results are joined in
 * resultMap and sent through CommandManager, IntentManager and then the pinyin or plain rule
 * executors, and the outcome is spoken. The fields state, dialogShowing and firstErrorTime are
 * shared by the listener callbacks and the Handler, and they decide whether a result is acted on
 * and whether listening restarts.
 */
package cn.calvito.voice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.TextView;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;
import cn.calvito.intent.IntentManager;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.EncryptionSwitch;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.voice.model.BaseVoiceCommand;
import cn.calvito.voice.new_version.floatball.FloatBallClickListener;
import cn.calvito.voice.new_version.floatball.FloatBallView;
import cn.calvito.voice.new_version.floatball.floatball.FloatBallIcon;
import cn.calvito.voice.new_version.floatball.menu.FloatBallMenu;
import cn.calvito.voice.new_version.floatball.menu.FloatBallMenuItem;
import cn.calvito.voice.new_version.util.DisplayUtils;
import cn.calvito.voice.new_version.util.ResourceUtils;
import cn.calvito.voice.rule.RuleBuilder;
import cn.calvito.voice.rule.VoiceCommandExecutor;
import cn.calvito.voice.rule.pinyin.PinyinCommandExecutor;
import cn.calvito.voice.rule.pinyin.PinyinRuleManager;
import cn.calvito.voice.rule.pinyin.VoiceRuleBuilder;
import cn.calvito.voice.utils.ChatLogicUtils;
import cn.calvito.voice.utils.HomeKeyListenerUtils;
import cn.calvito.voice.utils.JsonParser;
import cn.calvito.voice.utils.SpeakUtils;
import cn.calvito.voice.utils.VoiceControl;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.calvito.lskj_base.event.EventInfo;
import com.calvito.lskj_base.event.EventItem;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.MediaController;
import com.calvito.lskj_base.event.PlaybackListener;
import com.calvito.lskj_base.helper.ActionRunner;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.yk.command.CommandManager;
import com.calvito.lskj_base.yk.command.CommandResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatBallService extends Service implements VoiceControl.DataWatchListener,PlaybackListener{
    /**
     * Read once when the class loads. onCreate replaces it with a single space for some package
     * names, and it is the text spoken when recognition errors keep happening past errorTimeoutMs.
     */
    static String appName = SdkApplication.getInstance().getString(StringRes2.app_name);
    VoiceDialog voiceDialog;
    FloatBallView floatBall;
    /**
     * Values set in this class: 3 when listening starts, 5 once a result is taken, 4 from handler
     * message 400, and 6 after an error or an empty result. handleRecognizerResult dispatches a
     * command only when state is neither 4 nor 5.
     */
    public int state=6;
    /**
     * Start of the current run of recognition errors, or 0 when there is none. dismissAll and any
     * non-empty result reset it to 0.
     */
    long firstErrorTime;
    /**
     * Window for retrying after errors. Example: first error at 0 ms, so a retry happens; an error
     * at 24000 ms gives 24000 > 23000, so retries stop and appName is spoken.
     */
    int errorTimeoutMs = 23000;
    RecognizerDialog recognizerDialog;
    // 标记是否在对话框中
    boolean dialogShowing = false;
    /**
     * VD_TYPE value the current voiceDialog was built with. showVoiceDialog compares it with the
     * preference and rebuilds the dialog when the two differ.
     */
    private int dialogType = 0;
    SpeakUtils speakUtils;
    private SpeechRecognizer recognizer;
    // 用HashMap存储听写结果
    private HashMap<String, String> resultMap = new LinkedHashMap<>();
    private String engineType = "cloud";
    /**
     * Filled in onCreate and used for the random reply to result code 0. An empty array would make
     * nextInt throw.
     */
    private String[] replies;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.error("voiceService onCreate");
        // DeviceCommandUtil gives switch-channel names for voice rules while the assistant runs.
        SdkApplication.getInstance().voiceAssistant = this;
        // The onPause method below is a callback from an implemented interface, not an Activity
        // lifecycle call.
        MediaController.getInstance().setPlaybackListener(this);
        // For these package-name fragments, the error message spoken after the timeout becomes a
        // single space.
        if (this.getPackageName().contains("calvito.xbw")
                || this.getPackageName().contains("calvito.qm")
                || this.getPackageName().contains("calvito.qtzm")) {
            appName = " ";
        }
        // 获取回答字段数组
        replies = getBaseContext().getResources().getStringArray(LayoutRes2.layoutSecondary);
        HomeKeyListenerUtils.registerHomeKeyReceiver(getApplicationContext());
        // 注册小智回调监听
        EventNotifier.getInstance().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (arg instanceof EventInfo) {
                    EventInfo lightState = ((EventInfo) arg);
                    if (voiceDialog == null) {
                        return;
                    }
                    if (lightState.key.equals("chat_robot")) {
                        String conversationId = (String) lightState.value;
                        voiceDialog.showUserMessage(conversationId);
                    } else if (lightState.key.equals("chat_i")) {
                        String conversationId = (String) lightState.value;
                        voiceDialog.showReplyMessage(conversationId);
                    }
                } else if (arg instanceof EventItem) {
                    Logger2.error("语言发生变化");
                    PinyinRuleManager.getInstance().refresh();
                    VoiceRuleBuilder.refreshAll();
                }
            }
        });
        // The same listener is also added from addDataWatcher and from every onStartCommand.
        LanServiceManager.getInstance(SdkApplication.getInstance()).addListener(dataWatcher);
    }

    @Override
    public void addDataWatcher() {
        LanServiceManager.getInstance(SdkApplication.getInstance()).addListener(dataWatcher);
    }

    @Override
    public void onDestroy() {
        Logger2.error("voiceService onDestroy");
        // Clears the global reference set in onCreate so other code stops reaching this service.
        SdkApplication.getInstance().voiceAssistant = null;
        VoiceControl.setDataWatchListener(null);
        LanServiceManager.getInstance(this.getApplicationContext()).removeListener(dataWatcher);
        // floatBall is created in onStartCommand, so this relies on a start having happened before
        // destruction.
        floatBall.destroy();
        floatBall = null;
        MediaController.getInstance().dispatchCommand(MediaController.ACTION_RELEASE);
        HomeKeyListenerUtils.unregisterHomeKeyReceiver(getApplicationContext());
        voiceDialog = null;
        super.onDestroy();
    }

    /**
     * Rebuilds the voice rules for the changed event group. It uses VoiceRuleBuilder when the
     * encryption switch is on and RuleBuilder otherwise.
     */
    private ObserverAdapter dataWatcher = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object o, int eventGroupId) {
            if (EncryptionSwitch.encryptionEnabled) {
                VoiceRuleBuilder.refreshByType(eventGroupId);
            } else {
                RuleBuilder.applyRule(eventGroupId);
            }
        }
    };

    // 延时处理
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger2.error("what:" + msg.what);
            if (dialogShowing || msg.what == 600) {
                switch (msg.what) {
                    case 200:
                        // 继续听写
                        if (PrefsUtil.getInstance().getBoolean("VOICE_IS_AUTO_NEXT")) {
                            startListening();
                        }
                        break;
                    case 300:
                        if (recognizerDialog != null && recognizerDialog.isShowing()) {
                            recognizerDialog.dismiss();
                        }
                        dismissAll();
                        break;
                    case 400:
                        state = 4;
                        if (recognizerDialog != null && recognizerDialog.isShowing()) {
                            recognizerDialog.dismiss();
                        }
                        break;
                    case 600:
                        showVoiceDialog();
                        break;
                }
            }
        }
    };

    // 显示浮动球
    private void showFloatBall(int iconResId) {
        createFloatBall(iconResId, false);
    }

    /**
     * Builds the ball, recognizer and voice dialog only when floatBall is null. isForce drops the
     * current reference so they are built again.
     */
    private void createFloatBall(int iconResId, boolean isForce) {
        if (isForce) {
            floatBall = null;
        }
        if (floatBall == null) {
            // 未创建才创建,小球初始化
            VoiceControl.setDataWatchListener(this);
            // 语音识别
            recognizer = SpeechRecognizer.createRecognizer(this, initListener);
            // 创建对话框
            voiceDialog = createDialog();
            // On close, clears dialogShowing and pending messages so queued restarts do not fire,
            // then resumes media and forgets the last control info.
            voiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                    handler.removeCallbacksAndMessages(null);
                    MediaController.getInstance().dispatchCommand(MediaController.ACTION_START);
                    VoiceControl.lastControlInfo = null;
                }
            });
            // 小球样式构建
            buildFloatBall(true, iconResId);
            // A tap on the ball goes straight to showVoiceDialog.
            floatBall.setClickListener(new FloatBallClickListener() {
                @Override
                public void onFloatBallClick() {
                    showVoiceDialog();
                }
            });
            floatBall.show();
            // 设置播放器的状态
            MediaController.getInstance().dispatchCommand(MediaController.ACTION_START);
        }
    }

    /**
     * The ball icon is 45 dp. When isAuto is set, a 180 x 40 dp menu is attached and filled.
     * setupFloatBallMenu reads floatBall, so it must run after the assignment above it.
     */
    private void buildFloatBall(boolean isAuto, int iconResId) {
        int ballSize = DisplayUtils.dpToPx(this, (float) 45);
        Drawable vector = getApplication().getResources().getDrawable(iconResId);
        FloatBallIcon icon = new FloatBallIcon(ballSize, vector);
        if (isAuto) {
            // 菜单大小
            int menuSize = DisplayUtils.dpToPx(this, (float) 180);
            // 菜单高度
            int menuHeight = DisplayUtils.dpToPx(this, (float) 40);
            FloatBallMenu menu = new FloatBallMenu(menuSize, menuHeight);
            floatBall = new FloatBallView(this.getApplicationContext(), icon, menu);
            // 设置菜单
            setupFloatBallMenu();
        } else {
            floatBall = new FloatBallView(this.getApplicationContext(), icon);
        }
    }

    // 取消对话框
    final void dismissAll() {
        // Ends the error window so the next error starts a fresh 23-second run.
        firstErrorTime = 0;
        if (recognizerDialog != null && recognizerDialog.isShowing()) {
            recognizerDialog.dismiss();
        }
        if (voiceDialog != null && voiceDialog.isShowing()) {
            voiceDialog.dismiss();
            // Messages are cleared only when the dialog was showing.
            voiceDialog.clearMessages();
        }
    }

    // 获取对话框类型
    private int getDialogType() {
        return PrefsUtil.getInstance().getInt("VD_TYPE");
    }

    // 创建对话框
    private VoiceDialog createDialog() {
        // VD_TYPE 1 gives the list dialog. 0 and every other value give the help dialog.
        dialogType = getDialogType();
        if (dialogType == 0) {
            return new VoiceHelpDialog(this, getBaseContext());
        } else if (dialogType == 1) {
            return new VoiceListDialog(this, getBaseContext());
        } else {
            return new VoiceHelpDialog(this, getBaseContext());
        }
    }

    private int getIconResId() {
        // A stored value of 0 means none was chosen, so the default icon is used. Packages
        // containing credee.kld always get the alternate icon, whatever the preference says.
        int iconResId = (int) PrefsUtil.getInstance().getValue("ICON_RES_ID","Integer");
        if (this.getPackageName().contains("credee.kld")){
            return DrawableRes.ic_float_ball_alt;
        }
        return iconResId == 0 ? DrawableRes.ic_float_ball : iconResId;
    }

    private void setupFloatBallMenu() {
        String fileName;
        // The first menu item's icon shows the current VOICE_BAIDU_WAKEUP setting.
        if (PrefsUtil.getInstance().getBoolean("VOICE_BAIDU_WAKEUP")) {
            fileName = "wakeup_on";
        } else {
            fileName = "wakeup_off";
        }
        // 设置百度唤醒
        FloatBallMenuItem mBaiduMenuItem = new FloatBallMenuItem(ResourceUtils.getDrawable(fileName, this)) {
            // Toggles wake-up. Turning it on also turns on VOICE_IS_AUTO_NEXT and starts media;
            // turning it off releases media. The icon is then swapped and the menu rebuilt.
            @Override
            public void onClick() {
                // 切换唤醒开关
                if (PrefsUtil.getInstance().getBoolean("VOICE_BAIDU_WAKEUP")) {
                    PrefsUtil.getInstance().putValue("VOICE_BAIDU_WAKEUP", false);
                    MediaController.getInstance().dispatchCommand(MediaController.ACTION_RELEASE);
                    // Index 0 is this wake-up item, because it is always added first below.
                    FloatBallMenuItem item = floatBall.getMenuItems().get(0);
                    item.icon = ResourceUtils.getDrawable("wakeup_off", getBaseContext());
                } else {
                    PrefsUtil.getInstance().putValue("VOICE_BAIDU_WAKEUP", true);
                    PrefsUtil.getInstance().putValue("VOICE_IS_AUTO_NEXT", true);
                    MediaController.getInstance().dispatchCommand(MediaController.ACTION_START);
                    FloatBallMenuItem item = floatBall.getMenuItems().get(0);
                    item.icon = ResourceUtils.getDrawable("wakeup_on", getBaseContext());
                }
                floatBall.rebuild();
                floatBall.refresh();
            }
        };
        // 设置logo
        FloatBallMenuItem mBackMenuItem = new FloatBallMenuItem(ResourceUtils.getDrawable("logo", this)) {
            @Override
            public void onClick() {
                ActionRunner.restart();
            }
        };

        // 设置删除图标
        FloatBallMenuItem mDeleteMenuItem = new FloatBallMenuItem(ResourceUtils.getDrawable("ic_delete", this)) {
            @Override
            public void onClick() {
                ActionRunner.finish();
            }
        };
        // With Logger2 enabled, the menu also gets restart and finish items; otherwise only the
        // wake-up item is added.
        if (Logger2.enabled) {
            floatBall.addMenuItem(mBaiduMenuItem).addMenuItem(mBackMenuItem).addMenuItem(mDeleteMenuItem).rebuild();
        } else {
            floatBall.addMenuItem(mBaiduMenuItem).rebuild();
        }
    }

    /**
     * dialogShowing is set first so that Handler messages other than 600 are accepted while the
     * dialog is open.
     */
    final void showVoiceDialog() {
        dialogShowing = true;
        // When VD_TYPE changed since the last build, a new dialog of the new type is created here.
        if (getDialogType() != dialogType) {
            voiceDialog = createDialog();
        }
        if (voiceDialog != null) {
            if (!voiceDialog.isShowing()) {
                voiceDialog.show();
            }
        } else {
            voiceDialog = createDialog();
            voiceDialog.show();
        }
        // 暂停背景音乐
        MediaController.getInstance().dispatchCommand(MediaController.ACTION_PAUSE);
        // Sets the dismiss listener again because the dialog may have just been recreated without
        // one.
        voiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MediaController.getInstance().dispatchCommand(MediaController.ACTION_START);
                dialogShowing = false;
                handler.removeCallbacksAndMessages(null);
                VoiceControl.lastControlInfo = null;
            }
        });
        //开始语音识别
        startListening();
    }

    // 开始听写
    final void startListening() {
        // Drops the previous utterance's segments so they are not joined into the new one.
        resultMap.clear();
        if (recognizerDialog != null && recognizerDialog.isShowing()) {
            recognizerDialog.dismiss();
        }
        // Cancels any queued restart or dismissal left from the last round.
        handler.removeCallbacksAndMessages(null);
        recognizerDialog = new RecognizerDialog(getBaseContext(), initListener);
        // A service has no activity window, so the dialog needs an overlay window type. From
        // Android O onward that must be TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recognizerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            recognizerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        //设置参数
        setRecognizerParams();
        //设置听写状态
        state = 3;
        recognizerDialog.setListener(dialogListener);
        recognizerDialog.show();
        // Finds the dialog's title and link views by their tags "title" and "textlink", sets a
        // prompt on the title and blanks the link text.
        TextView titleView = (TextView) recognizerDialog.getWindow().getDecorView().findViewWithTag("title");
        titleView.setText(StringRes2.want_do_something);
        TextView linkView = (TextView) recognizerDialog.getWindow().getDecorView().findViewWithTag("textlink");
        linkView.setText("");
    }


    /**
     * isEnglish starts true only when language switching is allowed. VOICE_LANGUAGE 0 follows the
     * locale country, 1 forces Chinese, and other values keep English. Example: switchable, pref
     * 0, country "CN" becomes "cn", so zh_cn with mandarin; country "US" gives en_us. When
     * switching is not allowed, Chinese is always used.
     */
    private void configureLanguage() {
        // 讯飞语音识别语言
        boolean isEnglish = SdkApplication.languageSwitchable;
        // 是否中英文可切换
        if (SdkApplication.languageSwitchable) {
            int language = PrefsUtil.getInstance().getInt("VOICE_LANGUAGE");
            switch (language) {
                case 0:
                    String country = Locale.getDefault().getCountry();
                    country = country.toLowerCase();
                    if (country.contains("zh") || country.contains("cn") || country.contains("tw") || country.contains("hk")) {
                        isEnglish = false;
                    }
                    break;
                case 1:
                    isEnglish = false;
                    break;
            }
        }
        if (isEnglish) {
            recognizer.setParameter("language", "en_us");
        } else {
            recognizer.setParameter("language", "zh_cn");
            recognizer.setParameter("accent", "mandarin");
        }
    }

    /**
     * 听写监听器。
     */
    private RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
        // isLast is ignored. Each callback goes to handleRecognizerResult, which decides by state
        // whether to dispatch.
        public void onResult(RecognizerResult results, boolean isLast) {
            Logger2.error("对话框：onResult");
            // state: 5
            handleRecognizerResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // The error text is shown only while the recognizer dialog was open. The first error
            // stamps firstErrorTime. Later errors within 23 s set state 6, vibrate and schedule
            // message 200 in 500 ms. After that window, appName is spoken with code 300, the same
            // code the Handler uses to close everything. Example: errors at 0 s and 10 s retry, an
            // error at 24 s stops.
            Logger2.error("对话框：onError "+error.getErrorDescription());
            if (recognizerDialog != null && recognizerDialog.isShowing()) {
                recognizerDialog.dismiss();
                voiceDialog.showUserMessage(error.getErrorDescription());
            }
            if (firstErrorTime == 0) {
                firstErrorTime = System.currentTimeMillis();
            }
            if (firstErrorTime != 0 && System.currentTimeMillis() - firstErrorTime > errorTimeoutMs) {
                handler.removeCallbacksAndMessages(null);
                speakUtils.speakAndShow(appName, 300);
            } else {
                handler.removeCallbacksAndMessages(null);
                state = 6;
                handler.sendEmptyMessageDelayed(200, 500L);
                vibrate();
            }
        }

    };

    /**
     * 初始化监听器。
     */
    private InitListener initListener = new InitListener() {
        // Initialization results are not checked; both the recognizer and the dialog share this
        // listener.
        @Override
        public void onInit(int code) {
        }
    };

    // 震动一下
    final void vibrate() {
        // Pattern of alternating off and on durations in ms: wait 50, buzz 50, wait 50, buzz 50.
        // -1 means play it once.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            long[] pattern = {50, 50, 50, 50};
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * 参数设置
     */
    public void setRecognizerParams() {
        // Clears earlier parameters before the engine, result format, domain and language are set
        // again for each listening round.
        recognizer.setParameter("params", null);
        //引擎类型
        recognizer.setParameter("engine_type", engineType);
        //设置返回结果格式为json
        recognizer.setParameter("result_type", "json");
        //识别领域为听写
        recognizer.setParameter("domain", "iat");
        // Runs on every listen, so a changed language preference applies to the next utterance.
        configureLanguage();
    }

    // 识别处理
    private synchronized void handleRecognizerResult(RecognizerResult results) {
        // Only the first result after startListening (state 3 or 6) dispatches a command. Setting
        // state 5 at once makes later callbacks take the else branch.
        if (state != 5 && state != 4) {
            state = 5;
            String text = JsonParser.parseIatResult(results.getResultString());
            String sn = null;
            // 读取返回结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                // optString gives an empty key when sn is missing. If parsing fails, sn stays null
                // and the text is stored under a null key.
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 根据sn是否变化来保存识别出来的结果
            resultMap.put(sn, text);
            // Joins all segments in order. Example: sn "1" holding "打开" and sn "2" holding "灯"
            // joins to "打开灯".
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : resultMap.keySet()) {
                resultBuffer.append(resultMap.get(key));
            }

            // Nothing was recognized, so state goes back to 6 and a listen restart is queued for
            // 500 ms.
            if (resultBuffer.toString().equals("")) {
                state = 6;
                handler.sendEmptyMessageDelayed(200, 500L);
            } else if (recognizerDialog.isShowing()) {
                firstErrorTime = 0;
                String targetContent = resultBuffer.toString();

                //指令处理
                processCommand(targetContent);
            }
        } else {
            // Results arriving after dispatch or after message 400 are merged into resultMap but
            // trigger nothing. The next startListening clears them.
            String text = JsonParser.parseIatResult(results.getResultString());
            String sn = null;
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 根据sn把识别出来的结果保存重构
            resultMap.put(sn, text);
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : resultMap.keySet()) {
                resultBuffer.append(resultMap.get(key));
            }
        }
    }

    //指令处理
    public void processCommand(String target) {
        //新版 命令解析
        boolean handled = false;
        boolean couldNotGet = false;
        int resultCode = 0;
        // CommandManager gets the first try. A handled result with a message is spoken and ends
        // here; a handled result with an empty message falls through with resultCode still 0.
        CommandResult ret = CommandManager.getInstance().execute(target);
        if (ret.isHandled()) {
            EventNotifier.getInstance().notifyChanged(new EventInfo("chat_i", target));
            handled = true;
            // 播报
            if (ret.getMessage().length() > 0) {
                speakUtils.speakWord(ret.getMessage(), 200);
                return;
            }
        } else {
            // IntentManager is tried only when CommandManager did not handle the text.
            if (IntentManager.getInstance().recognize(target)) {
                EventNotifier.getInstance().notifyChanged(new EventInfo("chat_i", target));
                handled = true;
            }
        }
        // Rule path. With encryption on, the text becomes toneless pinyin joined with no
        // separator. It is lowercased either way and then matched by the pinyin or plain executor.
        if (!handled) {
            //拼音规则识别
            String showWord = target;
            if (EncryptionSwitch.encryptionEnabled) {
                //转成全拼音
                showWord = PinyinConverter.convert(target, "", ToneType.WITHOUT_TONE);
            }
            showWord = showWord.toLowerCase();
            // The toast of the matched text appears only with the help dialog type (VD_TYPE 0).
            if (PrefsUtil.getInstance().getInt("VD_TYPE") == 0) {
                ToastUtil.showText(showWord);
            }
            EventNotifier.getInstance().notifyChanged(new EventInfo("chat_i", target));

            if (EncryptionSwitch.encryptionEnabled) {
                resultCode = PinyinCommandExecutor.executeVoiceCommand(showWord);
            } else {
                resultCode = VoiceCommandExecutor.executeCommand(showWord);
            }
        }
        // Only a code other than DEFAULT_VALUE picks a reply. 1000 and -1 go to the chat fallback,
        // 0 gives a random canned reply, and the listed codes give fixed messages. Replies pass
        // 200, the Handler's restart-listening code.
        if (resultCode != BaseVoiceCommand.DEFAULT_VALUE) {
            String reply = "";
            switch (resultCode) {
                case 1000:
                case -1:
                    couldNotGet = true;
                    break;
                case 0:// 未知命令,随机回复
                    Random random = new Random();
                    // nextInt(length) picks an index from 0 to length - 1; for example, with 5
                    // replies it picks 0 to 4.
                    int i = random.nextInt(replies.length);
                    reply = replies[i];
                    speakUtils.speakWord(reply, 200);
                    return;
                case 8:// 已经最亮了
                    reply = "已经最亮了,不能再亮了";
                    speakUtils.speakWord(reply, 200);
                    return;
                case 9:// 已经最暗了
                    reply = "已经最暗了,不能再暗了";
                    speakUtils.speakWord(reply, 200);
                    return;
                case 5:// 网关已断开,无法控制
                    reply = "网关已断开,无法控制";
                    speakUtils.speakWord(reply, 200);
                    return;
                case 6:// 对不起，没有找到对应的灯具
                    reply = "对不起，没有找到对应的灯具";
                    speakUtils.speakWord(reply, 200);
                    return;
                case 4:// 对不起，不支持此操作
                    reply = "对不起，不支持此操作";
                    speakUtils.speakWord(reply, 200);
                    return;
                case 3:// 对不起，不支持此类型
                    reply = "对不起，不支持此类型";
                    speakUtils.speakWord(reply, 200);
                    return;
                case 7:// 对不起，设备不支持颜色变化
                    reply = "对不起，设备不支持颜色变化";
                    speakUtils.speakWord(reply, 200);
                    return;
                case 2000:
                    speakUtils.speakAndShow("对不起，设备不支持 暖一点 指令", 200);
                    return;
                case 2001:
                    speakUtils.speakAndShow("对不起，设备不支持 冷一点 指令", 200);
                    return;
                case 11:// 该区域无灯具
                    reply = "抱歉，该区域无灯具";
                    speakUtils.speakWord(reply, 200);
                    return;
                // Any code not listed above gets the generic unknown-result reply.
                default:
                    reply = "抱歉，未知控制结果";
                    speakUtils.speakWord(reply, 200);
                    return;
            }
        }
        // When chat logic does not take the text, the user gets a vibration and listening restarts
        // at once instead of after the usual 500 ms.
        if (couldNotGet) {
            // 交给聊天逻辑处理
            if (ChatLogicUtils.chatWithWords(target.toLowerCase())) {

            } else {
                vibrate();
                handler.sendEmptyMessage(200);
            }
        }
    }

    /**
     * Speaks a short reply with code 600, the code the Handler always accepts to open the voice
     * dialog. It relies on voiceDialog and speakUtils having been set by a prior start.
     */
    @Override
    public void onPause() {
        Logger2.error("唤醒成功！！！");
        speakUtils.speakWord("在", 600);
        voiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MediaController.getInstance().dispatchCommand(MediaController.ACTION_START);
                dialogShowing = false;
                handler.removeCallbacksAndMessages(null);
                VoiceControl.lastControlInfo = null;
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start registers the LAN listener and calls showFloatBall, which builds the ball
        // only the first time.
        int iconResId = getIconResId();
        // 开启监听
        LanServiceManager.getInstance(SdkApplication.getInstance()).addListener(dataWatcher);
        // 显示球体
        showFloatBall(iconResId);
        // exit_dialog closes both dialogs and cancels queued messages.
        if (intent != null) {
            boolean exit = intent.getBooleanExtra("exit_dialog", false);
            if (exit) {
                dismissAll();
                handler.removeCallbacksAndMessages(null);
            }
            // should_show_dialog shows a freshly built dialog without calling showVoiceDialog.
            // dialogShowing stays false and listening does not start, so only message 600 is
            // handled.
            boolean showVoice = intent.getBooleanExtra("should_show_dialog", false);
            if (showVoice) {
                voiceDialog = createDialog();
                voiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                        handler.removeCallbacksAndMessages(null);
                        MediaController.getInstance().dispatchCommand(MediaController.ACTION_START);
                        VoiceControl.lastControlInfo = null;
                    }
                });
                voiceDialog.show();
            }
        }
        // speakUtils is set only here, after the ball and dialog exist. It is given the shared
        // Handler, and every other method that speaks depends on this having run.
        speakUtils = SpeakUtils.getInstance();
        speakUtils.setHandlerAndListener(getApplicationContext(), handler);
        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above handles.
        return START_STICKY;
    }
}
