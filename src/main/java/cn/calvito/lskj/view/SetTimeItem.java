/*
 * Settings row for one timer: a title, an HH:MM time label, a repeat label, and a check box with a
 * status label that follows it. Times travel as four-digit HHMM strings. An hour of 32 or more
 * carries a +32 offset, which setTime removes for display and getTimeString adds back when the
 * check box is unchecked. Check box changes go to an optional StatusChangeListener and then update
 * the status text. When the view is built from XML, the title comes from the first attribute of
 * AttrIdTable.setTimeItemAttrs.
 */
package cn.calvito.lskj.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.lskj.AttrIdTable;

import com.deng.zndj.R;

public class SetTimeItem extends LinearLayout{
    private String title = "";
    private TypedArray attributes;

    private View rootView;

    private TextView titleText,timeText,repeatText, statusText;
    private CheckBox statusCheckBox;
    StatusChangeListener statusListener;



    public SetTimeItem(Context context) {
        super(context);
        initViews();
    }

    public SetTimeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructors read attributes; the Context-only constructor leaves title
        // empty.
        attributes = context.obtainStyledAttributes(attrs, AttrIdTable.setTimeItemAttrs);
        // Must come before initViews, which applies title to the label.
        readAttributes();
        initViews();
    }

    public SetTimeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = context.obtainStyledAttributes(attrs,AttrIdTable.setTimeItemAttrs, defStyleAttr, 0);
        readAttributes();
        initViews();

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SetTimeItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        attributes = context.obtainStyledAttributes(attrs,AttrIdTable.setTimeItemAttrs, defStyleAttr, 0);
        readAttributes();
        initViews();
    }


    private void readAttributes()
    {
        // getString can return null when the attribute is absent; initViews checks for that.
        title = attributes.getString(0);

        // Recycled right after reading, so the TypedArray must not be used again.
        attributes.recycle();
    }



    private void initViews() {
        rootView = View.inflate(getContext(), R.layout.item_set_time,this);

        titleText = (TextView) rootView.findViewById(R.id.item_set_time_title_txt);
        timeText = (TextView) rootView.findViewById(R.id.item_set_time_txt);
        repeatText = (TextView) rootView.findViewById(R.id.item_set_repet_txt);
        statusText = (TextView) rootView.findViewById(R.id.item_set_status_txt);
        statusCheckBox = (CheckBox) rootView.findViewById(R.id.item_set_status_cb);

        // An empty or missing title leaves the layout's own text in place.
        if (title != null && !title.equals("")){
            titleText.setText(title);
        }



        bindListeners();
    }

    private void bindListeners() {
        statusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener hears the change before the status label is updated; setChecked
                // also takes this path when it changes the state.
                if(statusListener != null)
                 statusListener.onStatusChanged(SetTimeItem.this,isChecked);

                if (isChecked){
                    statusText.setText(getContext().getString(R.string.item_set_time_status_open));
                }else {
                    statusText.setText(getContext().getString(R.string.item_set_time_status_cloes));
                }
            }
        });
    }

    public String getTimeValue()
    {
        // Unchecked rows get the +32 hour offset. For example, label 07:30 gives 0730 when checked
        // and 3930 when unchecked.
        return getTimeString(!statusCheckBox.isChecked());
    }
    public String getTimeString(boolean isAdd32)
    {
        // Expects a two-digit hour and two-digit minutes around a colon; removing the colon leaves
        // four characters that substring splits.
        String time = timeText.getText().toString();
        time = time.replace(":","");
        // Placeholder text from setTime contains -- and maps to a fixed value.
        if (time.contains("--")){
            return "3200"; //-- --
        }
        if (isAdd32){
            int h = Integer.valueOf(time.substring(0,2));
            h += 32;
            // The offset hour is at least 32, so it always has two digits.
            return h+time.substring(2,4);
        }
        return time;
    }


    public void setOnStatusChangeListener(StatusChangeListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setTime(String time){
        // The four-dash marker shows a placeholder and makes the check box unclickable; any other
        // value makes it clickable again.
        if (time.equals("----")){
            timeText.setText("- -:- -");
            statusCheckBox.setClickable(false);
            return;
        }else{
            statusCheckBox.setClickable(true);
        }
        // Parsed outside the try block, so a non-numeric hour throws out of this method; strings
        // shorter than four characters also throw at substring, including in the catch branch.
        Integer h = Integer.valueOf(time.substring(0,2));
        try{
            // Removes the offset for display: 3930 becomes hour 7, padded to 07 and shown as
            // 07:30.
            if (h>=32)
                h = h - 32;
            String hString = h < 10 ? ("0"+h) : (h+"");
            setTimeText(hString,time.substring(2,4));

        }catch (Exception e){
            // Fallback that shows the raw hour and minute digits if formatting fails.
            timeText.setText(time.substring(0,2)+":"+time.substring(2,4));

        }

    }

    public void setTimeText(String timeHour,String timeMin){
        timeText.setText(timeHour+":"+timeMin);
        //可以单击了
        statusCheckBox.setClickable(true);

    }
    public void setRepeatText(String txt){
        repeatText.setText(txt);
    }

    public void setChecked(boolean isChecked){
        statusCheckBox.setChecked(isChecked);
    }

    public boolean isChecked(){return statusCheckBox.isChecked();};

    @Override
    public void setEnabled(boolean enabled) {
        // Only the check box changes; super is not called, so the row itself keeps its enabled
        // state.
        statusCheckBox.setEnabled(enabled);
    }
}
