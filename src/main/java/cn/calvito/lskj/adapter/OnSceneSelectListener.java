/*
 * Callback that SceneListAdapter invokes with the SceneInfo whose icon was long-pressed.
 */
package cn.calvito.lskj.adapter;

import cn.calvito.le_android_sdk.entity.SceneInfo;

public interface OnSceneSelectListener {
    void onSceneLongClick(SceneInfo scene);
}
