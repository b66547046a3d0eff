/*
 * Static helpers shared across the app: they classify devices by their two-character type code,
 * turn repeat values and lamp-number strings into readable text or lists, check strings for
 * forbidden characters, and read shared state on MyApplication.instance, namely scenes,
 * channelStates, devices and the token. findMatchingScenes uses splitLampNumbers on the edited
 * scene and on every stored scene, then checks the saved zone devices, to report overlaps.
 * loadUserInfo fills the UserInfoCenter singleton from the user API on a background thread and
 * starts PhotoDownloader when no cached photo file exists.
 */
package cn.calvito.lskj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.config.ServerUrls;

import com.deng.zndj.R;
import com.quanofen.service.user.UserService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CalvitoUtils {
    public static String getCountryCode() {
        // 国家码
        return SdkApplication.getInstance().getResources().getConfiguration().locale.getCountry().toUpperCase();
    }

    /**
     * Builds a space-separated list of day names from a repeat value; the character at index 0 of
     * the binary form is never read.
     */
    public static String getRepeatText(Context context, String repeat) {
        String bits = CommandUtils.hexToBinary8(repeat);
        String reStr = "";
        String[] res = context.getResources().getStringArray(R.array.week_name);
        // When characters 1 through 7 are all '1', the single every-day string replaces the list.
        if (bits.substring(1, 8).equals("1111111")) {
            return context.getString(R.string.week_every_day);
        } else {
            for (int i = 1; i < bits.length(); i++) {
                if (bits.charAt(i) == '1') {
                    if (reStr.equals("")) {
                        // Position i maps to res[7 - i], so index 7 gives res[0] and index 1 gives
                        // res[6]; bits "00000011" produce res[1] followed by res[0], separated by
                        // one space.
                        reStr = res[7 - i];
                    } else {
                        reStr += (" " + res[7 - i]);
                    }
                }
            }
        }
        return reStr;
    }

    public static String getCommonDeviceType(List<DeviceInfo> deviceInfoList) {
        // 返回当前deviceList列表中的共同类型，不一致时返回FF
        String commonType = deviceInfoList.get(0).getType();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (!deviceInfo.getType().equals(commonType)) {
                commonType = "FF";
                break;
            }
        }
        return commonType;
    }

    // 查找与该情景共用灯具的其他情景；若灯具已属于分区设备，则追加一个分区提示项并返回
    public static List<SceneInfo> findMatchingScenes(SceneInfo editing) {
        List<SceneInfo> sceneInfos = new ArrayList<>();
        List<String> tempLampS = splitLampNumbers(editing);
        // Locks the shared scene list so another thread cannot change it while indexes are read.
        synchronized (MyApplication.instance.scenes) {
            for (int i = 0; i < MyApplication.instance.scenes.size(); i++) {
                List<String> tempSceneLamps = splitLampNumbers(MyApplication.instance.scenes.get(i));
                for (String tempSceneLamp : tempSceneLamps) {
                    // 双重循环，判断tempSceneLamp是否也在当前编辑的情景中
                    boolean has = false;
                    for (String destLamp : tempLampS) {
                        if (tempSceneLamp.equals(destLamp)) {
                            has = true;
                            break;
                        }
                    }
                    // The break after adding stops at the first shared lamp code, so each scene is
                    // added at most once; if the edited scene is itself in the list and has lamps,
                    // it is added too.
                    if (has) {
                        sceneInfos.add(MyApplication.instance.scenes.get(i));
                        break;
                    }
                }
            }
        }
        // A non-empty saved SN string means zone devices exist; each device's SN is compared with
        // the edited scene's two-character lamp codes.
        String sn = DeviceNameUtils.getSavedSn();
        if (sn.length() > 0) {
            List<DeviceInfo> list = DeviceNameUtils.getDevicesBySnString(sn);
            for (DeviceInfo deviceInfo : list) {
                boolean has = false;
                for (String destLamp : tempLampS) {
                    if (deviceInfo.getSn().equals(destLamp)) {
                        has = true;
                        break;
                    }
                }
                if (has) {
                    // The first matching device adds one placeholder entry carrying only the
                    // zone-area name, and the method returns at once, so this entry appears once
                    // and last.
                    SceneInfo sceneInfo = new SceneInfo();
                    sceneInfo.setName(MyApplication.instance.getString(R.string.dispath_area_txt));
                    sceneInfo.getName().getBytes();
                    sceneInfos.add(sceneInfo);
                    return sceneInfos;
                }
            }
        }
        return sceneInfos;
    }

    /**
     * True for 1 and for any code above 800 except 998, 999 and 1000; e.g. 801 and 997 give true,
     * 999 and 500 give false.
     */
    public static boolean isSpecialCode(int code) {
        switch (code) {
            case 1:
                return true;
            default:
                return code > 800 && code != 1000 && code != 998 && code != 999;
        }
    }

    /**
     * True only for type codes 08, 04, 07, 0A, 03, 09 and 0D; matching is case-sensitive, so "0a"
     * gives false.
     */
    public static boolean isControllableType(DeviceInfo deviceInfo) {
        Boolean bool = false;
        switch (deviceInfo.getType()) {
            case "08":
            case "04":
            case "07":
            case "0A":
            case "03":
            case "09":
            case "0D":
                bool = true;
                break;
        }
        return bool;
    }

    /**
     * Returns false if the name holds a comma, backslash, hyphen or slash.
     */
    public static boolean isSafeName(String name) {
        return !name.contains(",") && !name.contains("\\") && !name.contains("-") && !name.contains("/");
    }

    public static List<String> splitLampNumbers(SceneInfo sceneInfo) {
        List<String> lampSInts = new ArrayList<>();
        String lampStr = sceneInfo.getLampNumS();
        // Integer division drops an odd trailing character: "0A0B1" yields "0A" and "0B".
        int lampNum = lampStr.length() / 2;
        for (int i = 0; i < lampNum; i++) {
            lampSInts.add(lampStr.substring(i * 2, i * 2 + 2));
        }
        return lampSInts;
    }

    public static boolean hasDevices() {
        return MyApplication.instance.getAllDevices().size() != 0;
    }

    public static boolean pingHost(Context context, String addr) throws IOException, InterruptedException {
        // Runs the system ping with three packets and a ten-second deadline and blocks until it
        // exits; only exit status 0 counts as reachable.
        int status = Runtime.getRuntime().exec("ping -c 3 -w 10 " + addr).waitFor();
        return (status == 0);
    }

    public static boolean isDeviceActive(DeviceInfo deviceInfo) {

        if (deviceInfo == null) {
            return false;
        }
        // Types 12 and 0C count as active whenever the status is not "01".
        if (deviceInfo.getType().equals("12") || deviceInfo.getType().equals("0C")) {
            return !deviceInfo.getStatus().equals("01");
        }
        String subStr = deviceInfo.getSub();
        if (subStr == null) {
            subStr = "00";
        }
        // For other types the device is active if any character after the first in the binary form
        // of sub is '1', or if the status is not "01"; a missing sub is read as "00".
        subStr = CommandUtils.hexToBinary8(subStr);
        return !subStr.substring(1, subStr.length()).equals("0000000") || !deviceInfo.getStatus().equals("01");
    }

    public static boolean isSafeParam(String param) {
        return !param.contains("?") && !param.contains("=") && !param.contains("&") && !param.contains("\\");
    }

    /**
     * Begins with "&", so it must be appended to a URL that already has a query string.
     */
    public static String getTokenQuery() {
        return "&token=" + MyApplication.instance.getToken() + "&format=json&timestamp=123456";
    }

    public static boolean isDimmableType(DeviceInfo deviceInfo) {
        Boolean bool = false;
        switch (deviceInfo.getType()) {
            case "07":
            case "09":
            case "0A":
                bool = true;
                break;
        }
        return bool;
    }


    /**
     * Returns 2 for types 06 and 09, 1 for 0B and 0 for every other type.
     */
    public static int getDeviceKind(DeviceInfo deviceInfo) {
        switch (deviceInfo.getType()) {
            case "06":
            case "09":
                return 2;
            case "0B":
                return 1;
            default:
                return 0;
        }
    }


    public static boolean hasFreeSlotFirst() {
        // Indexes 1 to 32 make up the first range and 33 to 64 the second; index 0 is never
        // checked, and a slot counts as free when its state is 0.
        for (int i = 1; i < 33; i++) {
            if (MyApplication.instance.channelStates[i] == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasFreeSlotSecond() {
        for (int i = 33; i < 65; i++) {
            if (MyApplication.instance.channelStates[i] == 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSwitchType(DeviceInfo deviceInfo) {
        // 是不是开关模式
        switch (deviceInfo.getType()) {
            case "0A":
            case "08":
            case "03":
                return true;
        }
        return false;
    }


    public static void loadUserInfo() {
        // With the SDK API flag set, the result is only logged and UserInfoCenter is left
        // unchanged.
        if (SdkApplication.useIoteApi) {
            UserService.getUserInfo(SdkApplication.getInstance().getToken(), new StringCallback() {
                @Override
                public void onError(AppException e) {
                    Logger2.error("获取个人信息2：" + e.getMessage());
                }

                @Override
                public void onSuccess(String t) {
                    Logger2.error("获取个人信息：" + t);

                }
            });
            return;
        }
        // Runs the network call off the calling thread; any failure is caught and printed, and
        // fields already copied keep their new values.
        new Thread() {
            @Override
            public void run() {
                try {
                    UserInfoCenter uc = UserInfoCenter.getInstance();
                    JSONObject json = UserApi.getUserInfo(MyApplication.instance.getToken());

                    // Each field is copied only when its key is present, so absent keys leave
                    // earlier values in place.
                    if (json.has("loginname")) {
                        uc.setLoginame(json.getString("loginname"));
                    }
                    if (json.has("name")) {
                        uc.setName(json.getString("name"));
                    }
                    if (json.has("sex")) {
                        uc.setSex(json.getString("sex"));
                    }
                    if (json.has("addess")) {
                        uc.setAddess(json.getString("addess"));
                    }
                    if (json.has("age")) {
                        uc.setAge(json.getString("age"));
                    }
                    if (json.has("qq_openid")) {
                        uc.setQq_openid(json.getString("qq_openid"));
                    }
                    if (json.has("wechat_openid")) {
                        uc.setWechat_openid(json.getString("wechat_openid"));
                    }

                    if (json.has("photo")) {
                        String fileName = json.getString("photo");
                        File file = new File(Environment.getExternalStorageDirectory() + "/ImageCache/" + fileName);
                        // A cached photo file is decoded directly; otherwise PhotoDownloader
                        // fetches it into the same ImageCache folder under the same name, so the
                        // next call finds it there.
                        if (file.exists()) {
                            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                            UserInfoCenter.getInstance().setIconBitmap(bm);
                        } else {
                            String url = ServerUrls.serverBaseUrl + "IOTServer/user/getPhoto?token=" + MyApplication.instance.getToken() + "&format=json&timestamp=123456";
                            PhotoDownloader downImg = new PhotoDownloader(url, Environment.getExternalStorageDirectory() + "/ImageCache", fileName);
                            downImg.start();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
