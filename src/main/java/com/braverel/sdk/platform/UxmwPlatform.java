/*
 * Entry point the game calls. init must come first: it passes the Activity and listener to UxmwSDK
 * and creates the user and pay plugins. Before that, every call is silently ignored and
 * hasExitDialog returns false. Each later call delegates to the matching plugin.
 */
package com.braverel.sdk.platform;

import android.app.Activity;

import com.braverel.sdk.IPay;
import com.braverel.sdk.PayParams;
import com.braverel.sdk.SiSan99Pay;
import com.braverel.sdk.SiSan99User;
import com.braverel.sdk.UserExtraData;
import com.braverel.sdk.UxmwSDK;
import com.braverel.sdk.UxmwUserAdapter;

/**
 * 游戏调用的渠道接口，交给渠道插件(用户、支付)
 */
public class UxmwPlatform {

    private static UxmwPlatform instance;

    private UxmwUserAdapter user;
    private IPay pay;

    public static UxmwPlatform getInstance() {
        if (instance == null) {
            instance = new UxmwPlatform();
        }
        return instance;
    }

    public void init(Activity context, UxmwInitListener listener) {
        UxmwSDK.getInstance().init(context, listener);
        // Each init replaces both plugins with new instances bound to the given Activity.
        user = new SiSan99User(context);
        pay = new SiSan99Pay(context);
    }

    public void login(Activity context) {
        if (user != null) {
            user.login();
        }
    }

    public void logout() {
        if (user != null) {
            user.logout();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        if (user != null) {
            user.submitExtraData(extraData);
        }
    }

    public boolean hasExitDialog() {
        return user != null && user.isSupportMethod("exit");
    }

    public void exitSDK() {
        // Passes null as the listener to the plugin's exit.
        exitSDK(null);
    }

    public void exitSDK(UxmwExitListener listener) {
        if (user != null) {
            user.exit(listener);
        }
    }

    public void pay(Activity context, PayParams params) {
        if (pay != null) {
            pay.pay(params);
        }
    }
}
