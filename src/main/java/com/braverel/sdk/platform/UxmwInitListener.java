/*
 * Game-side callbacks fed by UxmwSDK: onResult maps init and pay codes, onLoginResult delivers 4
 * with a token or 5 with null, and onLogout forwards plugin logouts.
 */
package com.braverel.sdk.platform;

import com.braverel.sdk.ProductQueryResult;
import com.braverel.sdk.verify.UToken;

import java.util.List;

public interface UxmwInitListener {

    void onInitResult(int state, String result);

    void onLoginResult(int code, UToken uToken);

    void onProductQueryResult(List<ProductQueryResult> results);

    void onPayResult(int code, String msg);

    void onSwitchAccount(UToken uToken);

    void onLogout();
}
