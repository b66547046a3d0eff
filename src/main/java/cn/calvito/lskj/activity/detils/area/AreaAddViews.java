/*
 * Binds the add-area screen's views once its content view is ready and attaches live checks to the
 * name field. Typing shows the clear icon while there is text and hides it otherwise. It also
 * marks the field with an error when the name exceeds 18 bytes or, failing that, does not pass
 * CalvitoUtils.isSafeName. The clear icon empties the field, and the same watcher then hides the
 * icon again.
 */
package cn.calvito.lskj.activity.detils.area;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;

public class AreaAddViews extends BaseDetailActivity {
    /**
     * Every view field stays null until onContentReady has run.
     */
    public EditText nameEdit;

    public Button addButton;

    public TextView allSelectText;

    public ListView kindList;

    public ListView detailList;

    public ImageView deleteImage;


    @Override
    protected void onContentReady(View rootView) {
        this.kindList = rootView.findViewById(R.id.lv_select_devices_kind);
        this.detailList = rootView.findViewById(R.id.lv_select_devices_detail);
        this.allSelectText = rootView.findViewById(R.id.all_select_txt);
        this.addButton = rootView.findViewById(R.id.add_area_btn);
        this.nameEdit = rootView.findViewById(R.id.activity_add_area_name_edit);
        this.deleteImage = rootView.findViewById(R.id.area_add_delete_img);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText("");
            }
        });
        this.nameEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                if (name.length() > 0) {
                    AreaAddViews.this.deleteImage.setVisibility(View.VISIBLE);
                } else {
                    AreaAddViews.this.deleteImage.setVisibility(View.GONE);
                }
                // getBytes uses the default charset, which is UTF-8 on Android. For example, "abc"
                // is 3 bytes, six three-byte CJK characters are 18 and pass, and seven are 21 and
                // fail. Only the first failing check sets an error, so an over-long name is never
                // also tested by isSafeName.
                if (name.getBytes().length > 18) {
                    nameEdit.setError(context.getString(R.string.area_add_name_error));
                } else if (!CalvitoUtils.isSafeName(name)) {
                    nameEdit.setError(context.getResources().getString(R.string.rename_illegality_txt));
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

}
