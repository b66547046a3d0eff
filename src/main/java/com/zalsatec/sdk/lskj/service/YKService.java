/*
 * A started Android service that wires voice text to device commands, persists scenes, runs scene
 * steps and rebuilds the phrase-matching rules from stored remotes. onCreate sets the scene step
 * delay, fills the key-code list, starts SDK setup and installs two singletons' callbacks: a
 * command handler that turns text into toneless pinyin, matches it against RuleMatcher and
 * dispatches the match, and a SceneStorage that keeps each scene as a database row of
 * Gson-serialized YKinfo lists. Each start request either executes the "yk_list" scene carried by
 * the intent or, when there is none, rebuilds matcher entries and rule lines on a worker thread.
 * The handler queue and sceneDelay are shared between onStartCommand and onDestroy.
 */
package com.zalsatec.sdk.lskj.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.helper.LengthComparator;
import com.calvito.lskj_base.yk.RemoteType;
import com.calvito.lskj_base.yk.command.CommandHandler;
import com.calvito.lskj_base.yk.command.CommandManager;
import com.calvito.lskj_base.yk.command.CommandResult;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvito.lskj_base.yk.scene.SceneStorage;
import com.calvito.lskj_base.yk.scene.YKinfo;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.bean_dao.Scene;
import com.zalsatec.sdk.lskj.callback.BooleanCallback;
import com.zalsatec.sdk.lskj.callback.DeviceListCallback;
import com.zalsatec.sdk.lskj.control.ControlDispatcher;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.f.MatchResult;
import com.zalsatec.sdk.lskj.f.RuleMatcher;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;
import cn.calvito.tools.PrefsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class YKService extends Service implements DeviceListCallback {

    private String tag = YKService.class.getSimpleName();


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    /* 场景延迟时间MS */
    private long sceneDelay = 300;
    /**
     * Created with the service, so scene steps are posted to the looper of the thread that
     * constructs it; the queue is cleared on each multi-step scene and on destroy.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        Log.i("system service yk", "onCreate");
        // Any stored delay below 300 ms, for example 150, is raised to 300 and written back, so
        // scene steps are always at least 300 ms apart.
        sceneDelay = PrefsUtil.getInstance().getInt("yk_scene_delay_time");
        if (sceneDelay < 300) {
            sceneDelay = 300;
            PrefsUtil.getInstance().putValue("yk_scene_delay_time", 300);
        }
        super.onCreate();
        // Filled here so that RemoteKeyUtils.keyCodeAt has entries before anything queries it.
        RemoteKeyUtils.initKeyCodes();
        // The service registers as a device-list listener only when SDK setup reports success; a
        // failed setup leaves it unregistered.
        new YkanSdkInitializer(this.getBaseContext(), new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    WifiDeviceManager.getInstance(YKService.this.getBaseContext()).registerDeviceListListener(YKService.this);
                }
            }
        });

        // The handler is installed on the shared CommandManager, and its result is returned to
        // that manager unchanged.
        CommandManager.getInstance().setCommandHandler(new CommandHandler() {
            @Override
            public CommandResult handleCommand(String text) {
                // 转拼音
                String translatedText = PinyinConverter.convert(text, "", ToneType.WITHOUT_TONE);
                // 转译后的拼音符合哪条规则
                MatchResult matched = RuleMatcher.getInstance().match(translatedText);
                // 发送哪个指令
                return ControlDispatcher.getInstance(getBaseContext()).sendCommand(matched);
            }
        });

        SceneCodeStore.getInstance().setSceneStorage(new SceneStorage() {
            @Override
            public long saveScene(String sceneName, List<YKinfo> commands) {
                // The whole step list is stored as one JSON string in the scene row, with the
                // scene name as its key.
                String jsonInfo = new Gson().toJson(commands);
                Scene save = new Scene(sceneName, jsonInfo);
                // insertOrReplace means saving under an existing name overwrites that scene; the
                // DAO's row id is returned.
                return DatabaseManager.getInstance(getBaseContext()).getDaoSession().getSceneDao().insertOrReplace(save);
            }

            @Override
            public long renameInScenes(String oldDeviceName, String oldCodeName, String newValue) {
                Scene scene;
                String jsonValue;
                Type type;
                Gson gson;
                List<YKinfo> datas;

                List<Scene> scenes = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getSceneDao().loadAll();
                if (scenes == null || scenes.size() <= 0) {
                    return 0;
                }

                for (Scene storedScene : scenes) {
                    jsonValue = storedScene.getInfoListStr();
                    // A TypeToken is needed because Gson cannot recover the List element type from
                    // the erased class.
                    type = new TypeToken<List<YKinfo>>() {
                    }.getType();
                    gson = new Gson();
                    datas = gson.fromJson(jsonValue, type);
                    if (datas == null) {
                        return -1;
                    }
                    // Reset for each scene, so at most one entry per scene is renamed before the
                    // inner loop breaks.
                    boolean match = false;
                    for (YKinfo ykJson : datas) {
                        if (oldDeviceName == null) { // 同路遥控器改名
                            if (ykJson.getName().equals(oldCodeName)) {
                                ykJson.setName(newValue);
                                match = true;
                                // A new Scene with the same sn replaces the stored row, writing
                                // the updated list back at once.
                                scene = new Scene(storedScene.getSn(), new Gson().toJson(datas));
                                DatabaseManager.getInstance(getBaseContext()).getDaoSession().getSceneDao().insertOrReplace(scene);
                            }
                        } else {
                            if (ykJson.getName().equals(oldDeviceName)) {
                                if (ykJson.getSaveAction().equals(oldCodeName)) {
                                    ykJson.setSaveAction(newValue);
                                    match = true;
                                    scene = new Scene(storedScene.getSn(), new Gson().toJson(datas));
                                    DatabaseManager.getInstance(getBaseContext()).getDaoSession().getSceneDao().insertOrReplace(scene);
                                }
                            }
                        }
                        if (match) {
                            break;
                        }
                    }
                }

                return 0;
            }

            @Override
            public List<YKinfo> getScene(String sceneName) {
                // Loads by scene name as primary key and returns null when no such scene exists.
                Scene scene = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getSceneDao().load(sceneName);

                if (scene == null) {
                    return null;
                }
                String jsonInfo = scene.getInfoListStr();
                Type type = new TypeToken<List<YKinfo>>() {
                }.getType();
                Gson gson = new Gson();
                return gson.fromJson(jsonInfo, type);
            }

            @Override
            public void deleteScene(String sceneName) {
                DatabaseManager.getInstance(getBaseContext()).getDaoSession().getSceneDao().deleteByKey(sceneName);
            }

            @Override
            public List<YKinfo> getRemoteInfoList() {
                // Builds one entry per stored remote, with type, name and the study-key names in
                // their stored order, since the JSON is read into a LinkedHashMap. Returns an
                // empty list when no remotes exist.
                List<YKinfo> result = new ArrayList<>();
                List<MyRemoteControlEntry> mRemotes = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().loadAll();

                if (mRemotes != null && mRemotes.size() > 0) {
                    for (MyRemoteControlEntry remote : mRemotes) {

                        YKinfo ykInfo = new YKinfo();
                        //设置遥控器类型
                        ykInfo.setType(remote.getType());
                        ykInfo.setName(remote.getName());
                        final String json = remote.getStudyKey();
                        if (json != null && json.length() > 0) {
                            Type type = new TypeToken<LinkedHashMap<String, String>>() {
                            }.getType();

                            Gson gson = new Gson();
                            LinkedHashMap<String, String> rksInfo = gson.fromJson(json, type);

                            //设置遥控器上面的按钮名称
                            ykInfo.setActionList(new ArrayList<>(rksInfo.keySet()));
                        }
                        // Ensures a list exists so the add at index 0 below cannot fail for
                        // remotes without study keys.
                        if (ykInfo.getActionList() == null) {
                            ykInfo.setActionList(new ArrayList<>());
                        }
                        // The null check avoids unboxing a null type in the == comparisons. Air
                        // conditioners and the four TV types get a localized first action in
                        // front, so a TV with keys power and vol+ yields the fixed TV action, then
                        // power, then vol+.
                        if (ykInfo.getType() != null && ykInfo.getType() == RemoteType.AIR_CONDITIONER) {
                            ykInfo.getActionList().add(0, getString(StringIds.scene_air_first_action));
                        } else if (ykInfo.getType() != null && (ykInfo.getType() == RemoteType.TV_TYPE_1 || ykInfo.getType() == RemoteType.TV_TYPE_2 || ykInfo.getType() == RemoteType.TV_TYPE_3 || ykInfo.getType() == RemoteType.TV_TYPE_4)) {
                            ykInfo.getActionList().add(0, getString(StringIds.scene_tv_first_action));
                        }

                        result.add(ykInfo);
                    }
                }
                return result;
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.i("system service yk", "onDestroy");
        // Drops any pending scene steps so none run after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent does nothing beyond the default start handling.
        if (intent != null) {
            // 是否有场景需要执行
            List<YKinfo> ykinfos = (List<YKinfo>) intent.getSerializableExtra("yk_list");
            if (ykinfos != null) {
                int size = ykinfos.size();
                // A single step runs at once. The command is the name joined to saveAction with no
                // separator, so name "TV" and action "power" execute "TVpower"; steps with a null
                // or empty saveAction are skipped.
                if (size == 1) {
                    YKinfo info = ykinfos.get(0);
                    if (info.getSaveAction() != null && info.getSaveAction().length() > 0)
                        CommandManager.getInstance().execute(info.getName() + info.getSaveAction());
                } else {
                    // Pending steps of an earlier scene are cancelled first so two scenes do not
                    // interleave. An empty list also lands here and only clears the queue.
                    handler.removeCallbacksAndMessages(null);
                    // 按场景延迟时间依次执行
                    int i = 0;
                    for (YKinfo info : ykinfos) {
                        final YKinfo finalInfo = info;
                        // Step i runs after i * sceneDelay + 1 ms, so with 300 ms the steps fire
                        // at 1, 301 and 601 ms. i grows even for steps skipped by the saveAction
                        // check, which keeps the spacing of later steps.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finalInfo.getSaveAction() != null && finalInfo.getSaveAction().length() > 0)
                                    CommandManager.getInstance().execute(finalInfo.getName() + finalInfo.getSaveAction());
                            }
                        }, (i * sceneDelay + 1));
                        i++;
                    }
                }
            } else {
                // Without a scene list the request rebuilds the matching rules from the database.
                syncRemoteControls();
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on a new thread because it reads every stored remote. When there are none it returns
     * before touching RuleMatcher, so the previously loaded rules stay in place.
     */
    private void syncRemoteControls() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MyRemoteControlEntry> mRemotes = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().loadAll();
                if (mRemotes == null) {
                    return;
                }
                if (mRemotes.size() == 0) {
                    return;
                }
                List<String> rules = new ArrayList<>();
                List<String> kkNames = new ArrayList<>();
                List<String> tvNames = new ArrayList<>();
                List<String> lightNames = new ArrayList<>();
                List<String> fanNames = new ArrayList<>();

                // Each key name is appended after a comma, and substring(1) later drops the
                // leading comma. commandCodes gathers keys from every typed remote except type 7,
                // while kkStudyCodes gathers only air-conditioner keys.
                StringBuffer commandCodes = new StringBuffer();
                StringBuffer kkStudyCodes = new StringBuffer();
                for (MyRemoteControlEntry mRemote : mRemotes) {

                    // 记录各个分类下图标名称
                    if (mRemote.getType() != null) {
                        if (mRemote.getType() == RemoteType.AIR_CONDITIONER) { // 空调
                            kkNames.add(mRemote.getName());

                            final String json = mRemote.getStudyKey();
                            if (json != null && json.length() > 0) {
                                Type type = new TypeToken<LinkedHashMap<String, String>>() {
                                }.getType();

                                Gson gson = new Gson();
                                LinkedHashMap<String, String> rksInfo = gson.fromJson(json, type);

                                ArrayList<String> commands = new ArrayList<>(rksInfo.keySet());
                                for (String command : commands) {
                                    kkStudyCodes.append(',').append(command);
                                }

                            }
                            // The buffer is not reset between remotes, so each air conditioner
                            // processed adds an air_study line holding every air-conditioner key
                            // gathered so far.
                            if (kkStudyCodes.length() > 0) {
                                rules.add(PinyinConverter.convert("air_study = " + kkStudyCodes.substring(1), "", ToneType.WITHOUT_TONE));
                            }
                        } else if (mRemote.getType() == RemoteType.TV_TYPE_1 || mRemote.getType() == RemoteType.TV_TYPE_2 || mRemote.getType() == RemoteType.TV_TYPE_3 || mRemote.getType() == RemoteType.TV_TYPE_4) {
                            tvNames.add(mRemote.getName());
                        } else if (mRemote.getType() == RemoteType.FAN) { // 风扇
                            fanNames.add(mRemote.getName());
                        } else if (mRemote.getType() == RemoteKeyUtils.selectedIndex || mRemote.getType() == 18 || mRemote.getType() == 19) {
                            lightNames.add(mRemote.getName());
                        }
                    }
                    // Every remote, including one with a null type, is registered in the matcher's
                    // entries under its toneless pinyin name.
                    String key = PinyinConverter.convert(mRemote.getName(), "", ToneType.WITHOUT_TONE);
                    RuleMatcher.getInstance().entries.put(key, mRemote);

                    if (mRemote.getType() != null && mRemote.getType() != 7) {
                        final String json = mRemote.getStudyKey();
                        if (json != null && json.length() > 0) {
                            Type type = new TypeToken<LinkedHashMap<String, String>>() {
                            }.getType();

                            Gson gson = new Gson();
                            LinkedHashMap<String, String> rksInfo = gson.fromJson(json, type);

                            ArrayList<String> commands = new ArrayList<>(rksInfo.keySet());
                            for (String command : commands) {
                                commandCodes.append(',').append(command);
                            }

                        }
                    }
                }

                if (kkNames.size() > 0) {
                    try {
                        // Sorting failures are printed and the unsorted order is kept.
                        Collections.sort(kkNames, new LengthComparator());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // List.toString gives "[Hall, Bedroom AC]", and removing all spaces and both
                    // brackets gives "Hall,BedroomAC"; spaces inside names are removed too. The
                    // air line always starts with "kongtiao" before the stored names.
                    String names = kkNames.toString().replaceAll(" ", "");
                    names = PinyinConverter.convert("air_name = kongtiao," + names.substring(1, names.length() - 1), "", ToneType.WITHOUT_TONE);
                    rules.add(names);
                }
                if (tvNames.size() > 0) {
                    try {
                        Collections.sort(tvNames, new LengthComparator());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String names = tvNames.toString().replaceAll(" ", "");
                    names = PinyinConverter.convert("tv_name = " + names.substring(1, names.length() - 1), "", ToneType.WITHOUT_TONE);
                    rules.add(names);
                }
                if (fanNames.size() > 0) {
                    try {
                        Collections.sort(fanNames, new LengthComparator());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String names = fanNames.toString().replaceAll(" ", "");
                    names = PinyinConverter.convert("fan_name = " + names.substring(1, names.length() - 1), "", ToneType.WITHOUT_TONE);
                    rules.add(names);
                }
                if (lightNames.size() > 0) {
                    try {
                        Collections.sort(lightNames, new LengthComparator());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String names = lightNames.toString().replaceAll(" ", "");
                    names = PinyinConverter.convert("study_name = " + names.substring(1, names.length() - 1), "", ToneType.WITHOUT_TONE);
                    rules.add(names);
                }
                if (commandCodes.length() > 0) {
                    rules.add(PinyinConverter.convert("study = " + commandCodes.substring(1), "", ToneType.WITHOUT_TONE));
                }
                // Lines reach the matcher in this order: air_study lines, then air_name, tv_name,
                // fan_name, study_name and study, each only when it has content.
                RuleMatcher.getInstance().loadLines(rules);
            }

        }).start();

    }


    @Override
    public void onDevicesLoaded(List<GizWifiDevice> deviceList) {

    }
}
