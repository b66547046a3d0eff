/*
 * Keeps one process-wide manager that sets up the infrared SDK and GizWifiSDK. The three static
 * init methods build that instance lazily with double-checked locking. Each constructor reads the
 * app key from manifest meta-data and then takes one of three routes: it starts GizWifiSDK from
 * credentials GosDeploy already has, fetches credentials over the network on a worker thread, or
 * stores credentials the caller passed in. The network route passes its result to mHandler, which
 * saves the config, starts the SDK and registers the product keys with DeviceManager. getInstance
 * returns null until one init method has run.
 */
package com.calvirio.sdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.calvirio.sdk.giz.GosDeploy;
import com.calvirio.sdk.giz.MessageCenter;
import com.calvirio.sdk.ir.InitYkanListener;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.Giz;
import com.calvirio.sdk.model.YKAppInfo;
import com.calvirio.sdk.model.YKAppInfoList;
import com.calvirio.sdk.utils.Logger;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.DeviceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单例设计模式 懒汉式 提供双检测锁造方法
 * -- 支持全局context初始化方式  需要提供appID
 * -- 联网初始化方法
 * 
 * -- 自定义 智能设备对接信息 初始化方法
 * 
 * @return ywsSDKManager sdk的唯一对外操作对象
 * 
 * */

public class YkanSDKManager {
	private static final String APP_KEY = "yk_key"; // appID key
	static String TAG = YkanSDKManager.class.getSimpleName();
	/**
	 * volatile makes the double-checked locking in the init methods work: another thread cannot
	 * see a reference to a partly built instance. The field stays null until the first init call.
	 */
	public volatile static YkanSDKManager yKanSDKManager;

	/**
	 * Every constructor overwrites this value with the result of getYKAppID, so the initial text
	 * is never returned by getAppId.
	 */
	private String appId = "YOUR_YK_APP_ID";
	private String deviceId = "";
	InitYkanListener initYkanListener;
	/**
	 * Static and holding the application context, so mHandler, the initGiz worker thread and the
	 * static helpers can all reach it without keeping an Activity alive.
	 */
	static Context ctx;
	private boolean initFinished = false;

	/**
	 * Only the custInit constructor changes this; when false, that constructor skips all
	 * GizWifiSDK setup.
	 */
	private boolean isInitGiz = true; // init giz 初始化控制

	/**
	 * * 需要在application context中初始化 该方法 YkanSDKManager.init(YkanApplicationContext.this);
	 * sdk内部使用getApplicationContext()中获取
	 * 
	 * 在进行其他操作 之前 调用该方法 初始化
	 * 
	 * @return ywsSDKManager 获得到目前的唯一个实例对象，进行后续的操作，通过Manager的API提供的方法接口
	 * 
	 */
	public static YkanSDKManager getInstance() {
		// No instance is created here; a caller that skips init gets null and must check for it.
		if (null != yKanSDKManager) {
			return yKanSDKManager;
		} else {
			Looper.getMainLooper();
			Logger.e(TAG, "没有调用  YkanSDKManager.init(Context  ctx,String appID)方法，请先执行");
		}
		return null;
	}
	;
	/**
	 * * 需要在application context中初始化 该方法 YkanSDKManager.init(YkanApplicationContext.this);
	 * sdk内部使用getApplicationContext()中获取
	 * 
	 * 在进行其他操作 之前 调用该方法 初始化
	 * 
	 * @return ywsSDKManager 获得到目前的唯一个实例对象，进行后续的操作，通过Manager的API提供的方法接口
	 * 
	 */

	public static YkanSDKManager custInit(Context context, boolean isInitGiz) {
		// Only the first init call of any kind builds the instance; later calls return it and
		// ignore their arguments, including a different listener or isInitGiz value.
		if (yKanSDKManager == null) {
			synchronized (YkanSDKManager.class) {
				if (yKanSDKManager == null) {
					yKanSDKManager = new YkanSDKManager(context, isInitGiz);
				}
			}
		}
		return yKanSDKManager;
	}

	/**
	 * 通过web 连网获取 智能盒子配置信息
	 * 
	 * 需要在application context中初始化 该方法 YkanSDKManager.init(Application ctx);
	 * 
	 * 在进行其他操作 之前 调用该方法 初始化
	 * 
	 * @param context
	 *            application上下文环境
	 * @param initYkanListener
	 *            init callback listener
	 */

