/*
 * Adapts the UxmwUserAdapter user calls to the shared SiSan99SDK, passing along the activity given
 * at construction. Creating it starts SDK initialisation. switchLogin, logout, exit and
 * submitExtraData need that initialisation because they use the operate center it sets up.
 */
package com.braverel.sdk;

import android.app.Activity;

import com.braverel.sdk.platform.UxmwExitListener;
import com.braverel.sdk.utils.Arrays;

public class SiSan99User extends UxmwUserAdapter{

	private Activity context;
	private String[] supportedMethods = { "login", "switchLogin", "logout", "exit", "queryAntiAddiction" };
	
	public SiSan99User(Activity context){
		this.context = context;
		// Init starts here with UxmwSDK's parameters. login also starts it if it has not finished.
		SiSan99SDK.getInstance().initSDK(UxmwSDK.getInstance().getSDKParams());
	}
	
	public void login() {
		SiSan99SDK.getInstance().login(context);
	}

	public void switchLogin() {
		SiSan99SDK.getInstance().switchLogin(context);
	}

	public void logout() {
		SiSan99SDK.getInstance().logout(context);
	}

	public void exit(UxmwExitListener callback) {
		SiSan99SDK.getInstance().exitSDK(context,  callback);
	}

	/**
	 * Answers from the five names in supportedMethods through Arrays.contain.
	 */
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}
	
	public void submitExtraData(UserExtraData extraData) {
		SiSan99SDK.getInstance().submitExtraData(context, extraData);
	}
	
	public void queryAntiAddiction(String userID) {
		SiSan99SDK.getInstance().queryAntiAddiction(context, userID);
	}
	
}
