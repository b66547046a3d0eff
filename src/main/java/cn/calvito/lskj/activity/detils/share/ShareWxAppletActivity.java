/*
 * Requests a mini-program share code from a server and shows the result as a QR code. The user may
 * pick a device, area and scene through ShareSelectDialog. Pressing the get-code button fills a
 * WxAppletCodeBean from those picks, the current gateway and the token, then posts its fields as a
 * form-style string. On a reply containing "true", it serializes a WxAppletShareInfo with Gson and
 * draws it with showQrCode. Errors from the request are only printed.
 */
package cn.calvito.lskj.activity.detils.share;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.activity.detils.share.select.ShareSelectDialog;
import cn.calvito.lskj.activity.detils.share.select.ShareSelectListener;
import cn.calvito.lskj.base.WxAppletCodeBean;
import cn.calvito.lskj.utils.SingleToast;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.google.gson.Gson;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.calvito.lskj_base.helper.QrCodeGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微信小程序分享
 */
public class ShareWxAppletActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private WxAppletCodeBean codeBean;

    private LinearLayout timeLayout, contentLayout;
    private Button getCodeBtn;
    private ShareSelectDialog selectDialog;

    /**
     * Serial numbers chosen in the selection dialog; null until a selection arrives, and sent as
     * they are with the request.
     */
    String deviceSn, areaSn, sceneSn;
    TextView selectStateText;
    WxAppletShareInfo shareInfo;

    /**
     * Draws sth as a square QR image 70% of the screen width; an encoding failure shows a toast
     * and closes the activity.
     */
    final void showQrCode(String sth) {
        try {
            int size = (int) (getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.7);//定义二维码图片大小
            Bitmap bitmap = QrCodeGenerator.encodeQrCode(sth, size, size, null);
            qrImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            SingleToast.getInstance().showResToast(getApplicationContext(), R.string.share_un_know_error);
            this.finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_wxapplet;
    }

    @Override
    protected void initView() {
        initByBaseToolbar("分享到小程序");
        qrImage = (ImageView) findViewById(R.id.iv_code);
        timeLayout = (LinearLayout) findViewById(R.id.llayout_available_time);
        contentLayout = (LinearLayout) findViewById(R.id.llayout_available_content);
        selectStateText = (TextView) findViewById(R.id.tv_select_content_state);
        getCodeBtn = (Button) findViewById(R.id.btn_get_code);
        timeLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        getCodeBtn.setOnClickListener(this);
        selectDialog = new ShareSelectDialog(this);
    }

    private ImageView qrImage;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llayout_available_content:
                // A new listener is set on every click, replacing the previous one, before the
                // dialog opens.
                selectDialog.setListener(new ShareSelectListener() {
                    @Override
                    public void onSelected(String deviceSn1, String areaSn1, String sceneSn1) {
                        deviceSn = deviceSn1;
                        areaSn = areaSn1;
                        sceneSn = sceneSn1;
                        // The label changes only when at least one pick is non-empty; an all-empty
                        // selection leaves its previous text.
                        if (!TextUtils.isEmpty(deviceSn) || !TextUtils.isEmpty(areaSn) || !TextUtils.isEmpty(sceneSn)) {
                            selectStateText.setText("已选择");
                        }
                    }
                });
                selectDialog.show();
                break;
            case R.id.btn_get_code:
                codeBean = new WxAppletCodeBean();
                // Requires a current gateway, since currentGateway is dereferenced without a
                // check.
                codeBean.setGatewayId(SdkApplication.instance.currentGateway.getId());
                codeBean.setToken(SdkApplication.instance.getToken());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Codes take effect five minutes from now: pressing at 10:00:00 gives an effective
                // time of 10:05:00 in the device's time zone, and the same millisecond value
                // becomes the share id.
                long time = System.currentTimeMillis() + 5 * 60 * 1000;
                codeBean.setEffectiveTime(simpleDateFormat.format(new Date(time)));
                // Each code stays usable for 60 minutes, sent as the availabletime field.
                codeBean.setAvailableTimeMin(60);
                codeBean.setAvailableDeviceSn(deviceSn);
                codeBean.setAvailableAreaSn(areaSn);
                codeBean.setAvailableSceneSn(sceneSn);

                shareInfo = new WxAppletShareInfo(this);
                shareInfo.setPath(codeBean.getGatewayId());
                shareInfo.setShareId(time);
                Request request = new Request("https://share.example/WxApplet/AddWxAppletCode.php", Request.RequestMethod.POST);
                // Values are joined without URL encoding: a selection never made becomes the text
                // "null", and the effective time keeps its space and colons.
                String tag = "gatewayid=" + codeBean.getGatewayId() + "&token=" + codeBean.getToken();
                tag += "&devices=" + codeBean.getAvailableDeviceSn();
                tag += "&area=" + codeBean.getAvailableAreaSn();
                tag += "&scene=" + codeBean.getAvailableSceneSn();
                tag += "&effective=" + codeBean.getEffectiveTime();
                // The sharer is the name saved under "login_user_name" in preferences.
                tag += "&share=" + PrefsUtil.getInstance().getString("login_user_name");
                tag += "&availabletime=" + codeBean.getAvailableTimeMin();
                request.tag = tag;
                request.setCallback(new StringCallback() {
                    @Override
                    public void onError(AppException e) {
                        System.out.println("2.=============== " + e.getMessage());

                    }

                    @Override
                    public void onSuccess(String s) {
                        System.out.println("1.=============== " + s);
                        // Success is any response containing the substring "true"; anything else
                        // produces no code and no message.
                        if (s.contains("true")) {
                            // shareInfo is read when the response arrives, so a second press
                            // before then makes this draw the newer share info.
                            String sth = new Gson().toJson(shareInfo);
                            showQrCode(sth);
                        }
                    }
                });
                RequestManager.getInstance().addRequest(request);
                break;
        }
    }
}
