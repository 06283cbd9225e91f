/*
 * Application subclass that keeps itself in a static field so other code can reach a Context, then
 * runs startup in order: log switch, remote config fetch, open log, crash reporting, image
 * pipeline, social SDK and login.
 */
package com.zalnolia.joy;

import android.app.Application;

import com.zalnolia.joy.data.network.UserModel;
import com.zalnolia.joy.manager.OpenLog;
import com.zalnolia.joy.sdk.JoySocialSDK;
import com.zalnolia.joy.utils.L;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.drawee.backends.pipeline.Fresco;

import io.fabric.sdk.android.Fabric;

public class JoyApplication extends Application {

	private static JoyApplication instance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else because AWConfig, AppConstants and later code call
		// getInstance() for a Context.
		instance = this;

		L.writeDebugLogs(AppConstants.DEBUG);
		L.d("JoyApplication.onCreate");

		//远程配置和上传打开
		AWConfig.getInstance().initialization();
		OpenLog.getInstance().sendOpenLog();

		Crashlytics crashlyticsKit = new Crashlytics.Builder()
		.core(new CrashlyticsCore.Builder().disabled(AppConstants.DEBUG).build())
		.build();
		Fabric.with(this, crashlyticsKit);
		
		Fresco.initialize(this);
		JoySocialSDK.init();
		login();
	}
	
	public static JoyApplication getInstance(){
		return instance;
	}
	
	public void login(){
		UserModel.getInstance().login(null);
	}
}
