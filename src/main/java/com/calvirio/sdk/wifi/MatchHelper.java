/*
 * Runs a step-by-step infrared remote-control matching session against a cloud code service.
 * Callers configure it through the chained setters type, bid, mac, listener and control, then call
 * start, which fetches the candidate remotes on a background thread. Each fetch hands the raw
 * response and this object to YkanIRInterfaceImpl.setResult, and onSuccess and onFail dispatch on
 * currentStep. In the test-code step, test fires one key per candidate and next discards
 * candidates that share its signal. startAllKeyMatch then keeps the candidates that share it and
 * loads their full key sets, with air conditioners (type id 7) handled through AirV3Command.
 * downloadCtrl fetches the chosen remote's complete command set.
 */
package com.calvirio.sdk.wifi;

import android.content.Context;
import android.text.TextUtils;

import com.calvirio.sdk.ir.AllKeyMatchListener;
import com.calvirio.sdk.ir.MatchOperation;
import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.AirConCatogery;
import com.calvirio.sdk.model.AirV3Command;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.MatchModel;
import com.calvirio.sdk.model.MatchRemoteControl;
import com.calvirio.sdk.model.MatchRemoteControlResult;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.RemoteControlList;
import com.calvirio.sdk.model.SendType;
import com.calvirio.sdk.model.ShowMsg;
import com.calvirio.sdk.model.YKError;
import com.calvirio.sdk.model.kyenum.AirV3KeyMode;
import com.calvirio.sdk.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MatchHelper implements MatchOperation, YKanHttpListener {

    /**
     * Step ids, passed to the listener and used by the step switches: 1 lists candidates, 2 tests
     * one key per candidate, 3 loads a candidate's full key set, 4 is the air-conditioner form of
     * step 3, and 5 downloads the chosen remote.
     */
    public static final int STEP_ALL_KEY_MATCH_AIR = 4;
    public static final int STEP_GET_ALL_CTRL = 1;
    public static final int STEP_TEST_CODE = 2;
    public static final int STEP_ALL_KEY_MATCH = 3;
    public static final int STEP_DOWNLOAD_CTRL = 5;

    private String apiHost = "api.ir-cloud.example";

    /**
     * Built once from apiHost when the object is created; each request appends its own c= command,
     * which is fk, d2 or d.
     */
    String baseUrl = "https://" + apiHost + "/yrc/m2.php?";    //默认https还是http?

    /**
     * Static, so every instance and every background thread reads and writes the same step value.
     */
    static int currentStep = STEP_GET_ALL_CTRL;
    String remoteType = "";
    String bidCode = "";
    String macAddress = "";
    /**
     * Candidate remotes. They are filled from controlResult when the list arrives, shrunk by next
     * and startAllKeyMatch, and rebuilt by reset.
     */
    private List<MatchRemoteControl> tempRemoteControl = new ArrayList();
    MatchRemoteControlResult controlResult;
    /**
     * In the test-code step this counts the candidates already tested; in the all-key steps it is
     * the position of the current candidate within tempRemoteControl.
     */
    int index = 0;

    /**
     * Gate for next and the test methods; set whenever candidates remain and cleared once the list
     * runs out.
     */
    boolean isCanNext = false;

    /**
     * rc is the current candidate, key is the test-key name last chosen by getK, keyCode is rc's
     * code for that key, and map holds the commands of the last remote whose keys were fetched.
     */
    MatchRemoteControl rc;
    String key;
    KeyCode keyCode;
    HashMap<String, KeyCode> map;
    List<MatchModel> models = new ArrayList();

    private Context context;
    HttpUtil httpUtil;

    AllKeyMatchListener keyMatchListener;

    /**
     * Set only when a fetched remote has type id 7; the mode getters and test(AirConCatogery,
     * boolean) dereference it, so they need such a fetch first.
     */
    AirV3Command airEvent;
    private DeviceController controller;

    public MatchHelper(Context context) {
        this.context = context;
        httpUtil = new HttpUtil(this.context);
    }

    /**
     * Step 1: requests the candidate list for the brand and remote type on a new thread, then
     * passes the response on as a MatchRemoteControlResult.
     */
    private void fetchRemoteControls() {
        currentStep = STEP_GET_ALL_CTRL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String getAllCtrUrl = baseUrl + "c=fk";
                List<String> params = new ArrayList();
                params.add("bid=" + bidCode);
                params.add("zip=1");
                params.add("rc_type=" + remoteType);
                // Type 7 asks for vl=3,5; any other type, for example 2, asks for vl=1.
                params.add("7".equals(remoteType) ? "vl=3,5" : "vl=1");
                String result;

                if (keyMatchListener != null) {
                    // The literal 1 equals STEP_GET_ALL_CTRL.
                    keyMatchListener.onLoadData(1);
                }
                result = httpUtil.postMethod(getAllCtrUrl, params, macAddress);
                YkanIRInterfaceImpl.setResult(MatchHelper.this, result, MatchRemoteControlResult.class);
            }
        }).start();
    }

    /**
     * Ends the all-key step once no candidate is left: next is blocked and the listener gets a
     * null message.
     */
    private void allMatchIsNull() {
        isCanNext = false;
        if (keyMatchListener != null) {
            keyMatchListener.updateMsg(STEP_ALL_KEY_MATCH, null);
        }
    }

    /**
     * Picks the key that identifies a remote of type tId and stores it in key, which next and
     * startAllKeyMatch reuse. Type 1 gives vol+, type 7 gives on, types 2, 3, 5, 6, 8, 10, 12, 13
     * and 15 give power, and any other type gives null.
     */
    private String getK(int tId) {
        switch (tId) {
            case 1:
                key = "vol+";
                break;
            case 3:
            case 6:
            case 10:
                key = "power";
                break;
            case 2:
                key = "power";
                break;
            case 5:
                key = "power";
                break;
            case 7:
                key = "on";
                break;
            case 8:
            case 12:
                key = "power";
                break;
            case 13:
                key = "power";
                break;
            case 15:
                key = "power";
                break;
            default:
                key = null;
                break;
        }
        return key;
    }

    /**
     * Progress for the all-key step. The total is the list size and the current position is index
     * plus one, so with four candidates at index 1 it shows 2 of 4; an empty list sends a null
     * message.
     */
    private void setMatchMsg() {
        ShowMsg msgBean;
        if (tempRemoteControl.size() > 0) {
            isCanNext = true;
            msgBean = new ShowMsg();
            msgBean.setName(rc.getName() + " " + rc.getRmodel());
            msgBean.setTotal(tempRemoteControl.size() + "");
            msgBean.setCurIndex(index + 1 + "");
        } else {
            msgBean = null;
        }

        if (keyMatchListener == null) {
            return;
        }

        keyMatchListener.updateMsg(STEP_ALL_KEY_MATCH, msgBean);
    }

    /**
     * Always reads the head of the list, because next removes the tested candidates. The total
     * adds back those already tested: with 6 left after 2 tests it shows 3 of 8. A head without a
     * code for its test key is reported through loadResult, and isCanNext stays true.
     */
    private void setMsg() {
        ShowMsg msgBean;
        if (tempRemoteControl.size() > 0) {
            isCanNext = true;
            rc = tempRemoteControl.get(0);
            keyCode = (KeyCode) rc.getRcCommand().get(getK(rc.gettId()));
            if (keyCode != null) {
                msgBean = new ShowMsg();
                msgBean.setName(rc.getName() + " " + rc.getRmodel());
                msgBean.setMatchKey(keyCode.getKn());
                msgBean.setTotal((tempRemoteControl.size() + index) + "");
                msgBean.setCurIndex(index + 1 + "");
                if (keyMatchListener != null) {
                    keyMatchListener.updateMsg(STEP_TEST_CODE, msgBean);
                }
            } else if (keyMatchListener != null) {
                keyMatchListener.loadResult(STEP_TEST_CODE, false, new YKError("keyCode is null"));
            }
        } else {
            testKeyIsNull();
        }
    }

    /**
     * Ends the test-code step: next is blocked and the listener gets a null message.
     */
    private void testKeyIsNull() {
        isCanNext = false;
        if (keyMatchListener != null) {
            keyMatchListener.updateMsg(STEP_TEST_CODE, null);
        }
    }

    /**
     * Fetches the commands of rc on a new thread. It does not set currentStep itself, so callers
     * set STEP_ALL_KEY_MATCH first so that onSuccess reads the reply as a key set.
     */
    void fetchKeyCodes() {    // fetch all key codes for current RC
        new Thread(new Runnable() {
            @Override
            public void run() {
                String getRcCmdList = baseUrl + "c=d2";
                List<String> params = new ArrayList();
                params.add("r=" + rc.getRid());
                params.add("rc_command_type=1");

                String result;
                if (keyMatchListener != null) {
                    keyMatchListener.onLoadData(STEP_ALL_KEY_MATCH);
                }
                result = httpUtil.postMethod(getRcCmdList, params, macAddress);
                if (!TextUtils.isEmpty(result)) {
                    // A bare JSON array is wrapped as an object with a list field, so [a,b]
                    // becomes {"list":[a,b]} and fits the RemoteControlList shape.
                    if (result.startsWith("[")) {
                        StringBuffer buffer = new StringBuffer("{");
                        buffer.append('\"').append("list").append('\"').append(":").append(result).append("}");
                        result = buffer.toString();
                    }
                }
                YkanIRInterfaceImpl.setResult(MatchHelper.this, result, RemoteControlList.class);
            }

        }).start();

    }

    public MatchHelper bid(String bid) {
        bidCode = bid;
        return this;
    }

    @Override
    public AirV3KeyMode gethMode() {
        // This getter and the other mode getters below delegate to airEvent, so they need an
        // air-conditioner key set to have been fetched.
        return airEvent.gethMode();
    }

    @Override
    public AirV3KeyMode getwMode() {
        return airEvent.getwMode();
    }

    //----------------------------------------------------
    @Override
    public boolean isOff() {
        return airEvent.isOff();
    }

    @Override
    public AirV3KeyMode getrMode() {
        return airEvent.getrMode();
    }

    @Override
    public AirV3KeyMode getaMode() {
        return airEvent.getaMode();
    }

    //----------------------------------------------------
    @Override
    public AirV3KeyMode getdMode() {
        return airEvent.getdMode();
    }

    /**
     * Step 5: fetches every command of rc with c=d and no command-type filter; the reply gets the
     * same array wrapping as fetchKeyCodes.
     */
    void fetchAllCommands() {    // download the full command set of the current RC
        new Thread(new Runnable() {
            @Override
            public void run() {
                String getRcCmdList = baseUrl + "c=d";
                List<String> params = new ArrayList();
                params.add("r=" + rc.getRid());

                String result;
                // Set before the request so that onSuccess treats the reply as a download.
                currentStep = STEP_DOWNLOAD_CTRL;
                if (keyMatchListener != null) {
                    keyMatchListener.onLoadData(STEP_DOWNLOAD_CTRL);
                }
                result = httpUtil.postMethod(getRcCmdList, params, macAddress);
                if (!TextUtils.isEmpty(result)) {
                    if (result.startsWith("[")) {
                        StringBuffer buffer = new StringBuffer("{");
                        buffer.append('\"').append("list").append('\"').append(":").append(result).append("}");
                        result = buffer.toString();
                    }
                }
                YkanIRInterfaceImpl.setResult(MatchHelper.this, result, RemoteControlList.class);
            }

        }).start();

    }

    /**
     * The controller sends the infrared codes. test() and test(String) skip sending when it is
     * null; test(AirConCatogery, boolean) does not check it.
     */
    public MatchHelper control(DeviceController controller) {
        this.controller = controller;
        return this;
    }

    @Override
    public void downloadCtrl() {
        fetchAllCommands();
    }

    public MatchHelper listener(AllKeyMatchListener listener) {
        keyMatchListener = listener;
        return this;
    }

    public MatchHelper mac(String mac) {
        macAddress = mac;
        return this;
    }

    /**
     * Advances within the current step and returns whether more is possible; it returns false
     * straight away while isCanNext is false.
     */
    @Override
    public boolean next() {
        if (!isCanNext) {
            return isCanNext;
        }
        switch (currentStep) {
            case STEP_TEST_CODE:
                index++;
                if (tempRemoteControl.size() > 0) {
                    // Removes every candidate whose code for the same key has the head's short
                    // code, the head included. With 10 candidates where 3 match, 7 remain, index
                    // becomes 1 and setMsg shows 2 of 8.
                    if (keyCode != null) {
                        Iterator<MatchRemoteControl> iterator = tempRemoteControl.iterator();
                        while (iterator.hasNext()) {
                            MatchRemoteControl matchControl = iterator.next();
                            KeyCode tempCode = (KeyCode) matchControl.getRcCommand().get(key);
                            if (tempCode != null && keyCode.getShortCode().equals(tempCode.getShortCode())) {
                                iterator.remove();
                            }
                        }
                        if (tempRemoteControl.size() == 0) {
                            testKeyIsNull();
                            break;
                        }
                        setMsg();
                    } else {
                        // With no code to compare, only the head is dropped.
                        tempRemoteControl.remove(0);
                        if (tempRemoteControl.size() == 0) {
                            testKeyIsNull();
                            break;
                        }
                        setMsg();
                    }
                } else {
                    testKeyIsNull();
                }
                break;

            case STEP_ALL_KEY_MATCH:
                // Moves to the next candidate and fetches its key set; running past the end closes
                // the step through allMatchIsNull.
                index++;
                if (tempRemoteControl.size() > index) {
                    rc = tempRemoteControl.get(index);
                    if (rc != null) {
                        currentStep = STEP_ALL_KEY_MATCH;
                        fetchKeyCodes();
                    }
                } else {
                    allMatchIsNull();
                }
                break;

            default:
                break;
        }
        return isCanNext;
    }

    @Override
    public void onFail(YKError error) {

        // Undoes the index step taken by next, or sets it to -1 after startAllKeyMatch, so the
        // next call to next fetches the same candidate again.
        switch (currentStep) {
            case STEP_ALL_KEY_MATCH:
            case STEP_ALL_KEY_MATCH_AIR:
                index--;
                break;
        }

        if (keyMatchListener != null) {
            keyMatchListener.loadResult(currentStep, false, error);
        }
    }

    @Override
    public void onSuccess(BaseResult result) {

        // Dispatches on the shared currentStep, which is read when the result arrives, not when
        // the request was sent.
        switch (currentStep) {
            case STEP_DOWNLOAD_CTRL:
                if (keyMatchListener == null) {
                    return;
                }
                // Success is reported first; the remote itself is passed on only when the result
                // is a RemoteControl.
                keyMatchListener.loadResult(currentStep, true, null);
                if (result instanceof RemoteControl) {
                    //get ctrl
                    keyMatchListener.updateMsg(currentStep, result);
                }

                break;
            case STEP_GET_ALL_CTRL:
                // Kept so that reset(STEP_TEST_CODE) can rebuild the candidate list later.
                controlResult = (MatchRemoteControlResult) result;
                if (controlResult != null) {
                    // The step is moved forward before setMsg, so the first candidate's test
                    // message goes out ahead of the loadResult success below.
                    currentStep = STEP_TEST_CODE;//下一步匹配
                    tempRemoteControl.addAll(controlResult.getRs());
                    index = 0;
                    setMsg();
                } else {
                    if (keyMatchListener != null) {
                        keyMatchListener.loadResult(currentStep, false, new YKError("ctrl is null"));
                    }
                    return;
                }
                if (keyMatchListener != null) {
                    keyMatchListener.loadResult(STEP_GET_ALL_CTRL, true, null);
                }
                break;

            case STEP_ALL_KEY_MATCH:
                if (result instanceof RemoteControl) {
                    RemoteControl remoteControl = (RemoteControl) result;
                    if (remoteControl != null && remoteControl.getRcCommand() instanceof HashMap) {
                        map = remoteControl.getRcCommand();
                        if (map != null && map.size() > 0) {
                            // Type 7 is an air conditioner: its commands are wrapped in an
                            // AirV3Command and success is reported under the air step id instead
                            // of a key list.
                            if (remoteControl.gettId() == 7) {
                                airEvent = new AirV3Command(map);
                                if (keyMatchListener == null) {
                                    return;
                                }
                                keyMatchListener.loadResult(STEP_ALL_KEY_MATCH_AIR, true, null);

                            } else {
                                Iterator<Map.Entry<String, KeyCode>> iterator = map.entrySet().iterator();
                                // Cleared first, so the list holds only this remote's keys as key
                                // and name pairs.
                                models.clear();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, KeyCode> next = iterator.next();
                                    MatchModel model = new MatchModel();
                                    model.setKey(next.getKey());
                                    model.setName(next.getValue().getKn());
                                    models.add(model);
                                }
                                if (keyMatchListener == null) {
                                    return;
                                }
                                keyMatchListener.loadResult(STEP_ALL_KEY_MATCH, true, null);
                                keyMatchListener.updateMsg(STEP_ALL_KEY_MATCH, models);
                            }


                            // Not reached when there is no listener, because both branches above
                            // return early in that case.
                            setMatchMsg();
                        } else if (keyMatchListener != null) {
                            // An empty command map is reported through updateMsg with an error
                            // rather than through loadResult.
                            keyMatchListener.updateMsg(STEP_ALL_KEY_MATCH, new YKError("STEP_ALL_KEY_MATCH:map is null"));
                        }
                    }
                } else if (keyMatchListener != null) {
                    // Any result that is not a RemoteControl is reported as a failure with a null
                    // error.
                    keyMatchListener.loadResult(STEP_ALL_KEY_MATCH, false, null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void reset() {
        // Restarts whichever step is current.
        reset(currentStep);
    }

    @Override
    public void reset(int step) {
        currentStep = step;
        if (map != null) {
            map.clear();
        }

        switch (step) {
            case STEP_TEST_CODE:
                isCanNext = true;
                index = 0;
                tempRemoteControl.clear();
                tempRemoteControl.addAll(controlResult.getRs());
                if (keyMatchListener != null) {
                    models.clear();
                    // Sends an empty key list so the listener drops the keys shown for the
                    // previous candidate.
                    keyMatchListener.updateMsg(STEP_ALL_KEY_MATCH, models);
                }
                setMsg();
                break;
            case STEP_ALL_KEY_MATCH:
            case STEP_ALL_KEY_MATCH_AIR:
                isCanNext = true;
                index = 0;
                startAllKeyMatch();
                break;
        }
    }

    @Override
    public void start() {
        fetchRemoteControls();
    }

    @Override
    public boolean startAllKeyMatch() {
        // Without a tested code nothing is filtered or fetched, and only the gate is returned.
        if (isCanNext && keyCode != null) {

            Iterator<MatchRemoteControl> iterator = tempRemoteControl.iterator();
            while (iterator.hasNext()) {
                MatchRemoteControl matchControl = iterator.next();
                KeyCode tempCode = (KeyCode) matchControl.getRcCommand().get(key);
                if (tempCode != null && !keyCode.getShortCode().equals(tempCode.getShortCode())) {
                    iterator.remove();
                }
            }

            index = 0;
            // An empty list after filtering fetches nothing and sends no message.
            if (tempRemoteControl.size() > 0) {
                rc = tempRemoteControl.get(0);
                if (rc != null) {
                    currentStep = STEP_ALL_KEY_MATCH;
                    fetchKeyCodes();
                }
            }
        }
        return isCanNext;
    }

    @Override
    public void test() {
        // Sends the current candidate's test-key code as infrared.
        if (isCanNext && controller != null && keyCode != null) {
            controller.sendCMD(keyCode.getSrcCode(), SendType.Infrared);
        }
    }

    @Override
    public void test(AirConCatogery catogory, boolean isNext) {
        // This local shadows the field, so stepping through air-conditioner values leaves the
        // test-code keyCode unchanged.
        KeyCode keyCode;
        if (isNext) {
            keyCode = airEvent.getNextValueByCatogery(catogory);
        } else {
            keyCode = airEvent.getForwardValueByCatogery(catogory);
        }

        if (keyCode != null) {
            controller.sendCMD(keyCode.getSrcCode(), SendType.Infrared);
            if (keyMatchListener != null) {
                // After each send, the listener gets the air command's current status.
                keyMatchListener.updateMsg(STEP_ALL_KEY_MATCH_AIR, airEvent.getCurrStatus());
            }
        }
    }

    @Override
    public void test(String key) {
        if (controller != null) {
            // Looks up map, which is filled by the last key-set fetch, so a key set must have been
            // loaded first.
            KeyCode keyCode = map.get(key);
            if (keyCode != null) {
                controller.sendCMD(keyCode.getSrcCode(), SendType.Infrared);
            } else if (keyMatchListener != null) {
                keyMatchListener.updateMsg(STEP_TEST_CODE, new YKError("找不到该码：" + key));
            }
        }
    }

    /**
     * The remote type sent as rc_type; it also picks the vl parameter and marks type 7 for the
     * air-conditioner path.
     */
    public MatchHelper type(String type) {
        remoteType = type;
        return this;
    }
}
