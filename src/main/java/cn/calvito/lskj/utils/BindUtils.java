/*
 * Binds and unbinds a gateway for the current user and reports each outcome to a caller-supplied
 * Handler as message codes, never as return values. In normal mode the work is an HTTP GET to the
 * server's devices/add or devices/del endpoint on a new thread, and ErrorCodeMapper.parseResponse
 * classifies the reply. In offline mode, binding sends a LAN command and then polls the local
 * gateway list. Unbinding in offline mode goes through the cloud gateway API and permission
 * polling, which ends in unBindLocal. The static flags binding and unbinding are only ever reset
 * to false here, and countdown is shared by both polling loops. Bind and unbind paths store the
 * current time under the preference key BindUnbind:<id>.
 */
package cn.calvito.lskj.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.base.Error;
import cn.calvito.lskj.config.PageKeys;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.sdk.MyAES.AesCipher2;
import cn.calvito.sdk.MyAES.DeviceCrypto;
import cn.calvito.sdk.MyAES.GatewayKeyStore;
import cn.calvito.tools.PrefsUtil;

import com.google.gson.Gson;
import com.iflytek.sunflower.FlowerCollector;

public class BindUtils {

    /**
     * Busy flag for binding; it is cleared on each server outcome of bindGateWay, on a local
     * success, and on a local timeout that is reported to a handler.
     */
    public static boolean binding = false;
    /**
     * Busy flag for unbinding; it is cleared on each unbind outcome that reports to the handler.
     */
    public static boolean unbinding = false;
    /**
     * Remaining poll rounds, shared by bindGateWayLocal (reset to 6) and unbindCloud (reset to 8),
     * so the initial value is overwritten before either loop reads it; unbindCloud also uses -99
     * to mark that the local unbind already ran.
     */
    static int countdown = 0x3c;
	/**
	 * Offline mode hands off to bindGateWayLocal with a caller tag. Otherwise a worker thread
	 * calls devices/add and, on success, requests the gateway key and IV before updating app
	 * state. The handler receives 103 when the gateway equals currentGateway and 100 otherwise;
	 * any failure sends 101 with an errorStr bundle.
	 */
	public static void bindGateWay(final Context ctx, final GatewayInfo gatewayInfo, final Handler handler) {
		if (SdkApplication.offlineMode) {
			//本地绑定

			bindGateWayLocal(gatewayInfo, handler, "BindUtils.bindGateWay");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				String token = MyApplication.instance.getToken();
				// The timestamp makes each request URL distinct; the token and device id are
				// concatenated into the query string as they are.
				String url = ServerUrls.serverBaseUrl
						+ "IOTServer/devices/add?token=" + token
						+ "&format=json&timestamp="
						+ System.currentTimeMillis() + "&device_id="
						+ gatewayInfo.getId();
				try {
				    // Any exception from the request or from the steps below lands in the catch
				    // and is reported as message 101 with the exception text.
				    String res=AesCipher2.doGet(url);
					// 获取错误信息
					Error error = ErrorCodeMapper.parseResponse(res);

					// parseResponse reports OK only for a non-empty reply that holds no mapped
					// code and no "errorCode" text, so an empty reply counts as a failure.
					if (error.isOk()) {
						// The passed object is marked bound (mode 3, right flag "0") before the
						// key request, so it stays marked even if that request returns null.
						gatewayInfo.setMode(3);
						gatewayInfo.isBind = true;
						gatewayInfo.setRight_flag("0");
						SystemClock.sleep(800);
						// A null result leaves key and IV untouched on both objects, yet the bind
						// still goes on to report success.
						GatewayInfo keyAndIv = DeviceCrypto.requestGatewayKey(MyApplication.instance,gatewayInfo,token);

						if(keyAndIv!=null){
							// currentGateway is matched by equals rather than identity, so its
							// bind fields and key material are set separately from gatewayInfo's.
							if (MyApplication.instance.currentGateway != null && MyApplication.instance.currentGateway.equals(gatewayInfo)) {
								MyApplication.instance.currentGateway.isBind = true;
								MyApplication.instance.currentGateway.setRight_flag("0");
								MyApplication.instance.currentGateway.setNewIv(keyAndIv.getNewIv());
								MyApplication.instance.currentGateway.setNewKey(keyAndIv.getNewKey());
							}

							gatewayInfo.setNewIv(keyAndIv.getNewIv());
							gatewayInfo.setNewKey(keyAndIv.getNewKey());
						}



						FlowerCollector.onEvent(ctx, PageKeys.bindingUnbindingKey);
						binding = false;
						// The timestamp uses the same preference key that the other bind and
						// unbind paths write.
						PrefsUtil.getInstance().putValue("BindUnbind:"+gatewayInfo.getId(),System.currentTimeMillis());
						MyApplication.instance.updateGateway(gatewayInfo);
						// The list change is made before the handler message, so the receiver
						// already sees the gateway out of the remote list.
						MyApplication.instance.getRemoteGateways().remove(gatewayInfo);
						if (MyApplication.instance.currentGateway != null && MyApplication.instance.currentGateway.equals(gatewayInfo)) {
							// 绑定成功后加入绑定列表并移除未绑定列表
							handler.sendEmptyMessage(103);
						} else {
							// 绑定成功后加入绑定列表并移除未绑定列表
							handler.sendEmptyMessage(100);
						}
					} else {
						binding = false;
						Message msg = Message.obtain();
						msg.what = 101;
						Bundle b = new Bundle();
						// errorStr carries the matched code string, or the unknown-error text
						// followed by the raw reply.
						b.putString("errorStr", error.getErrorCode());
						msg.setData(b);
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					binding = false;
					Message msg = Message.obtain();
					msg.what = 101;
					Bundle b = new Bundle();
					b.putString("errorStr", e.getMessage());
					msg.setData(b);
					handler.sendMessage(msg);
				}
			};
		}.start();
	}
	/**
	 * Sends a LAN bind command, then polls up to 6 rounds of refresh plus a 2.5 s sleep (about 15
	 * s), looking for a local-list entry equal to gatewayInfo with mode 3. sign is passed to the
	 * command sender unchanged.
	 */
	public static void bindGateWayLocal(final GatewayInfo gatewayInfo, final Handler handler,String sign) {


		GatewayCommandSender.getInstance().bindGateway(gatewayInfo, SdkApplication.getInstance().currentUser,sign);

		//启动线程循环扫描,如果不成功,提示绑定失败

		new Thread(){
			@Override
			public void run() {
				try {
					countdown = 6;
					boolean isBindOK = false;
					while (countdown>0){
						GatewayApi.getInstance().refresh();//刷新数据

						// The list is read only after the sleep, so each refresh gets 2.5 s before
						// it is checked.
						sleep(2500);
						//查看集合是否包含此项,如果是并且TYPE为3,说明包含了

                        //查看gateWayInfos是否包含此元素

                        if(SdkApplication.getInstance().getLocalGateways().contains(gatewayInfo)){
                            //包含此元素,获取索引
                            int index = SdkApplication.getInstance().getLocalGateways().indexOf(gatewayInfo);
                            if(index!=-1){
                                // The list's own entry is checked and updated, not the passed
                                // object, so gatewayInfo keeps its old mode and flag.
                                if(SdkApplication.getInstance().getLocalGateways().get(index).getMode()==3){
                                    SdkApplication.getInstance().getLocalGateways().get(index).setRight_flag("0");

                                    if(handler!=null){
                                        if (MyApplication.instance.currentGateway != null && MyApplication.instance.currentGateway.equals(gatewayInfo)) {
                                            handler.sendEmptyMessage(103);
                                        } else {
                                            handler.sendEmptyMessage(100);
                                        }
                                    }
                                    // Setting countdown to 0 ends the loop after this round; the
                                    // decrement below then takes it to -1.
                                    countdown = 0;
                                    binding = false;
                                    isBindOK = true;


                                }

                                // The timestamp is written in every round in which the gateway is
                                // listed, even while its mode is not yet 3.
                                PrefsUtil.getInstance().putValue("BindUnbind:"+gatewayInfo.getId(),System.currentTimeMillis());

                            }
                        }

						countdown--;
					}

					// A timeout is reported only when a handler was given; errorStr is then a
					// fixed retry-later text.
					if(!isBindOK){
						if(handler!=null){
                            countdown = 0;
                            binding = false;
                            Message msg = Message.obtain();
                            msg.what = 101;
                            Bundle b = new Bundle();
                            b.putString("errorStr", "请稍后再试");
                            msg.setData(b);
                            handler.sendMessage(msg);
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
	/**
	 * Normal mode calls devices/del on a worker thread; offline mode passes the work to
	 * unbindCloud. On success the handler gets 4 or 5 and then 0; on failure it gets 6 with
	 * errorStr.
	 */
	public static void unBindGateWay(final Context ctx, final GatewayInfo gatewayInfo, final Handler handler) {
		if(SdkApplication.offlineMode){
			//本地绑定
			unbindCloud(ctx,gatewayInfo,handler);
			return;
		}
		new Thread() {
			
			@Override
			public void run() {
				try {
					String token =MyApplication.instance.getToken();
					String url = ServerUrls.serverBaseUrl
							   + "IOTServer/devices/del?token=" + token
							   + "&format=json&timestamp="
							   + System.currentTimeMillis() + "&device_id="
							   + gatewayInfo.getId();
					String res=AesCipher2.doGet(url);
					// 获取错误信息
					Error error = ErrorCodeMapper.parseResponse(res);

					if (error.isOk()) {
						// A mode 2 entry is only dropped from the local list. Any other entry is
						// set to mode 1, and is also moved from the local list to the remote list
						// when its right flag is not "0". A null right flag throws here, and the
						// catch reports it as 6.
						if (gatewayInfo.getMode() == 2) {
							MyApplication.instance.getLocalGateways().remove(gatewayInfo);
						} else {
							if (!gatewayInfo.getRight_flag().equals("0")) {
								MyApplication.instance.getLocalGateways().remove(gatewayInfo);
								MyApplication.instance.moveGatewayToRemote(gatewayInfo);
							}
							gatewayInfo.setMode(1);
						}
						gatewayInfo.setRight_flag("-1");
						gatewayInfo.isBind = false;

						//删除本地数据库中绑定记录
						int  i = GatewayKeyStore.getInstance(MyApplication.instance).deleteKey(gatewayInfo.getId().substring(8));
						// Messages 4 and 5 are sent whatever the delete result is.
						// unBindLocal passes the full id instead.
						if (i != 1000) {
							//打点:删除绑定关系错误 返回错误码
							FlowerCollector.onEvent(ctx,PageKeys.bindingUnbindingKey);
						}
						// When the target equals currentGateway, that copy is marked unbound too
						// and 4 is sent; otherwise 5 is sent.
						if (MyApplication.instance.currentGateway != null && gatewayInfo.equals(MyApplication.instance.currentGateway)) {
							MyApplication.instance.currentGateway.setRight_flag("-1");
							MyApplication.instance.currentGateway.isBind = false;
							handler.sendEmptyMessage(4);
						} else {
							handler.sendEmptyMessage(5);
						}

						PrefsUtil.getInstance().putValue("BindUnbind:"+gatewayInfo.getId(),System.currentTimeMillis());

						unbinding = false;
						// The lookup uses equals, so an entry removed above is not found and
						// nothing changes; an equal entry still in the list is replaced by the
						// passed object.
						int index = MyApplication.instance.getLocalGateways().indexOf(gatewayInfo);
						if (index != -1) {
							MyApplication.instance.getLocalGateways().set(index, gatewayInfo);
						}
						// 注销绑定成功后加入绑定列表并移除未绑定列表
						handler.sendEmptyMessage(0);
					} else {
						// errorStr carries the code chosen by parseResponse.
						unbinding = false;
						Message msg = Message.obtain();
						Bundle b = new Bundle();
						b.putString("errorStr", error.getErrorCode());
						msg.setData(b);
						msg.what=6;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					unbinding = false;
					Message msg = Message.obtain();
					msg.what=6;
					Bundle b = new Bundle();
					b.putString("errorStr", e.getMessage());
					msg.setData(b);
					handler.sendMessage(msg);
				}
			}
		}.start();

	}
	
	
	/**
	 * Shared failure report for unbind flows and bindCloud: it clears unbinding and sends 6 with
	 * the exception message as errorStr.
	 */
	static void sendErrorMessage(AppException exception, Handler handler) {
		unbinding = false;
		
		Message msg = Message.obtain();
		msg.what=6;
		Bundle b = new Bundle();
		b.putString("errorStr", exception.getMessage());
		msg.setData(b);
		handler.sendMessage(msg);
	}


	/**
	 * Applies an unbind to local state with no server call. It updates lists and flags the same
	 * way unBindGateWay does, deletes the stored key by the full id, and adjusts currentGateway
	 * when it is the target. Both handler messages are delayed by 1 s.
	 */
	private static void unBindLocal(  GatewayInfo gatewayInfo,  Context ctx,  Handler handler) {
		PrefsUtil.getInstance().putValue("BindUnbind:"+gatewayInfo.getId(),System.currentTimeMillis());
		if (gatewayInfo.getMode() == 2) {
			MyApplication.instance.getLocalGateways().remove(gatewayInfo);
		} else {
			if (!gatewayInfo.getRight_flag().equals("0")) {
				MyApplication.instance.getLocalGateways().remove(gatewayInfo);
				MyApplication.instance.moveGatewayToRemote(gatewayInfo);
			}
			gatewayInfo.setMode(1);
		}
		gatewayInfo.setRight_flag("-1");
		gatewayInfo.isBind = false;

		//删除本地数据库中绑定记录
		int  i = GatewayKeyStore.getInstance(MyApplication.instance).deleteKey(gatewayInfo.getId());
		if (i != 1000) {
			//打点:删除绑定关系错误 返回错误码
			FlowerCollector.onEvent(ctx,PageKeys.bindingUnbindingKey);
		}
		int sendMsgWhat;
		if (MyApplication.instance.currentGateway != null && gatewayInfo.equals(MyApplication.instance.currentGateway)) {
			MyApplication.instance.currentGateway.setRight_flag("-1");
			MyApplication.instance.currentGateway.isBind = false;


			// currentGateway's own mode is read here. If it is the same object as gatewayInfo and
			// started at mode 3, it was already set to 1 above, so neither branch runs.
			if(MyApplication.instance.currentGateway.getMode() == 2){
				Logger2.error("解绑的是：如果还是非局域网的网关，直接断开");
				// lanDisconnected is raised before the main LAN service is started.
				SdkApplication.getInstance().lanDisconnected = true;
				LanServiceManager.getInstance(ctx).startMainService();
			}else if(MyApplication.instance.currentGateway.getMode() == 3){
				MyApplication.instance.currentGateway.setMode(1);
			}
			sendMsgWhat=4;


		} else {
			sendMsgWhat=5;
		}

		// Both messages use the same 1000 ms delay and are posted in this order, so 4 or 5 reaches
		// the handler before 0.
		handler.sendEmptyMessageDelayed(sendMsgWhat,1000);

		unbinding = false;
		int index = MyApplication.instance.getLocalGateways().indexOf(gatewayInfo);
		if (index != -1) {
			MyApplication.instance.getLocalGateways().set(index, gatewayInfo);
		}
		// 注销绑定成功后加入绑定列表并移除未绑定列表
		handler.sendEmptyMessageDelayed(0,1000);
	}



	/**
	 * Asks the cloud API to remove the gateway. On success it polls the gateway's permission every
	 * 2 s for up to 8 rounds (about 16 s), and the first reply showing access is gone runs
	 * unBindLocal.
	 */
	public static void unbindCloud(final Context ctx, final GatewayInfo gatewayInfo,final Handler handler){
		//1.先请求云端删除网关,成功后轮询网关状态
		com.quanofen.service.api.GatewayApi.removeGateway(gatewayInfo.getId(), SdkApplication.getInstance().getToken(), new StringCallback() {
			@Override
			public void onSuccess(String body) {
				Logger2.error("unBindGateWay 1："+body);
				// 空响应按成功处理
				boolean success = body.equals("");
				com.quanofen.domain.ResponseMessage responseMessage = null;
				if (!success) {
					// The same parsed message supplies errorStr in the failure branch below.
					responseMessage = new Gson().fromJson(body, com.quanofen.domain.ResponseMessage.class);
					success = responseMessage.isSuccess();
				}
                if(success){
					new Thread(){

						@Override
						public void run() {
							try {
								// Each round only fires an asynchronous check, so replies can
								// arrive during later rounds or after the loop has ended.
								countdown=8;
								while (countdown>0){
									sleep(2000);

									//2.调用接口获取网关状态信息
									com.quanofen.service.api.GatewayApi.checkGatewayPermission(SdkApplication.getInstance().getToken(), gatewayInfo.getId(), new StringCallback() {
										@Override
										public void onError(AppException exception) {
										}

										@Override
										public void onSuccess(String body) {
											Logger2.error("网关状态："+body);
											com.quanofen.domain.ResponseMessage checkPermissionMessage = new Gson().fromJson(body,com.quanofen.domain.ResponseMessage.class);
											if (checkPermissionMessage.isSuccess()){
												// A false result means access is gone. Testing
												// countdown > 0 means that once -99 is set, later
												// replies no longer run unBindLocal.
												if(!(Boolean)checkPermissionMessage.getResult()&&countdown>0){
													//网关已经被删除,只有自己才能知道.此时直接删除本地绑定关系
													countdown = -99;
													unBindLocal(gatewayInfo,ctx,handler);
												}
											}else {
												// A PERMISSION_DENIED error code is handled the same
												// way as a false result.
												if(checkPermissionMessage.getErrorCode().equals("PERMISSION_DENIED")&&countdown>0){
													//网关已经被删除,只有自己才能知道.此时直接删除本地绑定关系
													countdown = -99;
													unBindLocal(gatewayInfo,ctx,handler);
												}

											}
										}
									});

									// After a reply sets -99, this decrement gives -100 and the
									// loop ends; -100 fails the > -99 test below, so no error is
									// sent.
									countdown--;

								}
								// A loop that ran all 8 rounds without a hit ends at 0 and reports
								// GATEWAY_OFFLINE as message 6.
								if(countdown>-99&&countdown<=0){
									//倒计时完毕,未收到返回数据,弹出提示
									sendErrorMessage(new AppException(1,"GATEWAY_OFFLINE"),handler);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}else {
					// errorStr takes the reply's error code when a message was parsed.
					unbinding = false;
					Message msg = Message.obtain();
					Bundle b = new Bundle();
					if(responseMessage!=null){
						b.putString("errorStr", responseMessage.getErrorCode());
					}else {
						b.putString("errorStr", "unkown error");
					}
					msg.setData(b);
					msg.what=6;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onError(AppException exception) {
				Logger2.error("unBindGateWay 2："+exception.getMessage());
				// A failed removal request is reported as 6, and no polling starts.
				sendErrorMessage(exception,handler);
			}
		});
	}

	/**
	 * In offline mode, fetches the gateway from the cloud API and runs unBindLocal when the reply
	 * reports success; a failing reply or request is sent as 6. Outside offline mode it sends
	 * nothing.
	 */
	public static void bindCloud(final Context ctx, final GatewayInfo gatewayInfo,final Handler handler){
		if (SdkApplication.offlineMode) {
			//本地绑定
			com.quanofen.service.api.GatewayApi.getGateway(gatewayInfo.getId(), SdkApplication.getInstance().getToken(), new StringCallback() {
				@Override
				public void onError(AppException exception) {
					sendErrorMessage(exception,handler);
				}

				@Override
				public void onSuccess(String body) {
					//判断是否是自己的网关
					com.quanofen.domain.ResponseMessage responseMessage = new Gson().fromJson(body,com.quanofen.domain.ResponseMessage.class);
                    // The reply's success flag alone decides whether unBindLocal runs.
                    if(responseMessage.isSuccess()){
						unBindLocal(gatewayInfo,ctx,handler);
					}else {
						unbinding = false;
						Message msg = Message.obtain();
						Bundle b = new Bundle();
						b.putString("errorStr", responseMessage.getErrorCode());
						msg.setData(b);
						msg.what=6;
						handler.sendMessage(msg);
					}

				}
			});
		}
	}

}
