/*
 * Reads the phone number passed to init, decrypts the platform AppId and AppSecret, hands them
 * with the host to the DeviceBusiness singleton, and then attempts a phone login. userLogin
 * receives the login result on a Handler. On success it caches the phone and sets the access
 * token. On an unbound result it can show a bind dialog whose success calls userLogin again. The
 * outcome is broadcast through LCobservable. loadChannelList replaces the shared static channel
 * list and broadcasts an update, and the static fields phone, channelInfoList and isSureNoBindLc
 * are shared by all callers.
 */
package com.lorreno.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.sdk.MyAES.AESInfo;
import cn.calvito.sdk.MyAES.AesCipher;
import cn.calvito.sdk.MyAES.TextEncoder;
import cn.calvito.tools.PreferenceStore;

import com.quanofen.config.AppKeys;
import com.lorreno.demo.business.DeviceBusiness;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.dialog.EmailBindDialog;
import com.lorreno.demo.dialog.PhoneBindDialog;
import com.lorreno.demo.listener.LoginActionListener;
import com.lorreno.demo.old.LCnotifyMessage;
import com.lorreno.demo.old.LCobservable;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Hex;

public class LCmediaPlayApp {

    /**
     * Set by init from the decrypted values and passed on to DeviceBusiness.init; both use the
     * same key and IV from AESInfo.
     */
    private static String LECHENG_APPID = ""; //为乐橙开放平台的AppId
    private static String LECHENG_APPSECRET = ""; //为乐橙开放平台的AppSecret
    private static final String LC_NET_HOST = "openapi.lorreno.cn:443";

    /**
     * Replaced with a new list object by loadChannelList on success rather than mutated, so code
     * holding the previous reference keeps the old contents.
     */
    public static ArrayList<ChannelInfo> channelInfoList = new ArrayList<ChannelInfo>();

    /**
     * Set to true only on an unbound login result and to false only on success; a failed login
     * leaves it unchanged.
     */
    public static boolean isSureNoBindLc = false;//是否确定没绑定乐橙

    /**
     * Matched against msg.what in the userLogin handler; any other value falls through the switch
     * without effect.
     */
    private static final int REQUEST_SUCCESS = 0;
    private static final int REQUEST_FAIL = -1;
    private static final int RESULT_UNBIND = 1;

    /**
     * Set by init and read by userLogin, so calling userLogin before init posts UserLoginFail
     * because phone is still null.
     */
    public static String phone;

