/*
 * Shows a QR code built from the "qr_code" extra, optionally with the gateway id from "gateInfoId"
 * merged into it, and prefixes the hint text with the user's name. initViews reads the extras,
 * rewrites the text when SdkApplication.shareWithGatewayId is set, and then renders it. A share
 * menu item, shown only under the conditions in onCreateOptionsMenu, opens ShareWxAppletActivity.
 */
package cn.calvito.lskj.activity.detils.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.SingleToast;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.QrCodeGenerator;

public class SharePreActivity extends AppCompatActivityPresenter<ShareHolder> {
    /**
     * Replaced by the "qr_code" extra in initViews before the code is drawn.
     */
    private String qrCode = "nukown error";

    private String gateInfoId = "";

    private void generateQrCode() {
        try {
            // The square image is 70% of the screen width, e.g. 756 px on a display 1080 px wide.
            int size=(int)(getApplicationContext().getResources().getDisplayMetrics().widthPixels*0.7);//定义二维码图片大小
            Bitmap bitmap = QrCodeGenerator.encodeQrCode(qrCode, size, size,null);
            delegate.imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            SingleToast.getInstance().showResToast(getApplicationContext(), R.string.share_un_know_error);
            this.finish();
        }
    }

    @Override
    protected Class<ShareHolder> getDelegateClass() {
        return ShareHolder.class;
    }

    @Override
    protected void initViews() {
        setSupportActionBar(delegate.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        delegate.inflateContent(R.layout.activity_share_pre);
        delegate.setTitle(getString(R.string.share_power));
        qrCode = getIntent().getStringExtra("qr_code");
        gateInfoId = getIntent().getStringExtra("gateInfoId");
        String hintStr = delegate.hintText.getText().toString();
        // Falls back to the login name when the user's name is empty.
        if(!UserInfoCenter.getInstance().getName().equals("")){
            delegate.hintText.setText(UserInfoCenter.getInstance().getName()+" "+hintStr);
        }else{
            delegate.hintText.setText(UserInfoCenter.getInstance().getLoginame()+" "+hintStr);
        }

        if(SdkApplication.shareWithGatewayId) {
            // Treats the text as a JSON object: every "}", newline and space is removed, then a
            // gwId field and a closing brace are appended, so {"a": "b"} with id G1 becomes
            // {"a":"b","gwId":"G1"}. Spaces inside values are removed too.
            qrCode = qrCode.replace("}","");
            qrCode = qrCode.replace("\n","");
            qrCode = qrCode.replace(" ","");
            qrCode = qrCode + ",\"gwId\":\"" + gateInfoId + "\"}";
        }

        generateQrCode();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share menu needs all three: a package name containing "calvito.lskj", the "IS_DEBUG"
        // pref, and a current gateway whose id equals gateInfoId.
        boolean public_version = PrefsUtil.getInstance().getBoolean("IS_DEBUG");
        if ( getPackageName().contains("calvito.lskj") && public_version ){
            if(SdkApplication.getInstance().currentGateway!=null&& SdkApplication.getInstance().currentGateway.getId().equals(gateInfoId))
            getMenuInflater().inflate(R.menu.share_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_share:
                startActivity(new Intent(this,ShareWxAppletActivity.class));
                break;
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }
        // Both handled items still pass through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
