/*
 * Parses reply strings from the device behind clientId, applies them to the per-client lists and
 * info held by the InfrareCenter singleton, and then posts a numeric code through
 * InfrareCenter.post. Substring checks pick one branch in a fixed order: /C15 batches, timers and
 * study codes, then C008 and C010 single records, C005 updates, C006 deletions, /C106/ and /C104/.
 * addScene and addTimer split a dash-separated record and store it, and addSceneBatch feeds
 * comma-separated records to addScene.
 */
package cn.calvito.le_android_sdk.Infrare;

import cn.calvito.le_android_sdk.Infrare.bean.InfrareInfo;
import cn.calvito.le_android_sdk.Infrare.bean.InfrareScene;
import cn.calvito.le_android_sdk.Infrare.bean.InfrareTimer;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.sdk.MyAES.AesHelper;

import java.util.List;

public class InfrareCommandHandler {
    /**
     * data must not be null, and the fixed offsets assume the code sits at the start: substring(6)
     * skips six characters such as "/C008/", and substring(8) skips eight such as "/C150/1,".
     */
    public static void handleCommand(String clientId, String data) {
        if (data.contains("/C15")) {
            // Both /7, and /8, carry comma-separated scene records, and only /8, also requests
            // another packet.
            if (data.contains("/7,")) {
                addSceneBatch(clientId, data);
            } else if (data.contains("/8,")) {
                // Characters 2 to 4 hold the packet number: "/C151/8,..." yields 151, so "/C152/7"
                // is sent before this packet's records are stored.
                String packetNo = data.substring(2, 5);
                int packNo = Integer.parseInt(packetNo);
                Logger2.error("包名:" + packNo);
                InfrareInfo infrareInfo = InfrareCenter.getInstance().getInfrareInfos().get(clientId);
                if (infrareInfo != null) {
                    InfrareCenter.getInstance().sendCommand(infrareInfo, "/C" + (packNo + 1) + "/7");
                }
                addSceneBatch(clientId, data);
            } else if (data.contains("/1,")) {
                // These timer records have no extra field, and 202 is posted once after all of
                // them are stored.
                String[] scenes = data.substring(8).split(",");
                for (String timer : scenes) {
                    addTimer(clientId, timer, false);
                }
                InfrareCenter.getInstance().post("", 202);
            } else if (data.contains("/3")) {//自学习
                data = data.replace("/C150/3-", "");
                Logger2.error("[150/3]处理前的学习码:" + data);
                // The two characters after the prefix are replaced by 3003, and a one-byte
                // additive checksum is appended as two lowercase hex digits: if the string parses
                // to bytes 30 03 01 02, the sum 0x36 appends "36".
                data = "3003" + data.substring(2, data.length());
                byte b = 0x00;
                //字节累加校验
                byte[] studys = AesHelper.hexToBytes(data);
                for (byte b2 : studys) {
                    b = (byte) (b + b2);
                }
                // & 0xff turns the signed byte into 0 to 255, so format prints two digits and
                // never a negative value.
                data = data + String.format("%02x", b & 0xff);
                Logger2.error("[150/3]处理完的学习码" + data);
                InfrareCenter.getInstance().post(data, 300);
            }
        } else if (data.contains("C008")) {
            // The true flag moves the name one field to the right, to temp[2].
            addScene(clientId, data.substring(6), true);
            InfrareCenter.getInstance().post("", 102);
        } else if (data.contains("C010")) {
            addTimer(clientId, data.substring(6), true);
            InfrareCenter.getInstance().post("", 202);
        } else if (data.contains("C005")) {
            data = data.substring(6);
            String[] temp = data.split("-");
            // The first field is a hex id, and the second picks the target: 1 for a getActions
            // entry, 2 for a getScenes entry, 0 for the device title.
            int hexID = Integer.parseInt(temp[0], 16);
            if (temp[1].equals("1")) {
                // The low nibble is the entry id and the high nibble the parameter slot: "23"
                // gives id 3 and slot 2, and slot 0 renames the entry itself.
                int id1 = hexID & 0x0F;
                int index = (hexID & 0xF0) >> 4;
                if (index == 0) {
                    List<InfrareScene> lists = InfrareCenter.getInstance().getActions(clientId);
                    for (InfrareScene scene : lists) {
                        if (scene.getId() == id1) {
                            Logger2.error("重命名了情景:" + scene.getId());
                            scene.setName(temp[2]);
                            InfrareCenter.getInstance().post(scene.getId() + "", 102);
                            break;
                        }
                    }


                } else {
                    List<InfrareScene> lists = InfrareCenter.getInstance().getActions(clientId);
                    for (InfrareScene scene : lists) {
                        if (scene.getId() == id1) {
                            scene.getParams().put(index + "", temp[2]);
                            InfrareCenter.getInstance().post(scene.getId() + "", 102);
                            break;
                        }
                    }
                }
            } else if (temp[1].equals("2")) {
                List<InfrareTimer> lists = InfrareCenter.getInstance().getScenes(clientId);
                for (InfrareTimer scene : lists) {
                    // Timers match on the whole hex id, with no nibble split.
                    if (scene.getId() == hexID) {
                        scene.setAction(temp[2]);
                        InfrareCenter.getInstance().post(scene.getId() + "", 202);
                        break;
                    }
                }
            } else if (temp[1].equals("0")) {
                InfrareInfo infrareInfo = InfrareCenter.getInstance().getInfrareInfos().get(clientId);
                if (infrareInfo == null) {
                    return;
                }
                infrareInfo.setTitle(temp[2]);
                InfrareCenter.getInstance().getInfrareInfos().put(infrareInfo.getId(), infrareInfo);
                InfrareCenter.getInstance().post("", 100);
            }
        } else if (data.contains("C006")) {
            data = data.substring(6);
            String[] temp = data.split("-");
            int hexID = Integer.parseInt(temp[0], 16);
            // Deletions accept the selector with or without a leading zero.
            if (temp[1].equals("1") || temp[1].equals("01")) {
                int index = (hexID & 0xF0) >> 4;
                int id1 = hexID & 0x0F;
                if (index == 0) {
                    List<InfrareScene> lists = InfrareCenter.getInstance().getActions(clientId);
                    InfrareScene scene = null;
                    for (InfrareScene scene1 : lists) {
                        if (scene1.getId() == id1) {
                            scene = scene1;
                            break;
                        }
                    }
                    if (scene == null) {
                        return;
                    }
                    Logger2.error("删除了情景:" + scene.getId());
                    // Removal waits until after the loop, so the list is not modified while it is
                    // iterated.
                    InfrareCenter.getInstance().getActions(clientId).remove(scene);
                    InfrareCenter.getInstance().post(scene.getId() + "", 103);
                } else {
                    List<InfrareScene> lists = InfrareCenter.getInstance().getActions(clientId);
                    for (InfrareScene scene : lists) {
                        if (scene.getId() == id1) {
                            // A non-zero slot removes only that parameter and posts 102 rather
                            // than the deletion code 103.
                            scene.getParams().remove(index + "");
                            InfrareCenter.getInstance().post(scene.getId() + "", 102);
                            break;
                        }
                    }
                }
            } else if (temp[1].equals("2") || temp[1].equals("02")) {

                List<InfrareTimer> lists = InfrareCenter.getInstance().getScenes(clientId);
                InfrareTimer scene = null;
                for (InfrareTimer scene1 : lists) {
                    if (scene1.getId() == hexID) {
                        scene = scene1;
                        Logger2.error("删除了定时:" + scene.getId());
                        break;
                    }
                }
                if (scene == null) {
                    return;
                }
                InfrareCenter.getInstance().getScenes(clientId).remove(scene);
                InfrareCenter.getInstance().post(scene.getId() + "", 203);
            }
        } else if (data.contains("/C106/")) {
            Logger2.error("绑定设备了,待会会重启,所以干脆先断开");
            InfrareCenter.getInstance().disconnectDevice(clientId);
        } else if (data.contains("/C104/")) {
            InfrareCenter.getInstance().post(clientId, 400);
        } else {
            Logger2.error("升级：未知");
        }
    }

