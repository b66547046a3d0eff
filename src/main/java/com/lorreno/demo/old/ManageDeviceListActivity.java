/*
 * Shows the channels in LCmediaPlayApp.channelInfoList as a list. A row tap opens the detail
 * screen by position, the add button opens the add screen, and pull-to-refresh reloads the channel
 * list. onCreate registers lcObserver with the LCobservable singleton before building the views.
 * If DeviceBusiness has no token, it shows a blocking check-login dialog and starts a login.
 * Results come back through lcObserver: an "updete" message refreshes the list and the empty-state
 * panel, a login success dismisses the dialog and loads channels, and a login failure offers retry
 * or exit. The observer is removed again in both finish and onDestroy.
 */
package com.lorreno.demo.old;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.theme.refresh.OnRefreshListener;
import cn.calvito.theme.refresh.PtrBinder;
import cn.calvito.tools.StatusBarUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorreno.demo.AppResources;
import com.lorreno.demo.LCmediaPlayApp;
import com.lorreno.demo.business.DeviceBusiness;
import com.lorreno.demo.manager.LC_DeviceAddActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.Observable;
import java.util.Observer;

public class ManageDeviceListActivity extends Activity{

	private int errorNum=0;					//错误次数
	private DeviceListAdapter adapter;		//设备列表显示适配器
	private ListView listView;				//设备列表显示
	private PtrClassicFrameLayout ptr_lc_manage;
	private AlertDialog alertdialog;
	private EditText mAuthCodeEdit;
	private Button mGetAuthCodeBtn;
	/**
	 * Only read by the get-code button's listener, which returns at once while the value is above
	 * zero.
	 */
	private int mTime = 0;
	private TextView mNoticeText;
	/**
	 * Built on first need in showCheckLognDialog and reused after that; both login notifications
	 * dismiss it.
	 */
	private AlertDialog checkLoginDialog;
	private static final int REQUESTCODE_ADD=100;

