/*
 * Turns the QQ SDK's login callbacks into one QQOAuthInfo and hands it to the subclass through
 * onResult. The status is set to cancel, error with the SDK error appended, exception, or success;
 * on success the open ID, token and expiry are also filled in.
 */
package cn.calvito.lskj.qq;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public abstract class OAuthListener implements IUiListener {

    // 授权结果处理类
    private QQOAuthInfo result = new QQOAuthInfo();

    protected abstract void onResult(QQOAuthInfo result);

    // 授权取消
    @Override
    public void onCancel() {
        result.status = "cancel";
        onResult(result);
    }

    /* 授权失败 */
    @Override
    public void onError(UiError e) {
        result.status = "error:" + e.a;
        onResult(result);
    }

    /**
     * 授权成功
     */
    @Override
    public void onComplete(Object response) {
        if (response == null) {
            result.status = "exception"; //发生异常
            onResult(result);
            return;
        }
        try {

            // A response that is not a JSONObject, or one missing any of the three keys, goes to
            // the catch block.
            JSONObject obj = (JSONObject) response;
            String openID = obj.getString("openid");
            String accessToken = obj.getString("access_token");
            String expires = obj.getString("expires_in");

            // The fields are set only after all three reads succeed, so on failure they keep
            // whatever values they had before.
            result.status = "success";
            result.setAccessToken(accessToken);
            result.setOpenID(openID);
            result.setExpiresIn(expires);

        } catch (Exception e) {
            result.status = "exception"; //发生异常
        }
        // Reached on both success and exception, so onResult runs exactly once for each
        // onComplete.
        onResult(result);
    }
}
