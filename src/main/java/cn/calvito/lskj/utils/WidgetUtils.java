/*
 * Sends scene and widget updates to the home-screen widget, but only while the boolean preference
 * notify_widget_enable is true. The widget provider and WidgetService classes are looked up by
 * name via reflection. Updates go either as WidgetService start intents with extras or through a
 * call to the provider's static updateWidget method. Lookup and start failures are caught and go
 * no further than a stack trace.
 */
package cn.calvito.lskj.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import java.lang.reflect.Method;

import cn.calvito.le_android_sdk.LAN.CommandCallback;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.PrefsUtil;

public class WidgetUtils {
	
	/**
	 * onCommandSent asks WidgetService to refresh scenes. The found and removed events pass the id
	 * with true or false to updateWidgetScene.
	 */
	public static CommandCallback sceneListener = new CommandCallback() {

		@Override
		public void onCommandSent() {
			boolean card_scene_state =PrefsUtil.getInstance().getBoolean("notify_widget_enable");
			Logger2.error("WidgetUtils:sceneChange:"+card_scene_state);
			if(card_scene_state){
				try {
					// The service is started whether or not a widget instance is placed, unlike in
					// updateWidgetScene.
					Class cls=Class.forName("cn.calvito.lskj.service.WidgetService");
					Intent intent = new Intent(SdkApplication.getInstance(), cls);  
					intent.putExtra("updata_scene","updata_scene");
					SdkApplication.getInstance().startService(intent);
				} catch (Exception e) {
				}
			}

		}

		@Override
		public void onDeviceFound(String sceneId) {
			
			updateWidgetScene(sceneId, true);
		
		}

		@Override
		public void onDeviceRemoved(String sceneId) {
			updateWidgetScene(sceneId, false);
			
		}
		
	};
	
	/**
	 * Runs on a new thread and invokes the provider's public static no-argument updateWidget only
	 * when at least one widget instance exists; func only labels the log line.
	 */
	public static void checkWidget(final String func){
		new Thread(){
			@Override
			public void run() {
				boolean notify_widget_enable =PrefsUtil.getInstance().getBoolean("notify_widget_enable");
				Logger2.error("WidgetUtils:isHasWidget:"+func+"_"+notify_widget_enable);
				if(notify_widget_enable){
					try {
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SdkApplication.getInstance());  
						Class cls = Class.forName("cn.calvito.lskj.receiver.MyAppWidgetProvider");
						int[] existingIds = appWidgetManager.getAppWidgetIds(new ComponentName(SdkApplication.getInstance(), cls));
						if(existingIds.length>0){
							Method method = cls.getMethod("updateWidget");
							method.invoke(null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	
	// 修改场景
	public static void updateWidgetScene(String sceneId,boolean status){
		// Runs on the caller's thread and starts WidgetService only when a widget instance exists,
		// passing the id as updateScnen and the flag as updateScnenStatus.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SdkApplication.getInstance());  
		boolean notify_widget_enable =PrefsUtil.getInstance().getBoolean("notify_widget_enable");
		if(notify_widget_enable){
			try {
				Class cls = Class.forName("cn.calvito.lskj.receiver.MyAppWidgetProvider");
				int[] existingIds = appWidgetManager.getAppWidgetIds(new ComponentName(SdkApplication.getInstance(), cls));
				if(existingIds.length>0){
					Class clsService=Class.forName("cn.calvito.lskj.service.WidgetService");
					Intent intent = new Intent(SdkApplication.getInstance(), clsService);  
					intent.putExtra("updateScnen", sceneId);
					intent.putExtra("updateScnenStatus", status);
					SdkApplication.getInstance().startService(intent);
				}
			} catch (Exception e) {
			}
		}
	}

}
