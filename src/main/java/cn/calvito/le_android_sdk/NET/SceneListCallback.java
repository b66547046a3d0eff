/*
 * Parses the scene-list JSON reply into SceneInfoNet objects for the wrapped JsonCallback. The
 * reply's result is turned back into a string and parsed again as a list of
 * NetSceneBean.ResultBean. Each bean's data string is split on "-". Badly shaped entries are
 * dropped rather than failing the whole list. Any exception along the way is reported as a JSON
 * error instead of being thrown.
 */
package cn.calvito.le_android_sdk.NET;

import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.entity.SceneInfoNet;
import cn.calvito.le_android_sdk.protocol.Logger2;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.bean.NetSceneBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

final class SceneListCallback
  extends StringCallback
{
  final JsonCallback callback;

  SceneListCallback(JsonCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void onError(AppException e)
  {
    Logger2.error("获取情景失败：" + e.getMessage());
    this.callback.onError(e);
  }
  
  @Override
  public void onSuccess(String response)
  {
    Logger2.error("获取情景成功 getScene：" + response);
    try
    {
      ArrayList scenes = new ArrayList();
      Gson gson = new Gson();
      ResponseMessage message = gson.fromJson(response, ResponseMessage.class);
      if (message.isSuccess())
      {
        // The generic list type comes from SceneResultListType, so Gson can build typed ResultBean
        // elements that the cast below relies on.
        Type type = new SceneResultListType(this).getType();
        Iterator iterator = ((ArrayList)gson.fromJson(message.getResult().toString(), type)).iterator();
        while (iterator.hasNext())
        {
          NetSceneBean.ResultBean bean = (NetSceneBean.ResultBean)iterator.next();
          Logger2.error("情景：" + bean.getData());
          SceneInfoNet sceneInfo = new SceneInfoNet();
          String[] parts = bean.getData().split("-");
          // Only 5 or 6 dash-separated parts are accepted; any other count is logged and skipped.
          if ((parts.length > 6) || (parts.length < 5))
          {
            Logger2.error("情景：格式错误，先忽略本条数据");
          }
          else if ((parts[2].length() == 4) && (parts[3].length() == 4))
          {
            // For example, "s1-a-1234-5678-z" gives scene id "s1" and area data "a-1234-5678-z"; a
            // sixth part, if present, is discarded.
            sceneInfo.setScene_id(parts[0]);
            StringBuilder areaData = new StringBuilder();
            areaData.append(parts[1]);
            areaData.append("-");
            areaData.append(parts[2]);
            areaData.append("-");
            areaData.append(parts[3]);
            areaData.append("-");
            areaData.append(parts[4]);
            sceneInfo.setScene_area_data(areaData.toString());
            scenes.add(sceneInfo);
          }
        }
        this.callback.onSuccess(scenes);
      }
      else
      {
        this.callback.onError(new AppException(AppException.ErrorType.SERVER, message.getErrorMsg()));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.callback.onError(new AppException(AppException.ErrorType.JSON, e.getMessage()));
    }
  }
}
