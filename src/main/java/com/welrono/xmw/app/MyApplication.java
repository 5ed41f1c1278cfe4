/*
 * Application startup: loads channel settings, copies the server URL into XmwTimeData.ahost, and
 * puts the shared preference store and the WeChat API handle into static fields.
 */
package com.welrono.xmw.app;

import android.app.Application;

import com.braverel.sdk.UxmwSDK;
import com.calribex.data.XmwTimeData;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrono.xmw.util.Constants;

public class MyApplication extends Application {

    public static IWXAPI api;
    public static TZSpStore tzSpStore;

    @Override
    public void onCreate() {
        super.onCreate();
        //渠道配置，XmwMatrix创建前后台地址须已读取
        UxmwSDK.getInstance().onAppCreate(this);
        // ahost becomes null if the configuration lacks the server URL key.
        XmwTimeData.getInstance().ahost = UxmwSDK.getInstance().getUxmwServerURL();
        tzSpStore = new TZSpStore(this);
        //不校验签名
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
    }
}
