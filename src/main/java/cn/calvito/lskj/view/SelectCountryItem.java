/*
 * Row view that inflates view_select_country_item into itself and keeps references to its number
 * label, name label and arrow image. The name label and the arrow both have this object registered
 * as their click listener.
 */
package cn.calvito.lskj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.deng.zndj.R;

public class SelectCountryItem extends LinearLayout implements View.OnClickListener{
    private TextView nameText,numberText;
    private ImageView downArrow;

    private Context context;
    private View itemView;
    public SelectCountryItem(Context context) {
        super(context);
        initView(context);
    }

    public SelectCountryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectCountryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Must run after initView has looked up nameText and downArrow, or these calls would hit null.
     */
    private void initClicks() {
        nameText.setOnClickListener(this);
        downArrow.setOnClickListener(this);

    }
    private void initView(Context context) {
        // Stored before inflating because the inflate call below reads this field.
        this.context = context;
        itemView = View.inflate(this.context, R.layout.view_select_country_item, this);
        numberText = (TextView) itemView.findViewById(R.id.view_country_number_txt);
        nameText = (TextView) itemView.findViewById(R.id.view_country_name_txt);
        downArrow = (ImageView) itemView.findViewById(R.id.view_country_down_img);
        initClicks();
    }

    @Override
    public void onClick(View view) {
    }
}
