/*
 * Shows a sensor's temperature and humidity readings decoded from its DeviceInfo, with a
 * Celsius/Fahrenheit toggle. initView binds the labels and wires the two unit labels. setDevice
 * stores the device and calls refresh. refresh recomputes each shown label from the stored device
 * and the isFahrenheit flag.
 */
package cn.calvito.lskj.activity.sensor.detail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.fragment.BasePageFragment;

import com.deng.zndj.R;

public class TempDetailFragment extends BasePageFragment {
    private TextView tv_temp_desc;
    private TextView tv_temp_value;
    TextView tv_temp_c;
    TextView tv_temp_f;
    private TextView tv_humidity_value;
    /**
     * Unit toggle read by refresh. False means Celsius, and the unit labels' click handlers set it
     * before redrawing.
     */
    boolean isFahrenheit = false;
    private DeviceInfo deviceInfo;

    public TempDetailFragment(Activity activity, DeviceInfo deviceInfo) {
        super(activity);
    }

    @Override
    public void initData() {

    }

    /**
     * The labels bound in initView and the device given to setDevice are both dereferenced here,
     * so both must be in place first.
     */
    public void refresh() {
        int lightValue = deviceInfo.getBrightness();
        // The temperature is the brightness value divided by 255. For example, a brightness of
        // 6400 gives 25.
        int tempValue = lightValue / 255;
        int humiValue = lightValue % 255;
        // Below 16 is cold, 16 through 27 is cool, and above 27 is hot, so 25 falls in the cool
        // band.
        if (tempValue < 16) {
            tv_temp_desc.setText("Colding");
            tv_temp_desc.setTextColor(mActivity.getResources().getColor(R.color.tempCold));
        } else if (tempValue <= 27) {
            tv_temp_desc.setText("Cooling");
            tv_temp_desc.setTextColor(mActivity.getResources().getColor(R.color.tempCool));
        } else {
            tv_temp_desc.setText("Hotting");
            tv_temp_desc.setTextColor(mActivity.getResources().getColor(R.color.tempHot));
        }
        String value;
        if (isFahrenheit) {
            // Converts with F = C × 1.8 + 32 and truncates the result, so 25 gives 77.
            value = ((int) (tempValue * 1.8 + 32)) + "";
        } else {
            value = "" + tempValue;
        }
        tv_temp_value.setText(value);
        // Humidity is the two hex characters at positions 6–7 of the control string, so "3C" shows
        // as "60%".
        int humidity = Integer.parseInt(deviceInfo.getControlStr32().substring(6, 8), 16);
        int illumination = Integer.parseInt(deviceInfo.getControlStr32().substring(8, 10), 16);
        tv_humidity_value.setText(humidity + "%");
    }

    public void setDevice(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        refresh();
    }

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.pager_temp_detail, null);
        tv_temp_desc = (TextView) mRootView.findViewById(R.id.tv_temp_desc);
        tv_temp_value = (TextView) mRootView.findViewById(R.id.tv_temp_value);
        tv_temp_c = (TextView) mRootView.findViewById(R.id.tv_temp_c);
        tv_temp_f = (TextView) mRootView.findViewById(R.id.tv_temp_f);
        tv_humidity_value = (TextView) mRootView.findViewById(R.id.tv_humidity_value);

        // Each unit label highlights itself, dims the other and redraws the value in its unit.
        tv_temp_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFahrenheit = false;
                tv_temp_c.setTextColor(mActivity.getResources().getColor(R.color.base_txt666));
                tv_temp_f.setTextColor(mActivity.getResources().getColor(R.color.txtbbb));
                refresh();
            }
        });
        tv_temp_f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isFahrenheit = true;
                tv_temp_f.setTextColor(mActivity.getResources().getColor(R.color.base_txt666));
                tv_temp_c.setTextColor(mActivity.getResources().getColor(R.color.txtbbb));
                refresh();
            }
        });


        return mRootView;
    }
}
