/*
 * Gson TypeToken that captures ArrayList<NetSceneBean.ResultBean>, so the element type survives
 * erasure when scene lists are parsed.
 */
package cn.calvito.le_android_sdk.LAN.thread;

import com.google.gson.reflect.TypeToken;
import com.quanofen.service.bean.NetSceneBean;

import java.util.ArrayList;

class SceneTypeToken extends TypeToken<ArrayList<NetSceneBean.ResultBean>> {
    final SceneParseThread owner;

    SceneTypeToken(SceneParseThread _owner) {
        owner = _owner;
    }
}
