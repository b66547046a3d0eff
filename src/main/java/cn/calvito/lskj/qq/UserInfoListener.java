/*
 * Maps the SDK's profile-request callbacks onto the shared QQUserInfo singleton and then calls
 * onResult with it. Every outcome sets the status. On success it also fills the profile fields and
 * copies two values from QQLogin's Tencent instance.
 */
package cn.calvito.lskj.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public abstract class UserInfoListener implements IUiListener {

    // 授权结果处理类
    private QQUserInfo userInfo = QQUserInfo.getInstance();

    protected abstract void onResult(QQUserInfo result);

    // 授权取消
    @Override
    public void onCancel() {
        userInfo.status = "cancel";
        onResult(userInfo);
    }

    /**
     * 授权失败
     */
    @Override
    public void onError(UiError e) {
        // Like OAuthListener, the status is "error:" followed by a value from the SDK's error.
        userInfo.status = "error:" + e.a;
        onResult(userInfo);
    }

    /**
     * 授权成功
     */
    @Override
    public void onComplete(Object response) {
        if (response == null) {
            userInfo.status = "exception"; //发生异常
            onResult(userInfo);
            return;
        }
        try {

            JSONObject obj = (JSONObject) response;

            String nickname = obj.getString("nickname");
            String gender = obj.getString("gender");
            String figureurl_qq_1 = obj.getString("figureurl_qq_1");
            // Province and city are concatenated directly, so an empty province leaves just the
            // city.
            String city = obj.getString("province") + obj.getString("city");


            // Reached only after every key is read; a missing key skips these setters, so earlier
            // profile values remain under status exception.
            userInfo.status = "success";
            userInfo.setCity(city);
            userInfo.setFigureurl(figureurl_qq_1);
            userInfo.setGender(gender);
            userInfo.setNickname(nickname);
            // Needs QQLogin.tencent to be set, which is the case when this listener comes from
            // getUserInfo.
            userInfo.setAccessToken(QQLogin.tencent.c());
            userInfo.setOpenID(QQLogin.tencent.d());

        } catch (Exception e) {
            userInfo.status = "exception"; //发生异常
        }
        // Runs after both success and exception, so onResult fires once per onComplete.
        onResult(userInfo);
    }
}