	public static YkanSDKManager init(Context context, InitYkanListener initYkanListener) {
		if (yKanSDKManager == null) {
			synchronized (YkanSDKManager.class) {
				if (yKanSDKManager == null) {
					yKanSDKManager = new YkanSDKManager(context, initYkanListener);
				}
			}
		}
		return yKanSDKManager;
	}

	/**
	 * 自定义电器平台初始化方法
	 * 需要在application context中初始化 该方法 YkanSDKManager.init(Application ctx);
	 * 
	 * 在进行其他操作 之前 调用该方法 初始化
	 * @param context
	 *            application上下文环境
	 * @param appID
	 *            giz appId
	 * @param appSecret
	 *            giz appSecret
	 * @param productKeys
	 *            giz productKeyList
	 * @param productSecrets
	 *            giz productSecretList
	 * 
	 * @return YkanSDKManager
	 * */

	public static YkanSDKManager init(Context context, String appID, String appSecret,
			List<String> productKeys, List<String> productSecrets) {
		if (yKanSDKManager == null) {
			synchronized (YkanSDKManager.class) {
				if (yKanSDKManager == null) {
					yKanSDKManager = new YkanSDKManager(context, appID, appSecret, productKeys,
							productSecrets);
				}
			}
		}
		return yKanSDKManager;
	}

	/**
	 * //初始化方法
	 * 
	 * @param context
	 * @param gosDeploy
	 */

	public void startGizSDK(Context context, GosDeploy gosDeploy) {
		// When the openAPIDomain entry in GosDeploy.infoMap is empty, a built-in default host is
		// used; otherwise the openAPI_URL entry is used. The site entry below follows the same
		// rule.
		ConcurrentHashMap<String, String> cloudServiceInfo = new ConcurrentHashMap<String, String>();
		cloudServiceInfo.put("openAPIInfo",
				TextUtils.isEmpty((String) GosDeploy.infoMap.get("openAPIDomain")) ? "api.gizwits.com"
						: (String) GosDeploy.infoMap.get("openAPI_URL"));
		cloudServiceInfo.put("siteInfo",
				TextUtils.isEmpty((String) GosDeploy.infoMap.get("siteDomain")) ? "site.gizwits.com"
						: (String) GosDeploy.infoMap.get("site_URL"));
		// 注册SDK

		Logger.e(TAG, "sdk初始化:" + System.currentTimeMillis());
		ConcurrentHashMap<String, String> mAppInfo = new ConcurrentHashMap<String, String>();
		mAppInfo.put("appId", gosDeploy.getGIZAppID());
		mAppInfo.put("appSecret", gosDeploy.getGIZAppSecret());
		List<ConcurrentHashMap<String, String>> mProductInfo = new ArrayList<ConcurrentHashMap<String, String>>();
		int i = 0;

		// Keys and secrets are paired by position. The secret list must be at least as long as the
		// key list, or get(i) throws IndexOutOfBoundsException. For example, keys [a, b] with
		// secrets [s1, s2] give two maps: a/s1 and b/s2.
		for (String string : gosDeploy.getProductKeyList()) {
			ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
			map.put("productKey", string);
			map.put("productSecret", gosDeploy.getPrductSecret()
					.get(i));
			mProductInfo.add(map);
			i++;
		}
		GizWifiSDK.sharedInstance().startWithAppInfo(context, mAppInfo, mProductInfo,
				cloudServiceInfo, true);
		Logger.e(TAG, "sdk已启动:" + System.currentTimeMillis());
	}

	/**
	 * A static variant that registers only an app ID, with no product or cloud-service info.
	 */
	public static void startGizSDK(Context context, String appId) {

		GizWifiSDK.sharedInstance().startWithAppID(context, appId);
		Logger.e(TAG, "sdk已启动:" + System.currentTimeMillis());
	}

	private YkanSDKManager(Context context, boolean isInitGiz) {
		ctx = context.getApplicationContext();

		this.isInitGiz = isInitGiz;
		appId = getYKAppID(ctx);
		if (this.isInitGiz) {
			GosDeploy gosDeploy = new GosDeploy(ctx);
			String giz_app_id = gosDeploy.getGIZAppID();
			// Credentials already held by GosDeploy let the SDK start at once; otherwise they are
			// fetched in the background, which needs a network connection.
			if (!Utility.isEmpty(giz_app_id)) {
				startGizSDK(ctx, gosDeploy);

				// 初始化设备管理
				DeviceManager.instanceDeviceManager(ctx);

			} else {

				if (Utility.isNetworkAvailable(ctx)) {
					initGiz();// 从服务器拉数据
				} else {
					// Without a network this constructor only logs; no listener exists on this
					// path to report the failure.
					Logger.d(TAG, "请打开网络，否则sdk无法初始化");
				}
			}
		}
	}

