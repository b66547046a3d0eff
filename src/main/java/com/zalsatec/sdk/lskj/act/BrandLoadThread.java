/*
 * Runs off the UI thread to fetch brands for the activity's device type. In mode 2 it creates the
 * IR interface if the activity lacks one and needs both a device type and a device. On success it
 * passes the brands to the activity, updates the brand adapter on the UI thread and dismisses the
 * progress dialog. On failure it dismisses the dialog and shows a toast. Other modes do nothing.
 */
package com.zalsatec.sdk.lskj.act;

import com.calvirio.sdk.ir.YKanHttpListener;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.BaseResult;
import com.calvirio.sdk.model.Brand;
import com.calvirio.sdk.model.BrandResult;
import com.calvirio.sdk.model.YKError;
import com.zalsatec.sdk.lskj.StringIds;

import java.util.List;

class BrandLoadThread extends Thread{

	/**
	 * Picks the work that run() does; 2 is the only mode handled.
	 */
	private int mode;
	
	final YKBrandListActivity activity;
	
	public BrandLoadThread(YKBrandListActivity aContext,int m){
		activity = aContext;
		mode = m;
	}
	
	@Override
	public void run() {
		YKanHttpListener listener ;
		switch(mode){
		case 2: //获取品牌列表,参数是设备类型
			// Without a device type no request is made; the thread shows a toast and ends.
			if(activity.deviceType == null){
				activity.showToastOnUiThread("deviceType == null");
				break;
			}
			if(activity.irInterface == null){
				activity.irInterface = new YkanIRInterfaceImpl(activity.getApplicationContext());
			}
			// A missing device closes the activity instead of sending a query.
			if(activity.irInterface == null || activity.device==null){
				activity.finish();
				break;
			}
			listener = new YKanHttpListener(){
			
				@Override
				public void onFail(YKError error) {
					activity.progressDialog.sendMessage(0);
					activity.showToastOnUiThread(activity.getString(StringIds.requestFailed));
					
				}
			
				@Override
				public void onSuccess(BaseResult developToken) {
					List<Brand> ls = ((BrandResult)developToken).getRs();
					activity.teatStoreBrands(ls);
					// Adapter changes are posted to the UI thread, while the dialog message below
					// is sent from this callback's own thread.
					activity.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            activity.brandAdapter.setBrands(activity.brands);
                        }});
                    activity.progressDialog.sendMessage(0);
				}
				
			};
			activity.irInterface.getBrandsByType(activity.device.getMacAddress(),activity.deviceType.getTid(), listener);
			break;
		}
		
	}
	
	
	
}
