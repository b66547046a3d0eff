/*
 * Dialog listing users for one gateway, each row able to remove that user's sharing. The
 * constructor inflates the layout, wires the close text to dismiss, and attaches a UserListAdapter
 * over the caller's list. deleteUser, called from the adapter, blocks overlapping requests with
 * requesting, posts a progress message, and calls GatewayApi.removeGatewaySharing only when
 * useIoteApi is set. Its callbacks post message 5 or 6 to a handler bound to the looper of the
 * thread that built the dialog. The handler shows the outcome, clears requesting and, on success,
 * refreshes the list.
 */
package com.calvito.lskj_base.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;

import com.google.gson.Gson;
import com.quanofen.domain.ResponseMessage;
import com.quanofen.service.api.GatewayApi;
import com.calvito.lskj_base.IdRes2;
import com.calvito.lskj_base.LayoutIds;
import com.calvito.lskj_base.StyleIds;
import com.calvito.lskj_base.base.PreBase;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.StringIds;

import java.util.List;

public class UserListDialog extends Dialog {

    private View contentView;
    private ListView listView;
    private TextView titleView;
    /**
     * Id awaiting a second delete tap, read and written by UserListAdapter; an empty string means
     * none is pending.
     */
    String selectedUserId = "";
	/**
	 * Set when a delete starts and cleared only by messages 5 and 6.
	 */
	boolean requesting;
	/**
	 * The caller's list, shared with the adapter; a successful delete removes the user from it
	 * before message 5 refreshes the rows.
	 */
	List<PreBase> users;
	private GatewayInfo gateway;
	UserListAdapter adapter;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 4 shows the deleting toast, 5 reports success and refreshes the list, and 6
			// reports failure; 5 and 6 both end the request.
			switch (msg.what){
                case 4:
                    // 删除用户
                    ToastUtil.showToast(StringIds.deletingUser);
                    break;
                case 5:
                    ToastUtil.showToast(StringIds.deleteUserSuccess);
                    requesting=false;
                    if (adapter!=null){
                    	adapter.notifyDataSetChanged();
                    }
                    break;
                case 6:
                    ToastUtil.showToast(StringIds.deleteUserFailed);
                    requesting=false;
                    break;
            }
		}
	};

	public UserListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

	public UserListDialog(@NonNull Context context,GatewayInfo gatewayInfo,List<PreBase> u) {
        // Applies the loadingStyle theme; views are built before the adapter because initAdapter
        // needs listView.
        this(context,StyleIds.loadingStyle);
		users=u;
		gateway=gatewayInfo;
		initViews();
		initAdapter();
    }

    private void initViews() {
        contentView = View.inflate(getContext(), LayoutIds.dialogUserList,null);
        setContentView(contentView);
        listView = (ListView) contentView.findViewById(IdRes2.userListView);
        titleView = (TextView) contentView.findViewById(IdRes2.userDialogClose);
        titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isShowing()){
					dismiss();
				}
			}
		});
    }
    final void deleteUser(PreBase userInfo){

		if(!requesting){
			requesting=true;
			handler.sendEmptyMessage(4);
			try {
				if(SdkApplication.useIoteApi){
					GatewayApi.removeGatewaySharing(gateway.getId(), userInfo.getUserid(), SdkApplication.instance.getToken(),new StringCallback() {
						@Override
						public void onError(AppException AppException) {
                            handler.sendEmptyMessage(6);
						}

						@Override
						public void onSuccess(String jsonStr) {
							// A success flag removes the user locally. A false flag, onError, or
							// any exception thrown while starting the call each post message 6.
							ResponseMessage responseMessage = new Gson().fromJson(jsonStr,
                                    ResponseMessage.class);
							if (responseMessage.isSuccess()){
								users.remove(userInfo);
                                handler.sendEmptyMessage(5);
							}else {
								handler.sendEmptyMessage(6);
							}
						}
					});
				}else {
					ToastUtil.showText("暂不支持该服务器操作");
				}
			}catch (Exception e){
				e.printStackTrace();
                handler.sendEmptyMessage(6);
			}
		}else {
			// A tap while a request is pending only shows the deleting toast again.
			handler.sendEmptyMessage(4);
		}
	}
	private void initAdapter() {
		adapter = new UserListAdapter(this,getContext(), users);
		listView.setAdapter(adapter);
	}
}
