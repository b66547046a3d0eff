package cn.calvito.lskj.utils;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.base.SceneRecomBean;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the recommended scenes. Index i in the titles, contents, icons, banners and presets must
 * all refer to the same scene.
 */
public class SceneRecomFactory {
    /**
     * 按推荐场景序号设置灯光参数、音乐和时间类型
     */
    private static SceneRecomBean applyPreset(SceneRecomBean bean, int index) {
        DeviceInfo info = new DeviceInfo();
        info.setStatus("02");
        switch (index) {
            case 0:
                info.setBrightness(50);
                bean.setTimeType(0);
                bean.setHasMusic(false);
                bean.setDeviceInfo(info);
                return bean;
            case 1:
                info.setBrightness(700);
                info.setCCT(4700);
                bean.setHasMusic(false);
                bean.setTimeType(1);
                bean.setDeviceInfo(info);
                return bean;
            case 2:
                info.setBrightness(200);
                bean.setHasMusic(false);
                bean.setTimeType(0);
                bean.setDeviceInfo(info);
                return bean;
            case 3:
                info.setBrightness(700);
                info.setCCT(4700);
                bean.setHasMusic(false);
                bean.setTimeType(0);
                bean.setDeviceInfo(info);
                return bean;
            case 4:
                info.setStatus("01");
                bean.setHasMusic(false);
                bean.setTimeType(1);
                bean.setDeviceInfo(info);
                return bean;
            case 5:
                info.setBrightness(700);
                bean.setHasMusic(true);
                bean.setTimeType(0);
                bean.setDeviceInfo(info);
                return bean;
            case 6:
                info.setBrightness(5);
                info.setCCT(3400);
                bean.setHasMusic(false);
                break;
            case 7:
                info.setBrightness(300);
                info.setCCT(3400);
                bean.setHasMusic(false);
                break;
            case 8:
                info.setBrightness(300);
                bean.setHasMusic(false);
                bean.setTimeType(0);
                bean.setDeviceInfo(info);
                return bean;
            case 9:
                info.setBrightness(700);
                info.setCCT(4700);
                bean.setHasMusic(false);
                break;
            case 10:
                info.setBrightness(1000);
                info.setCCT(5000);
                // Only index 10 sets hasLight.
                bean.setHasLight(true);
                bean.setHasMusic(false);
                break;
            case 11:
                info.setBrightness(500);
                info.setCCT(4700);
                bean.setHasMusic(true);
                break;
            case 12:
                info.setBrightness(100);
                info.setCCT(3400);
                bean.setHasMusic(true);
                break;
            default:
                bean.setDeviceInfo(info);
                return bean;
        }
        bean.setTimeType(3);
        bean.setDeviceInfo(info);
        return bean;
    }

    public static List<SceneRecomBean> createSceneRecoms() {
        int[] iconIds = {R.drawable.btn_movie_a, R.drawable.btn_home_a, R.drawable.btn_romantic_a, R.drawable.btn_receive_a,
                R.drawable.btn_leave_a, R.drawable.btn_birthday_a, R.drawable.btn_small_a, R.drawable.btn_suckle_a,
                R.drawable.btn_party_a, R.drawable.btn_journey_a, R.drawable.btn_read_a, R.drawable.btn_gm_a,
                R.drawable.btn_sleep_a};
        int[] bannerIds = {R.drawable.banner_movie, R.drawable.banner_home, R.drawable.banner_romantic,
                R.drawable.banner_receive, R.drawable.banner_leave, R.drawable.banner_birthday, R.drawable.banner_small,
                R.drawable.banner_suckle, R.drawable.banner_party, R.drawable.banner_safe, R.drawable.banner_read,
                R.drawable.banner_gm, R.drawable.banner_sleep};
        String[] titles = SdkApplication.getInstance().getResources().getStringArray(R.array.recom_title);
        String[] contents = SdkApplication.getInstance().getResources().getStringArray(R.array.recom_content);
        List<SceneRecomBean> list = new ArrayList<>();
        // The loop is bounded by the titles. There are only 13 icons and banners, so more than 13
        // titles overflow those arrays, and contents must be at least as long as titles.
        for (int i = 0; i < titles.length; i++) {
            SceneRecomBean bean = new SceneRecomBean();
            bean.setTitle(titles[i]);
            bean.setContent(contents[i]);
            bean.setIconResId(iconIds[i]);
            bean.setRecomImgResId(bannerIds[i]);
            list.add(applyPreset(bean, i));
        }
        return list;
    }

    /**
     * Two-scene subset using indices 1 and 11. Titles, contents and presets come from the same
     * indices, so these beans match those entries in the full list.
     */
    public static List<SceneRecomBean> createDefaultSceneRecoms() {
        int[] iconIds = {R.drawable.btn_home_a, R.drawable.btn_gm_a};
        int[] bannerIds = {R.drawable.banner_home, R.drawable.banner_gm};
        String[] titles = SdkApplication.getInstance().getResources().getStringArray(R.array.recom_title);
        String[] contents = SdkApplication.getInstance().getResources().getStringArray(R.array.recom_content);
        List<SceneRecomBean> list = new ArrayList<>();
        SceneRecomBean homeBean = new SceneRecomBean();
        homeBean.setTitle(titles[1]);
        homeBean.setContent(contents[1]);
        homeBean.setIconResId(iconIds[0]);
        homeBean.setRecomImgResId(bannerIds[0]);
        list.add(applyPreset(homeBean, 1));
        SceneRecomBean gmBean = new SceneRecomBean();
        gmBean.setTitle(titles[11]);
        gmBean.setContent(contents[11]);
        gmBean.setIconResId(iconIds[1]);
        gmBean.setRecomImgResId(bannerIds[1]);
        list.add(applyPreset(gmBean, 11));
        return list;
    }
}
