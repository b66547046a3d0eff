/*
 * Parses a scene-list JSON response on its own thread and merges the scenes into SdkApplication's
 * shared collections. Each entry's data string is split on dashes into number, lamp serials, open
 * time, close time, name and an optional week flag. The lamp list is resolved through
 * CommandUtils.findDevicesBySn. Valid scenes are stored the same way saveScenes stores them, and
 * three UI messages follow. A USER_TOKEN_INVALID error sends message 12000 instead.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.bean.NetSceneBean;

import java.lang.reflect.Type;
import java.util.ArrayList;

class SceneParseThread extends Thread {
    final SceneListStringCallback owner;
    final String json;

    SceneParseThread(SceneListStringCallback owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            Gson gson = new Gson();
            ResponseMessage responseMessage = gson.fromJson(json, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                Type type = new SceneTypeToken(this).getType();
                // Every space in the result's string form is removed before Gson reads it as a
                // ResultBean list.
                ArrayList<NetSceneBean.ResultBean> scenes = gson.fromJson(responseMessage.getResult().toString().replaceAll(" ", ""), type);
                for (NetSceneBean.ResultBean s : scenes) {
                    Logger2.error("情景：" + s.getData());
                    SceneInfo sceneInfo = new SceneInfo();
                    String[] params = s.getData().split("-");
                    // num-37182A4F-0705-0800-灯光场景-1111111
                    if (params.length > 6 || params.length < 5) {
                        Logger2.error("情景：格式错误，先忽略本条数据");
                        continue;
                    }
                    // Open and close times must each be 4 characters long. For example, 0705 and
                    // 0800 pass, while a 3-character time drops the entry without logging.
                    if (params[2].length() == 4 && params[3].length() == 4) {
                        sceneInfo.setNum(params[0].toUpperCase());
                        sceneInfo.setLampNumS(params[1].toUpperCase());
                        sceneInfo.setOpenTime(params[2].toUpperCase());
                        sceneInfo.setCloseTime(params[3].toUpperCase());
                        sceneInfo.setName(params[4]);
                        if (params.length >= 6) {
                            sceneInfo.setWeekFlag(params[5].toUpperCase());
                        }
                        sceneInfo.setLampList(CommandUtils.findDevicesBySn(sceneInfo.getLampNumS()));
                        int index;
                        // The number is hex: "21" parses to 33 and goes to scenes, while "20"
                        // parses to 32 and goes to sceneCache. A non-hex number throws, and the
                        // outer catch abandons the rest of the batch, including the UI messages.
                        if (Integer.parseInt(sceneInfo.getNum(), 16) > 32) {
                            index = SdkApplication.instance.scenes.indexOf(sceneInfo);
                            if (index == -1) {
                                SdkApplication.instance.scenes.add(sceneInfo);
                            } else {
                                SdkApplication.instance.scenes.set(index, sceneInfo);
                            }
                        } else {
                            index = SdkApplication.instance.sceneCache.indexOf(sceneInfo);
                            if (index == -1) {
                                SdkApplication.instance.sceneCache.add(sceneInfo);
                            } else {
                                SdkApplication.instance.sceneCache.set(index, sceneInfo);
                            }
                        }
                        // Marks this scene number's channel. A number at or beyond channelStates'
                        // length throws, and the outer catch abandons the rest of the batch in the
                        // same way a bad hex value does.
                        SdkApplication.instance.channelStates[Integer.parseInt(sceneInfo.getNum(), 16)] = 1;
                    }
                }
                // These messages are sent once per successful response, even when every entry was
                // skipped.
                owner.owner.sendToUi(null, 0, 3);
                owner.owner.sendToUi(null, 0, 4002);
                owner.owner.sendToUi(null, 0, 4003);
            } else if (responseMessage.getErrorCode().contains("USER_TOKEN_INVALID")) {
                owner.owner.uiHandler.sendEmptyMessage(12000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
