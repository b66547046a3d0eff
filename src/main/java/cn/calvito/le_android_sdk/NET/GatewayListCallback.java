/*
 * Turns the gateway-list JSON reply into GatewayInfo objects for the wrapped JsonCallback. A
 * transport failure goes straight to that callback's onError. On a successful reply, each result
 * entry becomes one GatewayInfo and has its key and IV saved to GatewayKeyStore before the whole
 * list is delivered. A reply flagged as failed is reported as a SERVER error carrying the reply's
 * error message. An empty result list saves no keys and delivers an empty list.
 */
package cn.calvito.le_android_sdk.NET;

import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.sdk.MyAES.AESInfo;
import cn.calvito.sdk.MyAES.GatewayKey;
import cn.calvito.sdk.MyAES.GatewayKeyStore;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseGatewayList;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;

final class GatewayListCallback
  extends StringCallback
{
  /**
   * Receives either the finished gateway list or the error; this class never passes on raw JSON.
   */
  final JsonCallback callback;

  GatewayListCallback(JsonCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public void onError(AppException e)
  {
    Logger2.error("获取到数据 getGateWayList 2：" + e.getMessage());
    this.callback.onError(e);
  }
  
  @Override
  public void onSuccess(String response)
  {
    Logger2.error("获取到数据 getGateWayList 1：" + response);
    Gson gson = new Gson();
    ArrayList gateways = new ArrayList();
    ResponseGatewayList gatewayList = gson.fromJson(response, ResponseGatewayList.class);
    // Parsing happens outside any try block, so an exception from fromJson is not turned into an
    // onError call here.
    if (gatewayList.isSuccess())
    {
      List<ResponseGatewayList.ResultBean> result = gatewayList.getResult();
      int i = 0;
      while (i < result.size())
      {
        GatewayInfo gatewayInfo = new GatewayInfo();
        gatewayInfo.setTCP(true);
        gatewayInfo.setId(result.get(i).getId());
        gatewayInfo.setVer(result.get(i).getVersion());
        gatewayInfo.setTitle(result.get(i).getName());
        String str;
        // The mapping is inverted: rightType 1 becomes right_flag "0", and any other value becomes
        // "1".
        if (result.get(i).getRightType() == 1) {
          str = "0";
        } else {
          str = "1";
        }
        gatewayInfo.setRight_flag(str);
        gatewayInfo.setIp(result.get(i).getIp());
        gatewayInfo.setBind(true);
        // Online gateways get status "1" and offline ones "2"; "0" is never produced here.
        if (result.get(i).getIsOnline()) {
          str = "1";
        } else {
          str = "2";
        }
        gatewayInfo.setStatus(str);
        // The key is the raw bytes of the localKey string, not a hex decode of it, while the IV is
        // hex-decoded from the shared default IV.
        gatewayInfo.setNewKey(result.get(i).getLocalKey().getBytes());
        gatewayInfo.setNewIv(Hex.decode(AESInfo.getInstance().defaultIv));
        GatewayKey key = new GatewayKey(gatewayInfo.getId(), gatewayInfo.getNewKey(), gatewayInfo.getNewIv());
        // The key is stored before the list reaches the callback, so the callback can already look
        // up each gateway's key by id.
        GatewayKeyStore.getInstance(SdkApplication.instance).saveKey(key);
        gatewayInfo.setMode(2);
        gateways.add(gatewayInfo);
        i++;
      }
      this.callback.onSuccess(gateways);
    }
    else
    {
      this.callback.onError(new AppException(AppException.ErrorType.SERVER, gatewayList.getErrorMsg()));
    }
  }
}