    private static void addScene(String clientId, String data, boolean isHorizontal) {
        String[] temp = data.split("-");
        String hexID = temp[0];
        // With isHorizontal true an extra field sits between the id and the name, so "15-x-Lamp"
        // reads temp[2]; with false the name is temp[1].
        String name = temp[(isHorizontal ? 1 : 0) + 1];
        int hexInt = Integer.parseInt(hexID, 16);
        // A zero high nibble creates or updates the scene itself; otherwise the name becomes the
        // value of slot repeat: "15-Lamp" sets slot "1" of scene 5 to Lamp.
        int repeat = (hexInt & 0xF0) >> 4;
        if (repeat == 0) {
            InfrareScene scene = new InfrareScene();
            scene.setId(hexInt & 0x0F);
            scene.setName(name);
            InfrareCenter.getInstance().addOrUpdateAction(clientId, scene);
        } else {
            InfrareCenter.getInstance().setActionValue(clientId, hexInt & 0x0F, "" + repeat, name);
        }

    }

    private static void addSceneBatch(String clientId, String data) {
        String[] scenes = data.substring(8).split(",");
        for (String scene : scenes) {
            addScene(clientId, scene, false);
        }
        InfrareCenter.getInstance().post("FF", 102);
    }

    private static void addTimer(String clientId, String data, boolean isHorizontal) {
        // A record needs seven dash-separated fields, or eight when isHorizontal, or an
        // ArrayIndexOutOfBoundsException escapes; the id is parsed as hex and the index as
        // decimal.
        String[] temp = data.split("-");
        InfrareTimer scene = new InfrareTimer();
        scene.setId(Integer.parseInt(temp[0], 16));
        scene.setIndex(Integer.parseInt(temp[(isHorizontal ? 1 : 0) + 1]));
        scene.setAction(temp[(isHorizontal ? 1 : 0) + 2]);
        // Enabled is true only for "01" or "1", and any other text disables the timer.
        scene.setEnabled(temp[(isHorizontal ? 1 : 0) + 3].equals("01") || temp[(isHorizontal ? 1 : 0) + 3].equals("1"));
        scene.setTime(temp[(isHorizontal ? 1 : 0) + 4]);
        scene.setRepeat(temp[(isHorizontal ? 1 : 0) + 5]);
        scene.setName(temp[(isHorizontal ? 1 : 0) + 6]);
        InfrareCenter.getInstance().addOrUpdateScene(clientId, scene);
    }
}
