/*
 * Shows a QR code for a URL passed in the launching Intent under "input_url" and adds menu actions
 * that open that URL in a viewer or copy it to the clipboard. onCreate reads the extra into
 * shareUrl, then showQrCode draws it into qrImage, which initView looks up. The menu handlers read
 * shareUrl too.
 */
package cn.calvito.lskj.activity.leftmenu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import cn.calvito.lskj.utils.SingleToast;

import com.deng.zndj.R;
import com.calvito.lskj_base.base.BaseAppCompatActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ShareAppActivity extends BaseAppCompatActivity {


    /**
     * Replaced in onCreate by the "input_url" extra, so it is null when the extra is absent.
     */
    private String shareUrl = "";

    private ImageView qrImage;

    /**
     * 显示二维码
     */
    private void showQrCode() {
        try {
            // The QR side is 80% of the screen width in pixels, for example 1080 px gives an 864
            // by 864 bitmap.
            int screenWidth = (int) (getApplicationContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            // The launcher icon bitmap is passed as the logo argument.
            Bitmap qrCodeBitmap = CodeUtils.createImage(shareUrl, screenWidth, screenWidth,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            qrImage.setImageBitmap(qrCodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            SingleToast.getInstance().showResToast(getApplicationContext(), R.string.share_un_know_error);
            finish();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_app;
    }

    @Override
    protected void initView() {
        initByBaseToolbar(getString(R.string.app_share_app_title));
        qrImage = (ImageView) mRootView.findViewById(R.id.iv_share_app_img);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUrl = getIntent().getStringExtra("input_url");
        // Without a URL, no QR code is drawn, but the activity stays open with its menu.
        if (shareUrl != null)
            showQrCode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share_app, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_share_app) {

            // With no URL, the tap is consumed and nothing is opened.
            if (shareUrl == null)
                return true;
            Uri uri = Uri.parse(shareUrl);
            // ACTION_VIEW lets the system choose an app for the URL, such as a browser for an http
            // link.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menu_share_copy_url) {

            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies shareUrl as plain text with the label "text".
            ClipData clipData = ClipData.newPlainText("text", shareUrl);
            clip.setPrimaryClip(clipData);
            Toast.makeText(getApplicationContext(), getString(R.string.app_copy_success),
                    Toast.LENGTH_SHORT).show();
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

}
