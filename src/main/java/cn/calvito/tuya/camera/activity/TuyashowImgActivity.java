/*
 * Displays the image at the "img_url" intent extra through the shared ImageLoader instance, and
 * closes at once when that extra is missing or empty.
 */
package cn.calvito.tuya.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import cn.calvito.tuya.camera.LayoutIds;
import cn.calvito.tuya.camera.ViewIds;

import com.nostra13.universalimageloader.core.ImageLoader;

public class TuyashowImgActivity extends Activity {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityShowImg);
        imageView = findViewById(ViewIds.imageView);
        String imgUrl = getIntent().getStringExtra("img_url");
        if (imgUrl == null || imgUrl.length() == 0) {
            finish();
            // finish() does not stop onCreate, so the return keeps displayImage from running
            // without a URL.
            return;
        }
        ImageLoader.getInstance().displayImage(imgUrl, imageView);
    }
}