	/**
	 * 构造方法私有化
	 * 
	 * @param context
	 * @param initYkanListener
	 */
	private YkanSDKManager(Context context, InitYkanListener initYkanListener) {
		ctx = context.getApplicationContext();

		this.initYkanListener = initYkanListener;
		appId = getYKAppID(ctx);
		GosDeploy gosDeploy = new GosDeploy(ctx);
		// onInitStart fires on the calling thread before any SDK work. A null listener is allowed
		// and just suppresses callbacks.
		if (initYkanListener != null) {
			initYkanListener.onInitStart();
			Logger.e(TAG, "init-->start");
		}

		String giz_app_id = gosDeploy.getGIZAppID();
		if (!Utility.isEmpty(giz_app_id)) {
			startGizSDK(ctx, gosDeploy);

			// 初始化设备管理
			DeviceManager.instanceDeviceManager(ctx);

		} else {

			if (Utility.isNetworkAvailable(ctx)) {
				initGiz();// 从服务器拉数据
			} else {
				if (initYkanListener != null) {
					// Code 0 reports failure here, as it also does in the initGiz error path.
					initYkanListener.onInitFinish(0,
							"没有连接网络");
				}
				Logger.e(TAG, "请打开网络，否则sdk无法初始化");
			}
		}
	}

	public void setLogger(boolean isPrint) {
		// Logger.mLogGrade is static, so this switches logging for the whole SDK, not just this
		// manager.
		Logger.mLogGrade = isPrint;
	}

	/**
	 * 构造方法私有化
	 * 
	 * @param context
	 */
	private YkanSDKManager(Context context, String appID, String appSecret,
			List<String> productKeyList, List<String> prductSecret) {
		ctx = context.getApplicationContext();
		appId = getYKAppID(ctx);

		GosDeploy gosDeploy = new GosDeploy(ctx);
		String giz_app_id = gosDeploy.getGIZAppID();
		// The caller's credentials are used only when no app ID is stored yet; otherwise the
		// stored configuration wins and these arguments are ignored.
		if (Utility.isEmpty(giz_app_id)) {

			Logger.logErrorIfDebug(TAG, "gosDeploy:" + gosDeploy);
			Giz info = new Giz();

			info.setApp_id(appID);
			info.setApp_secret(appSecret);
			info.setProduct_key(productKeyList);
			info.setProduct_secret(prductSecret);

			gosDeploy.setGiz(new JsonParser().parseToObjecta(info, Giz.class));
		}

		// 初始化设备管理
		MessageCenter.getInstance(ctx);
		DeviceManager deviceManager = DeviceManager.instanceDeviceManager(ctx);
		List<String> mProductList = gosDeploy.getProductKeyList();

		// Unlike the other constructors, this path does not call startGizSDK; it only sets up
		// MessageCenter and passes the product keys and secrets to DeviceManager.
		deviceManager.setProductKeyList(mProductList, gosDeploy.getPrductSecret());

	}

	/**
	 * @category 该方法需要在主线程中执行
	 * */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String json = (String) msg.obj;
			
			Logger.logErrorIfDebug(TAG, "handleMessage  json:" + json);
			GosDeploy gosDeploy;
			gosDeploy = new GosDeploy(ctx);
			// The JSON is saved through setGiz and then read into this GosDeploy, before
			// startGizSDK takes the app ID, secrets and product keys from it.
			gosDeploy.setGiz(json);// 保存giz配置
			gosDeploy.readJSON(json);

			startGizSDK(ctx, gosDeploy);

			MessageCenter.getInstance(ctx);
			DeviceManager deviceManager = DeviceManager.instanceDeviceManager(ctx);
			List<String> mProductList = gosDeploy.getProductKeyList();

