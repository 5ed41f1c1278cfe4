/*
 * Central singleton of the channel layer. The Application calls onAppCreate first to load channel
 * settings, then init stores the Activity and the game's listener. Plugins report back through
 * onResult, onLoginResult and onLogout, which translate codes for that listener; login results are
 * verified with the channel server on a worker thread and delivered on the main thread. The host
 * Activity's lifecycle calls are fanned out to each registered ActivityCallbackAdapter in
 * registration order.
 */
package com.braverel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braverel.sdk.platform.UxmwInitListener;
import com.braverel.sdk.utils.UxmwHttpUtils;
import com.braverel.sdk.verify.UToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 渠道SDK层：保存渠道配置、初始化监听和生命周期回调，把插件的结果交给监听
 */
public class UxmwSDK {

    private static final String TAG = "UxmwSDK";
    /**
     * 随应用发布的渠道配置(assets)
     */
    private static final String CONFIG_FILE = "uxmw_config.properties";

    private static UxmwSDK instance;

    private Activity context;
    private UxmwInitListener listener;
    /**
     * Starts as empty Properties, so the getters return null instead of throwing if onAppCreate
     * has not run.
     */
    private SDKParams sdkParams = new SDKParams(new Properties());
    /**
     * Adapters are only appended, never removed, and an adapter added twice receives each event
     * twice.
     */
    private List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<>();

    public static UxmwSDK getInstance() {
        if (instance == null) {
            instance = new UxmwSDK();
        }
        return instance;
    }

    /**
     * 应用启动时读取渠道配置
     */
    public void onAppCreate(Context application) {
        // A missing or unreadable asset is logged and leaves whatever keys were read before the
        // failure, possibly none; sdkParams is replaced either way.
        Properties properties = new Properties();
        try {
            InputStream in = application.getAssets().open(CONFIG_FILE);
            // Reads through a UTF-8 reader rather than the ISO-8859-1 that
            // Properties.load(InputStream) uses, so non-Latin values survive.
            properties.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            Log.e(TAG, "load " + CONFIG_FILE + ": " + e);
        }
        sdkParams = new SDKParams(properties);
    }

    public void init(Activity context, UxmwInitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getChannleName() {
        return sdkParams.getString("UXMW_CHANNEL_NAME");
    }

    public String getChannleAppID() {
        return sdkParams.getString("UXMW_APPID");
    }

    public String getUxmwServerURL() {
        return sdkParams.getString("UXMW_SERVER_URL");
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    /**
     * 插件结果：1/2 初始化，5 登录失败，10/11/33/34 支付，其余只记录
     */
    public void onResult(int code, String msg) {
        // Every code is logged, even when no listener is set or the code has no case below.
        Log.d(TAG, "onResult: " + code + " " + msg);
        if (listener == null) {
            return;
        }
        // Example: code 2 reaches onInitResult(2, msg), code 34 reaches onPayResult(34, msg), code
        // 5 becomes onLoginResult(5, null) and drops msg, and code 7 is only logged.
        switch (code) {
            case 1:
            case 2:
                listener.onInitResult(code, msg);
                break;
            case 5:
                listener.onLoginResult(5, null);
                break;
            case 10:
            case 11:
            case 33:
            case 34:
                listener.onPayResult(code, msg);
                break;
        }
    }

    /**
     * 插件登录结果到后台验证，得到UToken
     */
    public void onLoginResult(final String result) {
        Log.d(TAG, "onLoginResult: " + result);
        // The HTTP verify call blocks, so it runs on a new thread; the result is posted to the
        // main looper so the listener is called on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UToken token = verify(result);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // 4 signals a verified token and 5 a failure. The listener is read at
                            // delivery time, so one set by a later init receives the result.
                            listener.onLoginResult(token != null ? 4 : 5, token);
                        }
                    }
                });
            }
        }).start();
    }

    private UToken verify(String result) {
        Map<String, String> params = new HashMap<>();
        // A missing configuration key gives a null value here, and UxmwHttpUtils.encode drops that
        // pair.
        params.put("appid", getChannleAppID());
        params.put("channel", getChannleName());
        params.put("extension", result);
        // The request goes to the server URL plus /users/verify; if the URL key is absent the
        // string begins with null, the request throws inside UxmwHttpUtils and the answer is
        // empty.
        String answer = UxmwHttpUtils.httpPost(getUxmwServerURL() + "/users/verify", params);
        try {
            // An empty answer fails JSON parsing, is logged and yields null, the same result as a
            // status other than success; a success reply lacking username or token also throws in
            // getString and ends as null.
            JSONObject json = new JSONObject(answer);
            if ("success".equals(json.optString("status"))) {
                return new UToken(json.getString("username"), json.getString("token"));
            }
        } catch (Exception e) {
            Log.e(TAG, "verify: " + answer);
        }
        return null;
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onCreate() {
        // Each lifecycle forwarder below iterates the list in registration order; an adapter that
        // calls setActivityCallback during the loop would cause a ConcurrentModificationException.
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onCreate();
        }
    }

    public void onStart() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onStart();
        }
    }

    public void onRestart() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onRestart();
        }
    }

    public void onResume() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onStop() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onStop();
        }
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onConfigurationChanged(newConfig);
        }
    }
}
