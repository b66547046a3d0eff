/*
 * Turns a network scene record into a SceneInfo: the id becomes num, the hyphen-separated area
 * string is split into lamp serials, times, name and an optional week flag, and the lamp list is
 * then looked up from the serial string.
 */
package cn.calvito.le_android_sdk.entity;

import cn.calvito.le_android_sdk.protocol.CommandUtils;

public class SceneInfoNet {


    /**
     * scene_area_data : lampNumS-openTime-closeTime-name[-weekFlag]
     */

    private String scene_area_data;
    private String scene_id;

    public String getScene_area_data() {
        return scene_area_data;
    }

    public void setScene_area_data(String scene_area_data) {
        this.scene_area_data = scene_area_data;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public SceneInfo getSceneInfo() {
        SceneInfo info = new SceneInfo();
        info.setNum(scene_id);
        // Fields past the end of the split stay null; for example "A-B-C" fills only lampNumS,
        // openTime and closeTime.
        String[] split = scene_area_data.split("-");
        info.setLampNumS(split[0]);
        if(split.length>=2){
            info.setOpenTime(split[1]);
        }
        if(split.length>=3){
            info.setCloseTime(split[2]);
        }
        if(split.length>=4){
            info.setName(split[3]);
        }
        if(split.length>=5){
            info.setWeekFlag(split[4]);
        }
        info.setLampList(CommandUtils.findDevicesBySn(info.getLampNumS()));
        return info;
    }
}
