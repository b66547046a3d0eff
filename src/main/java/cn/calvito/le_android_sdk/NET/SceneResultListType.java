/*
 * Subclassing TypeToken records ArrayList<NetSceneBean.ResultBean> in the class signature, so Gson
 * can recover the element type after erasure.
 */
package cn.calvito.le_android_sdk.NET;

import com.google.gson.reflect.TypeToken;
import com.quanofen.service.bean.NetSceneBean;

import java.util.ArrayList;

class SceneResultListType extends TypeToken<ArrayList<NetSceneBean.ResultBean>> {
    final SceneListCallback owner;

    SceneResultListType(SceneListCallback owner) {
        this.owner = owner;
    }
}
