/*
 * Wraps the GizWifiSDK singleton for account login, registration, device binding and subscription,
 * and relays the SDK's asynchronous results to a single registered GizWifiCallBack. The uid and
 * token are persisted in the "set" SharedPreferences, loaded when the instance is built, and
 * rewritten on each successful login; the login and registration methods remember the account name
 * and password in memory so that userLogin() can log in again when discovery reports an expired or
 * invalid token. Binding and subscribing look up a product secret by the position of the device's
 * product key in ProductKeyList, so the key and secret lists must be parallel. The SDK listener is
 * only installed by setGizWifiCallBack, so results such as a successful login are only saved once
 * that has been called.
 */
package com.calvirio.sdk.wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.calvirio.sdk.api.YkanSDKManager;
import com.calvirio.sdk.giz.GosDeploy;
import com.calvirio.sdk.model.YKUserAccountType;
import com.calvirio.sdk.utils.Logger;
import com.calvirio.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    private Context ctx;
    protected final static String TAG = DeviceManager.class.getSimpleName();
    private SharedPreferences spf;

    /**
     * Singleton holder, volatile so the double-checked locking in instanceDeviceManager sees a
     * fully built instance.
     */
    private static volatile DeviceManager wifiConfigManager;
    /**
     * Holds whatever list getCanUseGizWifiDevice last fetched from the SDK.
     */
    private List<GizWifiDevice> listGizWifiDevice = new ArrayList<>();

    /**
     * loginName and loginPWD live only in memory and start empty, so userLogin() does nothing for
     * normal logins until a login, register or reset method has set them.
     */
    private String uid,loginName="",loginPWD="";
    private String token;
    private String appId;

    /**
     * Set to the current time in millis when a token is saved; stays 0 if none was ever saved,
     * which makes isneedLogin return true.
     */
    private long intervalTime; // 登录间隔时间
    /**
     * 1000*60*60*24*7 = 604,800,000 ms, the age after which isneedLogin demands a new login.
     */
    private static final long SCHEDULER_DURING = 1000 * 60 * 60 * 24 * 7;//保留开发者登录Token为1周


    /**
     * Position i of ProductKeyList pairs with position i of ProductSecretList; bind and subscribe
     * rely on that pairing.
     */
    private List<String> ProductKeyList;
    private List<String> ProductSecretList;
    /**
     * Null until setGizWifiCallBack is called; every SDK callback below checks it before
     * forwarding.
     */
    GizWifiCallBack callback;
    /**
     * Chooses the path userLogin() takes when it logs in again: the stored name and password, or
     * anonymous login.
     */
    private int LoginType = LoginNormal;

    public static final int LoginAnonymous = 1; //匿名登陆
    public static final int LoginNormal = 2; //用户登陆

    private GizWifiSDKListener gizWifiSDKListener = new GizWifiSDKListener() {

        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            if(callback !=null){
                callback.didChangeUserPasswordCd(result);
            }
        }

        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            Logger.d(TAG,"didDiscovered -> deviceList size:"+deviceList.size());
            // An expired or invalid token starts a new login first; the callback still receives
            // the original error and device list afterwards.
            switch (result){
                case GIZ_OPENAPI_TOKEN_EXPIRED:{
                    userLogin();
                }break;
                case GIZ_OPENAPI_TOKEN_INVALID:{
                    userLogin();
                }break;
            }
            if(!Utility.isEmpty(callback)){
                callback.discoveredrCb(result,deviceList);
            }
        }

        /*获取sdk初始化状态*/
        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
            // A start-success SDK event reports initialisation done to the YkanSDKManager init
            // listener with code 1; token events are passed on as onTokenInvalid.
            if (eventType == GizEventType.GizEventSDK) {
                // SDK事件
                if("GIZ_SDK_START_SUCCESS".equals(eventMessage) ){//SDK初始化完成，可以正常使用SDK功能
                    YkanSDKManager.getInstance().getInitYkanListener().onInitFinish(1,"");
                }
                Log.e("GizWifiSDK123", "SDK event happened: " + eventID + ", " + eventMessage);
            }else if (eventType == GizEventType.GizEventToken){
                if(callback != null){
                    callback.onTokenInvalid();
                }
            }

        }

        @Override
        public void didRegisterUser(GizWifiErrorCode result, String uid, String token) {
            Logger.d(TAG,"didRegisterUser result:"+result + " uid:"+uid);
            if(!Utility.isEmpty(callback)){
                callback.registerUserCb(result,uid,token);
            }
        }

        @Override
        public void didRequestSendPhoneSMSCode(GizWifiErrorCode result, String token) {
            if(callback!=null){
                callback.didRequestSendPhoneSMSCodeCb(result);
            }
        }

        @Override
        public void didSetDeviceOnboarding(GizWifiErrorCode result, GizWifiDevice device) {
            super.didSetDeviceOnboarding(result, device);
            //绑定
            if(callback!=null){
                // The values default to empty strings so the callback gets no null strings, even
                // when the device is null or a field is empty.
                String mac = "", did = "", ProductKey = "";
                if(device != null){
                    mac = (TextUtils.isEmpty(device.getMacAddress()))?"":device.getMacAddress();
                    did = (TextUtils.isEmpty(device.getDid()))?"":device.getDid();
                    ProductKey = (TextUtils.isEmpty(device.getProductKey()))?"":device.getProductKey();
                }
                callback.setDeviceOnboardingCb(result,mac,did,ProductKey);
            }
            // The second callback receives the raw device object, which may be null.
            if(callback!=null){
                callback.setDeviceOnboardingCbX(result,device);
            }

        }

        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            //绑定
            Logger.d(TAG,"didBindDevice result:"+result+" did:"+did);
            if(!Utility.isEmpty(callback)){
                callback.didBindDeviceCd(result,did);
            }
            if(result == GizWifiErrorCode.GIZ_SDK_SUCCESS){
                Logger.d(TAG,"绑定成功");
            }else{
                Logger.d(TAG,"绑定失败");
            }


        }

        @Override
        public void didUnbindDevice(GizWifiErrorCode result, String did){
            //解绑
            if(callback!=null){
                callback.didUnbindDeviceCd(result,did);
            }

            if(result == GizWifiErrorCode.GIZ_SDK_SUCCESS){
                Logger.d(TAG,"解除绑定成功");
            }else{
                Logger.d(TAG,"解除绑定失败");
            }

        }

        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            Logger.d(TAG,"didUserLogin -> deviceList uid:"+uid);
            // Only a successful login persists uid and token, which restarts the one-week window
            // checked by isneedLogin.
            if(result == GizWifiErrorCode.GIZ_SDK_SUCCESS){
                saveUserToken(uid,token);
            }
            if(!Utility.isEmpty(callback)){
                callback.userLoginCb(result,uid,token);
            }
        }

        @Override
        public void didTransAnonymousUser(GizWifiErrorCode result) {
            super.didTransAnonymousUser(result);
            if(callback!=null){
                callback.didTransAnonymousUser(result);
            }
        }
    };


    private GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {
        /**
         *  设置订阅/取消订阅的回调
         * @param result             错误码。
         * @param device             被订阅/取消订阅的设备实例
         * @param isSubscribed       订阅状态。YES 为已订阅状态，NO 为已取消订阅状态
         */
        @Override
        public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device, boolean isSubscribed) {
            Logger.d(TAG,"didSetSubscribe result:"+result.getResult());
            if(!Utility.isEmpty(callback)){
                callback.didSetSubscribeCd(result,device,isSubscribed);
            }
            if(result == GizWifiErrorCode.GIZ_SDK_SUCCESS){
                Logger.d(TAG,"订阅成功");
            }else{
                Logger.d(TAG,"订阅失败");
            }

        }
    };

    /**
     * Restores credentials saved by an earlier session, so isneedLogin can answer without a new
     * login.
     */
    private DeviceManager(Context context) {
        ctx = context;
        spf = ctx.getSharedPreferences("set", Context.MODE_PRIVATE);

        appId = YkanSDKManager.getYKAppID(ctx);
        GosDeploy mGosDeploy = new GosDeploy(ctx);
        ProductKeyList = mGosDeploy.getProductKeyList();
        ProductSecretList = mGosDeploy.getPrductSecret();
        uid = spf.getString("Uid", "");
        token = spf.getString("Token","");
        intervalTime = spf.getLong("intervalTime",0);

    }

    /**
     * Only the first call's context is used to build the instance; later calls return it and
     * ignore their argument.
     */
    public static DeviceManager instanceDeviceManager(Context context) {
        Logger.d(TAG, "instanceDeviceManager wifiConfigManager " + wifiConfigManager);
        if (wifiConfigManager == null) {
            synchronized (DeviceManager.class) {
                if (wifiConfigManager == null) {
                    wifiConfigManager = new DeviceManager(context);
                }
            }
        }
        return wifiConfigManager;
    }

    /**
     * Replaces the lists loaded from GosDeploy; both must keep the same order so each key finds
     * its secret.
     */
    public void setProductKeyList(List<String> list, List<String> psList){ //设置productKey及productSecret列表
        ProductKeyList = list;
        ProductSecretList = psList;
    }

    public void setLoginType(int type) { //1: 匿名登陆  2: 用户登录注册手机 邮箱
        LoginType = type;
    }


    /**
     * 返回SDK当前所检索到的设备列表
     * @return
     */
    public synchronized List<GizWifiDevice> getCanUseGizWifiDevice(){
        // With credentials it asks the cloud for bound devices, whose answer arrives later through
        // didDiscovered; both branches return the SDK's current list immediately, so it may not
        // yet reflect that request.
        Logger.d(TAG,"getCanUseGizWifiDevice: uid:"+uid +"Key List:"+ ProductKeyList);
        if( !uid.isEmpty() && !token.isEmpty()){
            GizWifiSDK.sharedInstance().getBoundDevices(uid,token);
            listGizWifiDevice = GizWifiSDK.sharedInstance().getDeviceList();
        }else{
            listGizWifiDevice = GizWifiSDK.sharedInstance().getDeviceList();
        }

        return listGizWifiDevice;
    }

    public GizWifiDeviceNetStatus getGizWifiDevice(GizWifiDevice gizWifiDevice){
        return gizWifiDevice.getNetStatus();
    }
    /**
     * 判断gizWifiDevice是否在线
     * @param status 设备状态
     */
    public boolean isOnline(GizWifiDeviceNetStatus status){
        boolean isOnline = false;
        // Both online and controlled count as online; every other status gives false.
        isOnline = (status == GizWifiDeviceNetStatus.GizDeviceOnline || GizWifiDeviceNetStatus.GizDeviceControlled == status)?true:false;
        return isOnline;
    }

    /**
     * 保存token和uid用于自动上线使用
     */
    public void saveUserToken(String Uid,String Token){
        // Each value is written and committed on its own, so three synchronous writes happen per
        // save.
        spf.edit().putString("Uid", Uid).commit();
        spf.edit().putString("Token", Token).commit();
        // This timestamp starts the one-week validity window.
        long curTime = System.currentTimeMillis();
        spf.edit().putLong("intervalTime",curTime).commit();

        this.uid = Uid;
        this.token = Token;
        intervalTime = curTime;
        Logger.d(TAG,"saveUserToken: uid:"+uid);
    }

    public boolean isneedLogin(){
      // True when either credential is missing or the token is a week old; saved at time T, it
      // turns true at T + 604,800,000 ms.
      return  uid.isEmpty() || token.isEmpty() || ((System.currentTimeMillis() - intervalTime) >= SCHEDULER_DURING);
    }
    public void exitLogin(){
        // intervalTime is left as is, but the emptied uid already makes isneedLogin true; clearing
        // name and password stops userLogin() from logging in again on the normal path.
        spf.edit().putString("Uid","").commit();
        spf.edit().putString("Token","").commit();
        uid = "";
        token = "";
        loginName = "";
        loginPWD = "";

    }
    /**
     * 发送手机验证码
     */
    public void sendPhoneSmsCode(Context context, String PhoneNumber){
        // Uses the app secret from GosDeploy; the outcome comes back through
        // didRequestSendPhoneSMSCode.
        GosDeploy mGosDeploy = new GosDeploy(context);
        GizWifiSDK.sharedInstance().requestSendPhoneSMSCode(mGosDeploy.getGIZAppSecret(),PhoneNumber);
    }

    /**
     * 绑定设备 -- 绑定指定设备
     */
    public void bindRemoteDevice(GizWifiDevice device){
        // Binding needs a logged-in uid and token and non-empty key and secret lists; otherwise it
        // only logs and returns.
        if(uid.isEmpty() || token.isEmpty() || ProductKeyList == null  || ProductKeyList.isEmpty() || ProductSecretList == null  || ProductSecretList.isEmpty()){
            Logger.d(TAG,"uid或token为空或ProductKeyList为空或productSecret为空或mac为空,无法绑定");
            return;
        }
        String mac = device.getMacAddress();
        String productKey = device.getProductKey();
        // Linear search for the device's product key: with keys [A, B] and key B, index ends at 1
        // and the secret at position 1 is used; with no match index equals the list size.
        int index = 0;
        for (String key: ProductKeyList ) {
            if(key.equals(productKey)){
                break;
            }
            index++;
        }
        if(index >= ProductKeyList.size()){
            Logger.d(TAG,"productKey不在ProductKeyList中,无法绑定");
            return;
        }
        // Reads the secret at the key's position, so the secret list must be at least as long as
        // the key list.
        String productSecret = ProductSecretList.get(index);
        if(!mac.isEmpty()){
            // The outcome arrives asynchronously through didBindDevice.
            GizWifiSDK.sharedInstance().bindRemoteDevice(uid,token,mac,productKey,productSecret,false);
        }else{
            Logger.d(TAG,"mac不能为空");
        }
    }

    /**
     * 解除绑定
     */
    public void unbindDevice(String did){
        // Unbinding needs uid, token and device id; the result arrives through didUnbindDevice.
        if(uid.isEmpty()||token.isEmpty()|did.isEmpty()){
            Logger.d(TAG,"uid或token为空或,无法解除绑定");
            return;
        }
        if(!did.isEmpty()){
            GizWifiSDK.sharedInstance().unbindDevice(uid,token, did);
        }else{
            Logger.d(TAG,"did不能为空");
        }
    }

    /**
     * 注册长连接回调
     */
    public void setGizWifiCallBack(GizWifiCallBack cb){
        // Replaces any earlier callback and installs the SDK listener, which is the only place
        // that listener is registered.
        callback = cb;
        GizWifiSDK.sharedInstance().setListener(gizWifiSDKListener);
    }

    /**
     *  订阅
     */
    public void setSubscribe(GizWifiDevice gizWifiDevice,boolean subscribed){
        // Same guard and product-secret lookup as bindRemoteDevice.
        if(uid.isEmpty() || token.isEmpty() || ProductKeyList == null  || ProductKeyList.isEmpty() || ProductSecretList == null  || ProductSecretList.isEmpty()){
            Logger.d(TAG,"uid或token为空或ProductKeyList为空或productSecret为空或mac为空,无法绑定");
            return;
        }
        String mac = gizWifiDevice.getMacAddress();
        String productKey = gizWifiDevice.getProductKey();
        int index = 0;
        for (String key: ProductKeyList ) {
            if(key.equals(productKey)){
                break;
            }
            index++;
        }
        if(index >= ProductKeyList.size()){
            Logger.d(TAG,"productKey不在ProductKeyList中,无法订阅");
            return;
        }
        String productSecret = ProductSecretList.get(index);
        if(!mac.isEmpty()){
            // The listener that forwards didSetSubscribe to the callback is attached to this
            // device here, right after the subscribe call.
            gizWifiDevice.setSubscribe(productSecret,subscribed);
            gizWifiDevice.setListener(gizWifiDeviceListener);
        }else{
            Logger.d(TAG,"mac不能为空");
        }

    }
    public void setSubscribed(GizWifiDevice device){
        // Subscribes without a product secret and only when the device is not yet subscribed; the
        // listener is attached before the request.
        if (!Utility.isEmpty(device) && !device.isSubscribed()){
            device.setListener(gizWifiDeviceListener);
            device.setSubscribe(true);
        }
    }

    /**
     *  订阅（不检查uid和token）
     */
    public void setTestSubscribe(GizWifiDevice gizWifiDevice,boolean subscribed){
        // Same lookup as setSubscribe but without requiring a uid or token, so it works before
        // login.
        if(ProductKeyList == null  || ProductKeyList.isEmpty() || ProductSecretList == null  || ProductSecretList.isEmpty()){
            Logger.d(TAG,"uid或token为空或ProductKeyList为空或productSecret为空或mac为空,无法绑定");
            return;
        }
        String mac = gizWifiDevice.getMacAddress();
        String productKey = gizWifiDevice.getProductKey();
        int index = 0;
        for (String key: ProductKeyList ) {
            if(key.equals(productKey)){
                break;
            }
            index++;
        }
        if(index >= ProductKeyList.size()){
            Logger.d(TAG,"productKey不在ProductKeyList中,无法订阅");
            return;
        }
        String productSecret = ProductSecretList.get(index);
        if(!mac.isEmpty()){
            gizWifiDevice.setSubscribe(productSecret,subscribed);
            gizWifiDevice.setListener(gizWifiDeviceListener);
        }else{
            Logger.d(TAG,"mac不能为空");
        }

    }

    /**
     * 登录
     */
    public void userLogin(){
        // Used for automatic re-login: normal mode reuses the remembered account, which already
        // carries any appId prefix; any LoginType other than LoginNormal logs in anonymously.
        if(LoginType == LoginNormal){
            if(!TextUtils.isEmpty(loginName)&&!TextUtils.isEmpty(loginPWD)){
            GizWifiSDK.sharedInstance().userLogin(loginName,loginPWD);
            }
        }else{
            userLoginAnonymous();
        }

    }
    @Deprecated
    public void userLogin(String loginName,String loginPWD){
        // The appId prefix is stored with the name so a later userLogin() uses the same account.
        loginName =  appId+loginName;
        this.loginName = loginName;
        this.loginPWD = loginPWD;
        setLoginType(LoginNormal);
        GizWifiSDK.sharedInstance().userLogin(loginName,loginPWD);
        Logger.d(TAG,"loginName: loginName:");
    }

    /**
     * 匿名登陆
     */
    public void userLoginAnonymous(){
        // Switching the type here makes later automatic re-logins anonymous as well.
        setLoginType(LoginAnonymous);
        GizWifiSDK.sharedInstance().userLoginAnonymous();
    }

    /**
     * 注册
     */
    @Deprecated
    public void registerUser(String username,String password,String code, GizUserAccountType type){
        // Prefixes the appId like the other normal-account paths and remembers the credentials for
        // re-login.
        username =  appId+username;
        loginName = username;
        loginPWD = password;
        GizWifiSDK.sharedInstance().registerUser(username,password,code,type);
    }

    /**
     * 重置密码
     * */
    public void resetPassword(String userAccount,String newPassword,String code,YKUserAccountType ykType){
        loginName = userAccount;
        loginPWD = newPassword;
        // Email maps to GizUserEmail and every other value, YKUserNormal included, maps to
        // GizUserPhone; the account is used without the appId prefix.
        GizUserAccountType type = (ykType==YKUserAccountType.YKUserEmail)?GizUserAccountType.GizUserEmail:GizUserAccountType.GizUserPhone;
        GizWifiSDK.sharedInstance().resetPassword(userAccount,code,newPassword,type);
    }
    /**
     * 匿名登陆交互登录
     */
    public void transAnonymousUser(String userAccount,String pwd){
        // Converts the current anonymous session, identified by the stored token, into a normal
        // account whose name carries the appId prefix.
        userAccount = appId+userAccount;
        GizWifiSDK.sharedInstance().transAnonymousUser(token,userAccount,pwd,null,GizUserAccountType.GizUserNormal);
    }
    /**
     * 注册
     */
    public void register(String username, String password, String code, YKUserAccountType ykType){
        String account = "";
        // Only normal accounts get the appId prefix; email and phone accounts are passed as given.
        if(ykType == YKUserAccountType.YKUserNormal){
            account = appId + username;
        }else{
            account = username;
        }
        loginName = account;
        loginPWD = password;
        // Maps each of the three YK account types to its GizWifiSDK type, with phone as the
        // fallback.
        GizUserAccountType type = (ykType == YKUserAccountType.YKUserNormal)?GizUserAccountType.GizUserNormal:
                                  (ykType == YKUserAccountType.YKUserEmail)?GizUserAccountType.GizUserEmail:GizUserAccountType.GizUserPhone;
        GizWifiSDK.sharedInstance().registerUser(account,password,code,type);
    }

    /**
     * 登录
     */
    public void userLogin(String username, String password, YKUserAccountType ykType){
        // Uses the same prefix rule as register, so logging in with the same name and type reaches
        // the account that register created.
        String account = "";
        if(ykType == YKUserAccountType.YKUserNormal){
            account = appId + username;
        }else{
            account = username;
        }
        loginName = account;
        loginPWD = password;
        setLoginType(LoginNormal);
        GizWifiSDK.sharedInstance().userLogin(account,password);
        Logger.d(TAG,"loginName: loginName:");
    }
}
