/*
 * Base for channel user plugins with empty defaults. isSupportMethod returns false, so
 * UxmwPlatform.hasExitDialog reports no exit dialog unless a subclass overrides it.
 */
package com.braverel.sdk;

import com.braverel.sdk.platform.UxmwExitListener;

/**
 * 渠道用户插件，默认什么都不做
 */
public abstract class UxmwUserAdapter {

    public void login() {
    }

    public void switchLogin() {
    }

    public void logout() {
    }

    public void exit(UxmwExitListener callback) {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void submitExtraData(UserExtraData extraData) {
    }

    public void queryAntiAddiction(String userID) {
    }
}
