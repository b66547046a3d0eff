/*
 * Loads the native BTEncryptions library when the application class is initialized.
 */
package com.jalbebex.jbsmartpro;

import android.app.Application;

public class APP extends Application{

	static{
		System.loadLibrary("BTEncryptions");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	
}
