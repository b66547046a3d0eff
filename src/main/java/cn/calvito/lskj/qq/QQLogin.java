/*
 * Runs QQ login in two stages. It lazily creates one shared Tencent instance and starts the SDK
 * login with a new OAuthListener. On success it passes the token values to that instance and
 * requests the user's profile. The caller's callback receives either the failed login result or
 * the profile result.
 */
package cn.calvito.lskj.qq;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.a_2;
import com.tencent.tauth.Tencent;

public class QQLogin {

    /**
     * Static, so a single instance is shared by login, getUserInfo and UserInfoListener for the
     * life of the process.
     */
    public static Tencent tencent;
    /**
     * Replaced on every login call, so only the most recent listener is kept.
     */
    public static OAuthListener listener;

    public static Tencent getTencent(Context context) {
        if (tencent == null) {
            // Created only once; the context from the first call is the one given to the SDK.
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        }
        return tencent;
    }


    /**
     *
     * @param callback 登陆结果的回调
     */
    public static void login(final Activity activity, final QQCallback callback) {
        getTencent(activity);
        initTencent(activity);
        listener = new OAuthListener() {

            @Override
            protected void onResult(QQOAuthInfo result) {
                // Only the exact status "success" moves on; cancel, error and exception results go
                // straight to the caller.
                if(result.status.equals("success")){
                    //设置qq的openid和token
                    tencent.a(result.getOpenID());
                    tencent.a(result.getAccessToken(), result.getExpiresIn());
                    // The profile request comes only after the instance has received this result's
                    // open ID and token.
                    getUserInfo(activity,callback);
                }else{
                    callback.onComplete(result);
                }
            }
        };
        tencent.a(activity, "all", listener);

    }

    /**
     * 获取用户信息
     */
    public static void getUserInfo(Activity activity, final QQCallback callback){
        // Reads the static tencent field, so login or getTencent must run first, otherwise this
        // throws NullPointerException.
        a_2 mInfo = new a_2(activity, tencent.e());
        mInfo.a( new UserInfoListener() {

            @Override
            protected void onResult(QQUserInfo userInfo) {
                // The object passed here is the shared QQUserInfo singleton, not a fresh copy.
                callback.onComplete(userInfo);
            }
        });
    }

    public static void initTencent(Context context) {
        // getTencent creates the instance first if needed, so this is safe to call before login.
        getTencent(context).a(context);
    }
}