			deviceManager.setProductKeyList(mProductList, gosDeploy.getPrductSecret());

		};
	};

	public void initGiz() {

		// The configuration request runs off the calling thread; its result comes back through
		// mHandler, and only a failure is reported to the listener, from this worker thread.
		new Thread() {

			@Override
			public void run() {
				// 得到 初始化数据 从互联网出去查询配置信息
				String json = new YkanIRInterfaceImpl(ctx).init();

				Logger.logErrorIfDebug(TAG, "init: json:" + json);
				try {
					Giz info = new Giz();
					JSONArray array = new JSONArray(json);

					List<String> productList = new ArrayList<String>();
					List<String> productSecretList = new ArrayList<String>();

					if (null != array && array.length() > 0) {

						// Each array element overwrites app_id and app_secret, so the last
						// element's values are kept, while product keys and secrets are added in
						// order at matching indexes. An empty array leaves both lists empty but
						// still sends a message.
						for (int i = 0; i < array.length(); i++) {

							JSONObject obj = array.getJSONObject(i);

							info.setApp_id(obj.getString("giz_appid"));
							Logger.logErrorIfDebug(TAG, "App_id" + obj.getString("giz_appid"));
							info.setApp_secret(obj.getString("giz_app_secret"));
							productList.add((String) obj.get("giz_product_key"));
							productSecretList.add((String) obj.get("giz_product_secret"));

						}

					}
					// The raw response array is also kept, wrapped as the appInfo member of an
					// object.
					info.setInfo(String.format("{'appInfo':%s}", json));
					info.setProduct_key(productList);
					info.setProduct_secret(productSecretList);
					String result = new JsonParser().parseToObjecta(info, Giz.class);

					Message message = mHandler.obtainMessage();
					message.obj = result;
					mHandler.sendMessage(message);

				} catch (Exception e) {
					Logger.e(TAG, "error:" + e.getMessage());
					if (initYkanListener != null) {
						initYkanListener.onInitFinish(0, "其他错误信息：" + e.getMessage());
					}
					Logger.d(TAG, "初始化失败");
				}
			}
		}.start();
	}
	
	/**
	 * Returns the product type from the stored app-info entry whose product key matches the
	 * device. For example, type "2" gives 2. A missing list, null device, empty key, no match or
	 * non-numeric type all give 1.
	 */
	public static int getLittleAppleVersion(Context context, GizWifiDevice device) {
		GosDeploy gosDeploy = new GosDeploy(context);
		YKAppInfoList appInfoList = gosDeploy.getAppInfoList();
		// 获取 product_key 用来判读 版本大少苹
		if (null != appInfoList && null != appInfoList.getAppInfo()
				&& null != device) {

			if (TextUtils.isEmpty(device.getProductKey())) {
				return 1;
			} else {
				String productKey = device.getProductKey();
				for (YKAppInfo ykAppInfo : appInfoList.getAppInfo()) {
					if (productKey.equals(ykAppInfo.getGiz_product_key())) {

						try {
							return Integer
									.valueOf(ykAppInfo.getGiz_product_type());
						} catch (Exception e) {
							return 1;
						}
					}
				}
				return 1;

			}
		} else {
			return 1;
		}
	}

	public InitYkanListener getInitYkanListener() {
		return initYkanListener;
	}

	/**
	 * 获取该app的唯一编号 AppKey
	 */
	public static String getYKAppID(Context context) {
		String appKey = "";
		try {
			ApplicationInfo applicationInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Throws NullPointerException when the manifest has no meta-data, which the catch
			// below turns into an empty result.
			appKey = applicationInfo.metaData.getString(APP_KEY);
			if (TextUtils.isEmpty(appKey)) {
				// Numeric meta-data is read as a double with a default of -1, so this returns text
				// such as "-1.0" rather than an empty string.
				appKey = String.valueOf(applicationInfo.metaData.getDouble(
						APP_KEY, -1));
			}
			// substring(2) removes the first two characters whenever "yk" appears anywhere in the
			// key. For example, "yk123" becomes "123".
			if(appKey.contains("yk")){
				appKey = appKey.substring(2);
			}
			if (!Utility.isEmpty(appKey)) {
				Logger.logErrorIfDebug(TAG, "appID :" + appKey);
			} else {
				Logger.e(TAG, "yk_key 没有在androidmanifest.xml 中配置");
			}
		} catch (Exception e) {
			Logger.e(TAG, "yk_key 没有在androidmanifest.xml 中配置");
		}
		return appKey;
	}

	public String getAppId() {
		return appId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public boolean isInitFinished() {
		return initFinished;
	}

	/**
	 * deviceId is only read back through getDeviceId; nothing else in this class uses it.
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

}