	//初始化UI等操作
	private void initView() {
		//返回按钮
		findViewById(AppResources.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//添加按钮
		findViewById(AppResources.id.iv_device_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到添加设备界面
				Intent intent=new Intent(ManageDeviceListActivity.this,LC_DeviceAddActivity.class);
				startActivity(intent);
			}
		});
		// The same size check runs again in the observer's "updete" branch, so the empty-state
		// panel follows later reloads and not just the list as it stood at creation.
		if (LCmediaPlayApp.channelInfoList.size()==0) {
			//没有摄像头
			findViewById(AppResources.id.ll_no_device).setVisibility(View.VISIBLE);
		}else {
			//有摄像头
			findViewById(AppResources.id.ll_no_device).setVisibility(View.GONE);
		}
		//设备显示列表
		listView = (ListView) findViewById(AppResources.id.lv_manage_device_list);
		// The observer's "updete" branch is where setData pushes the current channel list into
		// this adapter.
		adapter = new DeviceListAdapter(getBaseContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ManageDeviceListActivity.this,DeviceDetailActivity.class);
				// Only the row position is passed to the detail screen, not the channel object
				// itself.
				intent.putExtra("position",position);
				startActivity(intent);
			}
		});

		ptr_lc_manage = (PtrClassicFrameLayout) findViewById(AppResources.id.ptr_lc_manage);

		PtrBinder.attach(ptr_lc_manage, listView, new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh normally ends when an "updete" notification calls refreshComplete.
				// The delayed runnable ends it after 3000 ms in any case, and logs an error first
				// if it was still spinning.
				LCmediaPlayApp.loadChannelList();
				//3秒后还是刷新中，取消刷新
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (ptr_lc_manage.isRefreshing()){
							Logger2.error("refresh time out");
						}
						ptr_lc_manage.refreshComplete();
					}
				}, 3000);
			}
		});
	}

	/**
	 * Builds a non-cancelable dialog whose notice text is the bind_user_notice string with
	 * invalidTime appended. Its cancel button closes both the dialog and the activity.
	 */
	private void showBindDialog(final String invalidTime){
		alertdialog = new AlertDialog.Builder(ManageDeviceListActivity.this).create();
		alertdialog.setTitle(getString(AppResources.string.lc_device_list_user_bind_title));
		View view = View.inflate(getBaseContext(), AppResources.layout.lc_dialog_user_bind, null);
		alertdialog.setView(view);
		view.findViewById(AppResources.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertdialog.dismiss();
				finish();
			}
		});
		view.findViewById(AppResources.id.bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strVerifyCode = mAuthCodeEdit.getText().toString().trim();
				if(strVerifyCode.length() == 0){
					Toast.makeText(getApplicationContext(), AppResources.string.lc_device_list_code_unable_null, Toast.LENGTH_LONG).show();
					return;
				}
			}
		});

		// These fields are assigned after the listeners above are attached. That works because the
		// listeners read them only on a click, after show() has run.
		mAuthCodeEdit = (EditText) view.findViewById(AppResources.id.authCodeEdit);
		mGetAuthCodeBtn = (Button) view.findViewById(AppResources.id.getAuthCode);
		mGetAuthCodeBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mTime > 0){
					return;
				}
			}
		});
		mNoticeText = (TextView) view.findViewById(AppResources.id.authCodeNotice);
		mNoticeText.setText(getString(AppResources.string.bind_user_notice) + invalidTime);
		alertdialog.setCancelable(false);
		alertdialog.show();
	}





	/**
	 * Builds the dialog only once and, on later calls, only re-shows it if it is hidden. It cannot
	 * be cancelled by back or outside taps; its cancel button dismisses it and finishes the
	 * activity.
	 */
	private void showCheckLognDialog(){
		if (checkLoginDialog==null){
			android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
			builder.setTitle(AppResources.string.lc_dialog_titel_tip);
			View addview = LayoutInflater.from(getApplicationContext()).inflate(AppResources.layout.lc_dialog_bind_ing, null, false);
			((TextView)addview.findViewById(AppResources.id.tv_show_tip)).setText(AppResources.string.lc_add_view_check_login_state);
			builder.setView(addview);
			builder.setCancelable(false);
			addview.findViewById(AppResources.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkLoginDialog.dismiss();
					finish();
				}
			});
			// The cancel listener reads checkLoginDialog only when clicked, which is after this
			// assignment.
			checkLoginDialog=builder.create();
		}
		if (checkLoginDialog!=null&&!checkLoginDialog.isShowing()){
			checkLoginDialog.show();
		}
	}



	@Override
	public void finish(){
		super.finish();
		LCobservable.getInstance().deleteObserver(lcObserver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded only when the REQUESTCODE_ADD request returns RESULT_OK.
		if (requestCode == REQUESTCODE_ADD && resultCode==Activity.RESULT_OK) {
			LCmediaPlayApp.loadChannelList();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setColor(this, AppResources.color.colorPrimaryDark);
		setContentView(AppResources.layout.activity_manage_device_list_lc);
		// Registered before initView and before the login call, so a notification sent after the
		// login starts reaches this activity.
		LCobservable.getInstance().addObserver(lcObserver);
		initView();
		// A null token or an empty one both count as not logged in.
		if (DeviceBusiness.getInstance().getToken()==null||DeviceBusiness.getInstance().getToken().equals("")){
			showCheckLognDialog();
			LCmediaPlayApp.userLogin(this);
		}else {
			Logger2.info("[LC_DeviceAddAcitivty]已经正常登录");
		}
	}

	@Override
	public void onDestroy() {
		LCobservable.getInstance().deleteObserver(lcObserver);
		super.onDestroy();
	}

	/**
	 * Handles only LCnotifyMessage arguments, switching on their type string. Any other type
	 * matches no case and does nothing. Only the "updete" branch moves its view work onto the UI
	 * thread through runOnUiThread.
	 */
	private Observer lcObserver=new Observer() {
		@Override
		public void update(Observable o, Object arg) {
			if (arg instanceof LCnotifyMessage){
				final LCnotifyMessage notifyMessage=(LCnotifyMessage)arg;

				switch (notifyMessage.type){
					case "updete":

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// ptr_lc_manage is set in initView, which runs after the observer
								// is registered, so it can still be null when a notification
								// arrives.
								if (ptr_lc_manage!=null&&ptr_lc_manage.isRefreshing()){
									ptr_lc_manage.refreshComplete();
								}

								if (LCmediaPlayApp.channelInfoList.size()==0) {
									//没有摄像头
									findViewById(AppResources.id.ll_no_device).setVisibility(View.VISIBLE);
								}else {
									//有摄像头
									findViewById(AppResources.id.ll_no_device).setVisibility(View.GONE);
								}
								adapter.setData(LCmediaPlayApp.channelInfoList);
							}
						});

						break;
					case "UserLoginSuccess":
						if (checkLoginDialog!=null)checkLoginDialog.dismiss();
						LCmediaPlayApp.loadChannelList();
						break;
					case "UserLoginFail":
						if (checkLoginDialog!=null)checkLoginDialog.dismiss();
						// The content is the message object's text when one is present. Otherwise
						// it is the network-error string followed by the phone in parentheses, for
						// example "<error text>(<phone>)".
						new MaterialDialog.Builder(ManageDeviceListActivity.this)
								.title(AppResources.string.lc_login_fail)
								.content(notifyMessage.object!=null?(notifyMessage.object.toString()):(getString(AppResources.string.lc_login_net_error_try)+"("+LCmediaPlayApp.phone+")"))
								.positiveText(AppResources.string.lc_try_again)
								.negativeText(AppResources.string.lc_exit)
								.negativeColor(Color.RED)
								.onPositive(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
										// Retry calls userLogin again without re-showing the
										// check-login dialog.
										LCmediaPlayApp.userLogin(ManageDeviceListActivity.this);
									}
								})
								.onNegative(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
										finish();
									}
								})
								.show();
						break;
				}
			}
		}
	};



}
