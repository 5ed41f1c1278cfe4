/*
 * Passes payment requests from the stored activity to the shared SiSan99SDK instance, and reports
 * every method name as supported.
 */
package com.braverel.sdk;

import android.app.Activity;

public class SiSan99Pay implements IPay{
	
	private Activity context;

	public SiSan99Pay(Activity context){
		this.context = context;
	}
	
	public void pay(PayParams data) {
		SiSan99SDK.getInstance().pay(context, data);
	}

	public boolean isSupportMethod(String methodName) {
		return true;
	}
}
