/*
 * Shows a QR code built from a string the caller supplies, a help link that opens the no-sound
 * hint dialog, and a next button that moves the flow to pager index 4. showQrCode needs initView
 * to have run first so that qrImage exists.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.lskj_base.base.ContentBasePager;
import com.calvito.lskj_base.helper.QrCodeGenerator;

/**
 * 二维码页
 */
public class QrCodePager extends ContentBasePager{
    private ImageView qrImage;
    private TextView helpLink;

    public QrCodePager(Activity activity) {
        super(activity);
    }

    public  void showQrCode(String qrContent){
        // Encodes the string at a size of 300 by 300 with null as the last argument. The new
        // bitmap replaces any image shown before.
        Bitmap qrCode = QrCodeGenerator.encodeQrCode(qrContent, 300, 300 , null);
        qrImage.setImageBitmap(qrCode);
    }

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, cn.calvito.tuya.camera.LayoutIds.qrCodePage,null);
        qrImage = mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.qrCodeImage);
        helpLink = mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.helpLink);
        helpLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpLink.getPaint().setAntiAlias(true);
        helpLink.setOnClickListener(new NoSoundHintClickListener(this));
        mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.nextButton).setOnClickListener(new SwitchToPage4Listener(this));
        return mRootView;
    }


}
