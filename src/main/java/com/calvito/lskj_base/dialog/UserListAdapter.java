/*
 * Row adapter for the user list in UserListDialog. Each row shows the nickname, shows the user id
 * only when SdkApplication.useIoteApi is false, and shows a no-delete or delete icon depending on
 * right_flag. Deleting takes two taps on the same row. The first tap stores the id in the dialog's
 * selectedUserId and asks for another tap; the second clears it and calls the dialog's deleteUser.
 */
package com.calvito.lskj_base.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;

import com.calvito.lskj_base.DrawableIds;
import com.calvito.lskj_base.IdRes2;
import com.calvito.lskj_base.LayoutIds;
import com.calvito.lskj_base.StringIds;
import com.calvito.lskj_base.adapter.BaseListAdapter;
import com.calvito.lskj_base.adapter.ViewHolder;
import com.calvito.lskj_base.base.PreBase;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.List;

class UserListAdapter extends BaseListAdapter<PreBase> {
    /**
     * The dialog's selectedUserId is shared by all rows, so tapping another user's icon restarts
     * the two-tap sequence.
     */
    final UserListDialog dialog;

    public UserListAdapter(UserListDialog dialog, Context context, List datas) {
        super(context, datas, LayoutIds.itemUserList);
		this.dialog = dialog;
	}
	@Override
    public void convert(ViewHolder vh, final PreBase user) {
        final TextView textView = vh.findTextView(IdRes2.userIdText);
        TextView textViewNickName = vh.findTextView(IdRes2.userNicknameText);
        ImageView imageView = (ImageView) vh.findView(IdRes2.userDeleteIcon);
        if(SdkApplication.useIoteApi) {
            textView.setVisibility(View.GONE);
        }else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(user.getUserid());
        }
        textViewNickName.setText(user.getNickname());
        // right_flag "0" shows the no-delete icon and clears the listener a reused row may carry.
        // getRight_flag must not return null.
        if (user.getRight_flag().equals("0")){
            imageView.setImageResource(DrawableIds.userNoDelete);
            imageView.setOnClickListener(null);
        }else {
            imageView.setImageResource(DrawableIds.userDelete);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击删除用户
					if (!user.getUserid().equals(dialog.selectedUserId)){
						dialog.selectedUserId = user.getUserid();
						ToastUtil.showToast(StringIds.tapAgainToDelete);
						return;
					}
					if (dialog.selectedUserId.equals(user.getUserid())){
						dialog.selectedUserId = "";
						dialog.deleteUser(user);
					}
                }
            });
        }
    }
}