    /**
     * Any exception from decryption, DeviceBusiness.init or the login call is caught and only
     * printed, so the caller gets no failure signal and later steps in the try are skipped.
     */
    public static void init(String phone){
        Logger2.info("[LCmediaPlayApp] init");
        LCmediaPlayApp.phone = phone;
        try {
            AESInfo aesInfo = new AESInfo();
            // AppId和AppSecret以密文保存，运行时解密
            LECHENG_APPID = AesCipher.decrypt( Hex.decode(aesInfo.KeyV2), Hex.decode(aesInfo.IvV2), TextEncoder.encode(AppKeys.ENCRYPTED_APP_ID));
            LECHENG_APPSECRET = AesCipher.decrypt( Hex.decode(aesInfo.KeyV2), Hex.decode(aesInfo.IvV2), TextEncoder.encode(AppKeys.ENCRYPTED_APP_SECRET));
            Logger2.info("[LCmediaPlayApp]AppId:"+LECHENG_APPID);
            Logger2.info("[LCmediaPlayApp]AppSecret loaded");
            DeviceBusiness.getInstance().init(LECHENG_APPID,LECHENG_APPSECRET,LC_NET_HOST);
            // A null activity means an unbound result only sets isSureNoBindLc; a later userLogin
            // call with an activity is needed to show the bind dialog.
            userLogin(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 加载通道数据
     */
    public static void loadChannelList() {
        // Data is collected into a fresh list and published only in the callback. If result.data
        // is not a List, the cast throws, and an empty list is still published.
        final ArrayList<ChannelInfo> channelInfoTemp = new ArrayList<>();
        DeviceBusiness.getInstance().getChannelList(new DeviceBusiness.ResultCallback(){
            @Override
            public void onResult(int code, Object response) {
                // Responses that are not a BusinessResult are ignored, with no list change and no
                // notification.
                if(response instanceof DeviceBusiness.BusinessResult){
                    DeviceBusiness.BusinessResult result = (DeviceBusiness.BusinessResult) response;
                    if(code == 0){
                        try {
                            channelInfoTemp.addAll((List<ChannelInfo>) result.data);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        channelInfoList = channelInfoTemp;
                        // Observers are told with the literal key "updete" and must match that
                        // exact string.
                        LCobservable.getInstance().postStatus(new LCnotifyMessage("updete",""));
                    }else{
                        // On a non-zero code the existing channelInfoList is kept and the server's
                        // desc is broadcast under "showError".
                        EventNotifier.getInstance().notifyChanged(new KeyValue("showError",result.desc));
                    }
                }
            }
        });
    }

    /**
     * 用手机号登录乐橙账号，未绑定时弹出绑定对话框
     */
    @SuppressLint("HandlerLeak")
    public static void userLogin(Activity activity) {
        // Only the length is checked (exactly 11 characters); the content is not validated.
        if(phone!=null && phone.length() == 11){
        // new Handler() binds to the calling thread's Looper, so userLogin must run on a thread
        // that has one, such as the main thread.
        DeviceBusiness.getInstance().loginByPhone(phone, new Handler() {
           @Override
           public void handleMessage(Message msg) {
               Logger2.info("[LCmediaPlayApp]userlogin:"+msg.what+"_"+msg.obj);
              switch (msg.what){
              case REQUEST_SUCCESS://绑定成功直接拿去accessToken
                  isSureNoBindLc = false;
                 //缓存摄像头账号
                 String user = PreferenceStore.getInstance().getString("login_user_name");
                 Logger2.info("[LCmediaPlayApp]缓存摄像头账号: K:"+user+" V:"+phone);
                 // Caches the phone under a key built from the stored login user name, so each app
                 // user maps to its own camera phone.
                 PreferenceStore.getInstance().put("LcPhone:"+user, phone);
                 // On success msg.obj is taken to be the access token string.
                 DeviceBusiness.getInstance().setToken((String) msg.obj);
                 LCobservable.getInstance().postStatus(new LCnotifyMessage("UserLoginSuccess",null));
                 break;
              case RESULT_UNBIND://未被绑定，应该先去绑定，绑定之后再请求一次登录去拿accessToken
                  isSureNoBindLc = true;
                  if(null!=activity){
                      //绑定手机号
                      final String userName = PreferenceStore.getInstance().getString("login_user_name");
                      LoginActionListener listener = new LoginActionListener() {
                          @Override
                          public void onBindSuccess() {
                              // Retries login after binding so the token is fetched; another
                              // unbound result would show the dialog again.
                              userLogin(activity);
                          }

                          @Override
                          public void onCancel() {
                              // Cancelling the bind closes the host activity.
                              activity.finish();
                          }
                      };
                      // Both branches build the dialog with the same phone and listener and block
                      // dismissal by touching outside; only the dialog type depends on whether the
                      // stored user name contains "@".
                      if(userName.contains("@")){//绑定邮箱就用邮箱
                          EmailBindDialog dialog = new EmailBindDialog(activity,phone);
                          dialog.setCanceledOnTouchOutside(false);
                          dialog.setListener(listener);
                          dialog.show();
                      }else{//不管电话还是url名称，都用手机号
                          PhoneBindDialog dialog = new PhoneBindDialog(activity,phone);
                          dialog.setCanceledOnTouchOutside(false);
                          dialog.setListener(listener);
                          dialog.show();
                      }
                  }
                  break;
              case REQUEST_FAIL:
                 // msg.obj is forwarded as the failure detail.
                 LCobservable.getInstance().postStatus(new LCnotifyMessage("UserLoginFail",msg.obj));
                 break;
              }
           }
        });}else{
            Logger2.info("[LCmediaPlayApp]号码不是11位");
            // Observers get the same UserLoginFail key as a server failure, but with a null
            // payload.
            LCobservable.getInstance().postStatus(new LCnotifyMessage("UserLoginFail",null));
        }
    }

}
