/*
 * Shows one sensor across two swipeable pages, a TempDetailFragment and a TempLinkFragment, with
 * two dot images marking the current page. onCreate wires the views first. loadDevice then finds
 * the device in MyApplication's c2Devices whose serial number came in the "DeviceSn" extra, titles
 * the screen with its name and builds the pager. On message code 118 the device is looked up again
 * by serial and the fresh object is pushed into both fragments.
 */
package cn.calvito.lskj.activity.sensor.detail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.BaseWatchActivity;
import cn.calvito.lskj.pager.RootViewPagerAdapter;
import cn.calvito.lskj.fragment.BasePageFragment;
import cn.calvito.lskj.listener.DeviceInfoLongClickListener;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.ArrayList;

public class SensorDetailActivity extends BaseWatchActivity {
    private TextView titleText;
    private ViewPager viewPager;
    ImageView dotOne,dotTwo;

    TempDetailFragment tempFragment;
    TempLinkFragment detailFragment;
    /**
     * Stays null when the extra is missing or matches nothing; onDeviceMessage skips its refresh
     * in that case.
     */
    DeviceInfo device;

    private void loadDevice(){
        String sn = getIntent().getStringExtra("DeviceSn");
        // A missing or empty serial returns without finishing, which leaves an empty pager and a
        // null device.
        if(sn == null || sn.equals("")){
           return;
        }
        // The first entry with an equal serial wins.
        for(int i = 0; i < MyApplication.getInstance().c2Devices.size(); i++){
            if(MyApplication.getInstance().c2Devices.get(i).getSn().equals(sn)){
                device = MyApplication.getInstance().c2Devices.get(i);
                break;
            }
        }
        // An unknown serial shows a toast and closes the screen instead of showing empty pages.
        if(device == null){
            ToastUtil.showText("找不到对应设备");
            finish();
            return;
        }
        titleText.setText(DeviceNameUtils.getDeviceDisplayName(this, device));
        titleText.setOnLongClickListener(new DeviceInfoLongClickListener(this, device));
        ArrayList<BasePageFragment> pageFragments = new ArrayList<>();

        // Insertion order sets pager position: 0 is the temperature page and 1 the link page,
        // matching the dot logic in onPageSelected.
        tempFragment = new TempDetailFragment(this, device);
        pageFragments.add(tempFragment);
        detailFragment = new TempLinkFragment(this, device);
        pageFragments.add(detailFragment);

        viewPager.setAdapter(new RootViewPagerAdapter(pageFragments));

        // Device data is pushed into both fragments again after the pager adapter is set, on top
        // of what the constructors received.
        tempFragment.setDevice(device);
        detailFragment.updateDevice(device);

    }

    private void initViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.base_toolbar);
        titleText = (TextView) findViewById(R.id.base_toolbar_title_txt);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setText(R.string.sensor_txt);

        dotOne = findViewById(R.id.iv_pager_one_dot);
        dotTwo = findViewById(R.id.iv_pager_two_dot);
        viewPager = findViewById(R.id.vp_temp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the first dot; any other position highlights the second,
                // which covers the two pages.
                if(position == 0){
                    dotOne.setImageResource(R.drawable.shape_bg_blue);
                    dotTwo.setImageResource(R.drawable.shape_bg_grey);
                }else{
                    dotTwo.setImageResource(R.drawable.shape_bg_blue);
                    dotOne.setImageResource(R.drawable.shape_bg_grey);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDeviceMessage(Object object, int what) {
        if (what == 118) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // tempFragment and detailFragment are created together with device in
                    // loadDevice, so a non-null device means both exist.
                    if (device != null) {
                        for (int i = 0; i < MyApplication.getInstance().c2Devices.size(); i++) {
                            // The device reference is replaced with the list's current entry for
                            // the same serial, and both fragments receive that new object.
                            if (MyApplication.getInstance().c2Devices.get(i).getSn().equals(device.getSn())) {
                                device = MyApplication.getInstance().c2Devices.get(i);
                                tempFragment.setDevice(device);
                                detailFragment.updateDevice(device);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_sensor_detail);
        // initViews must come first because loadDevice writes into titleText and viewPager, which
        // are looked up there.
        initViews();
        loadDevice();
    }
}
