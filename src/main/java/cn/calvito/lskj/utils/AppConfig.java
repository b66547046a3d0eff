package cn.calvito.lskj.utils;

import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings read at start: the server address saved in About's debug panel
 * ("SERVER_URL_HEAD", applied after a restart), the device types this build offers, and the
 * guide pages.
 */
public class AppConfig {

    public static void initAppConfig() {
        MyApplication.lightScenesEnabled = true;
        MyApplication.alexaEnabled = true;
        MyApplication.homeKitEnabled = true;
        MyApplication.googleHomeEnabled = true;
        String url = PrefsUtil.getInstance().getString("SERVER_URL_HEAD");
        if (!url.equals("unKown") && url.contains("http")) {
            ServerUrls.serverBaseUrl = url.endsWith("/") ? url : url + "/";
        }
    }

    public static List<Integer> getDefaultIcons() {
        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.guide_page_1);
        icons.add(R.drawable.guide_page_2);
        icons.add(R.drawable.guide_page_3);
        return icons;
    }
}
