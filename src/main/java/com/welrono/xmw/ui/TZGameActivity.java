/*
 * Hosts a web game in an X5 WebView and connects it to the XmwMatrix SDK for login, logout,
 * payment and role reporting, and to WeChat for sharing. onCreate wires the login views, then
 * initWebView configures the page view and starts the SDK. When the SDK starts successfully and no
 * agreement box is shown, login runs by itself, and a successful login loads the game page with
 * the returned authorization code. Page scripts then call the AndroidSDK bridge, and results go
 * back to the page as javascript: URLs. mHandler carries cross-thread work to the main thread,
 * keyed by message codes. The bitmap field passes downloaded images from the download callback to
 * the share methods.
 */
package com.welrono.xmw.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welrono.xmw.R;
import com.welrono.xmw.app.MyApplication;
import com.welrono.xmw.util.Constants;
import com.welrono.xmw.view.MyX5WebView;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.XmwGameRoleInfo;
import com.calribex.model.XmwPayParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TZGameActivity extends Activity implements View.OnClickListener {

    private String TAG = "TZGameActivity";
    private int isLand = 1;
    public Context mContext;
    private MyX5WebView wvGame;
    private FrameLayout frLoginView;

    private LinearLayout tz_login_andxieyi_layout, tz_login_xieyi_layout;
    private Button btn_login;

    private TextView tz_login_xieyi_textview, tz_login_prxieyi_textview, tz_login_xieyi_check_tv;
    private CheckBox tz_login_xieyi_checkbox;

    private static long lastClickTime;
    /**
     * Message code for the login watchdog, chosen so it does not collide with the small codes 1,
     * 3, 9, 10 and 13 that mHandler also handles.
     */
    private final int LOGIN_TIMEOUT = 10088;
    private boolean sdkInited = false;

    /**
     * Created while the activity is being constructed, which happens on the main thread, so every
     * message runs on the UI thread. Codes: 1 is a page load error (clear state and show login), 3
     * is a toast of msg.obj, 9 and 10 share a downloaded image or webpage, 13 exits, and
     * LOGIN_TIMEOUT brings back the login controls.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://错误跳转
                    // A failed page load drops history, cache and cookies before the login
                    // controls come back, so a retry starts from a clean session.
                    clearWebViewCache();
                    if (Constants.SHOW_XIEYI) {
                        tz_login_andxieyi_layout.setVisibility(View.VISIBLE);
                    } else {
                        btn_login.setVisibility(View.VISIBLE);
                    }
                    frLoginView.setVisibility(View.VISIBLE);
                    // Hides the web view so the login cover is what the user sees after the error.
                    wvGame.setVisibility(View.GONE);
                    break;
                case 3:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 9:
                    doShareImageToWX();
                    break;
                case 10: {
                    Bundle bundle = msg.getData();
                    // The bundle keys match the ones getBitmapFromUrl writes for code 10.
                    doShareToWX(bundle.getString("url"), bundle.getString("title"), bundle.getString("content"));
                }
                break;
                case 13:
                    // Finishes every activity in the task before killing the process, so nothing
                    // from this app stays on the back stack.
                    finishAffinity();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                // Posted 10 s after doLogin and removed only when the page reports a successful
                // auth. If that report never comes, the login controls reappear, but the web
                // view's visibility is left as it is.
                case LOGIN_TIMEOUT:
                    if (Constants.SHOW_XIEYI) {
                        tz_login_andxieyi_layout.setVisibility(View.VISIBLE);
                    } else {
                        btn_login.setVisibility(View.VISIBLE);
                    }
                    frLoginView.setVisibility(View.VISIBLE);
                    break;

            }
        }
    };

    /**
     * 微信分享，将Bitmap转为PNG字节数组
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // Compresses into memory so the PNG bytes can be used as a WeChat thumbnail. PNG is
        // lossless, so the quality value of 100 has no effect.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling is done only after compress has written the pixels out, so the returned
            // bytes stay valid. Callers must not use bmp again after passing true.
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Written by the OkHttp callback on a background thread and read on the main thread by
     * doShareToWX and doShareImageToWX, which run after the handler message sent once the write is
     * done. It keeps the last decoded image until the next download replaces it.
     */
    Bitmap bitmap = null;

    /**
     * Downloads bitmapurl asynchronously and then routes by which. A value of 10 sends a message
     * that carries url, title and content for a webpage share. Any other value is sent as an empty
     * message, so 9 leads to an image share. A failed download shows a toast through code 3
     * instead.
     */
    private void getBitmapFromUrl(final int which, final String bitmapurl, final String url, final String title, final String content) {

        Log.e("GameLog", "bitmapurl:" + bitmapurl + " which" + which);

        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(bitmapurl).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.obtainMessage(3, "分享图片下载失败").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = response.body().byteStream();
                // decodeStream returns null if the bytes are not an image. The share methods then
                // skip the thumbnail or only log.
                bitmap = BitmapFactory.decodeStream(is);
                // Closes the response once the stream has been read, which releases the connection
                // back to OkHttp.
                response.close();

                if (which == 10) {
                    Message message = Message.obtain();
                    message.what = 10;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", title);
                    bundle.putString("content", content);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(which);
                }
            }
        });
    }

    private void clearCookies(Context context) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tz_game_layout);

        // Sets up immersive status and navigation bars for this window.
        ImmersionBar.with(this).init();
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mContext = this;
        // This frame serves both as the login screen and as the cover shown while a page loads.
        // onPageStarted and onPageFinished switch between it and the web view.
        frLoginView = findViewById(R.id.tz_fl_game_login);//登录按钮view


        tz_login_andxieyi_layout = findViewById(R.id.tz_login_andxieyi_layout);
        tz_login_xieyi_layout = findViewById(R.id.tz_login_xieyi_layout);
        tz_login_xieyi_checkbox = findViewById(R.id.tz_login_xieyi_checkbox);
        tz_login_xieyi_check_tv = findViewById(R.id.tz_login_xieyi_check_tv);
        tz_login_xieyi_textview = findViewById(R.id.tz_login_xieyi_textview);
        tz_login_prxieyi_textview = findViewById(R.id.tz_login_prxieyi_textview);

        tz_login_xieyi_layout.setOnClickListener(this);
        tz_login_xieyi_textview.setOnClickListener(this);
        tz_login_prxieyi_textview.setOnClickListener(this);

        // When the agreement box is in use, a previous acceptance stored in
        // MyApplication.tzSpStore is restored so the user does not have to tick it again.
        if (Constants.SHOW_XIEYI) {
            if (MyApplication.tzSpStore.getXieYiState()) {
                tz_login_xieyi_checkbox.setChecked(true);
            }
        }

        btn_login = findViewById(R.id.tz_btn_login);//登录sdk按钮
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
        // With no agreement box, the button and agreement row start hidden because login is
        // started automatically once the SDK has initialized.
        if (Constants.SHOW_XIEYI) {
            tz_login_andxieyi_layout.setVisibility(View.VISIBLE);
        } else {
            btn_login.setVisibility(View.GONE);
            tz_login_xieyi_layout.setVisibility(View.GONE);
        }
        //初始化WebView配置
        wvGame = findViewById(R.id.tz_wv_game);
        // wvGame must be assigned before this call, since initWebView dereferences it right away.
        initWebView();
    }

    /**
     * Called before each login, on page errors and on logout, so the next session starts with no
     * history, cache or cookies. The sync manager instance is created before the cookie manager is
     * used.
     */
    public void clearWebViewCache() {
        wvGame.clearHistory();
        wvGame.clearCache(true);
        CookieSyncManager.createInstance(mContext);
        CookieManager.getInstance().removeAllCookie();
    }

    /*登录按钮*/
    public void doLogin() {
        // Ignores calls within 1000 ms of the last accepted call. This guards both the button and
        // the page-triggered sdkLogin.
        if (isFastClick()) {
            return;
        }
        if (Constants.SHOW_XIEYI) {
            if (!tz_login_xieyi_checkbox.isChecked()) {
                Toast.makeText(mContext, "请勾选我已阅读并同意相关协议", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Session state is cleared before the SDK login, so the game page loaded afterwards
        // receives only the new auth code.
        clearWebViewCache();
        // The watchdog is armed before login starts. sdkLoginAuthResult(true) from the page
        // cancels it, and onDestroy drops it.
        mHandler.sendEmptyMessageDelayed(LOGIN_TIMEOUT, 10000);
        XmwMatrix.getInstance().invokeLogin(mContext, loginCallback, false);
    }

    /**
     * The SDK result codes are handled as follows: 99 and 1 both bring back the login controls, 0
     * loads the game page, and any other code changes nothing.
     */
    XmwIDispatcherCallback loginCallback = new XmwIDispatcherCallback() {
        @Override
        public void onFinished(int code, String data) {
            if (code == 99) {
                if (Constants.SHOW_XIEYI) {
                    tz_login_andxieyi_layout.setVisibility(View.VISIBLE);
                } else {
                    btn_login.setVisibility(View.VISIBLE);
                }
                frLoginView.setVisibility(View.VISIBLE);
            } else if (code == 1) {
                if (Constants.SHOW_XIEYI) {
                    tz_login_andxieyi_layout.setVisibility(View.VISIBLE);
                } else {
                    btn_login.setVisibility(View.VISIBLE);
                }
                frLoginView.setVisibility(View.VISIBLE);
            } else if (code == 0) {
                if (Constants.SHOW_XIEYI) {
                    // The agreement is checked again on success, so a box unticked during login
                    // stops the page from loading.
                    if (!tz_login_xieyi_checkbox.isChecked()) {
                        Toast.makeText(mContext, "请勾选我已阅读并同意相关协议", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                try {
                    JSONObject jo = new JSONObject(data);
                    // A missing key gives an empty auth code, which is still sent in the URL.
                    String authCode = jo.optString("authorization_code", "");
                    Log.e("GameLog", "authCode:" + authCode);
                    // The server channel, game channel and version from Constants travel in the
                    // query string together with the auth code. The page load then triggers
                    // onPageStarted and onPageFinished, which switch from the cover to the game.
                    wvGame.loadUrl("https://dicegame.example/xmw/diceWar?pt=1&serverChannel="
                            + Constants.SERVER_CHANNEL + "&channel=" + Constants.GAME_CHANNEL
                            + "&version=" + Constants.GAME_VERSION + "&authCode=" + authCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Only code 0 acts. It clears session state, tells the page through logoutResult(1) and shows
     * the login controls. Other codes leave the game as it is.
     */
    XmwIDispatcherCallback logoutCallback = new XmwIDispatcherCallback() {
        @Override
        public void onFinished(int code, String data) {
            if (code == 0) {
                clearWebViewCache();
                wvGame.loadUrl("javascript:logoutResult(1)");
                showLoginBotton();
            }
        }
    };

    /**
     * Results go to the page's noticeResult: 99 is passed on as 99 and success is passed on as 1.
     * Code 1 and any other code send nothing.
     */
    XmwIDispatcherCallback payCallback = new XmwIDispatcherCallback() {
        @Override
        public void onFinished(int code, String data) {
            switch (code) {
                case 99:
                    wvGame.loadUrl("javascript:noticeResult(99)");
                    break;
                case 1://取消不理会
                    break;
                case 0://购买成功
                    wvGame.loadUrl("javascript:noticeResult(1)");//充值成功通知
                    break;
            }
        }
    };
    private boolean mHasShowDownloadActive = false;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void initWebView() {
        // Page scripts reach the inner AndroidSDK methods under this global name. Renaming it
        // would break every call from the page.
        wvGame.addJavascriptInterface(new AndroidSDK(), "AndroidSDK");
        wvGame.setWebChromeClient(webChromeClient);
        wvGame.setWebViewClient(webViewClient);
        WebSettings webSettings = wvGame.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Disables the HTTP cache, so each load fetches the game again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        wvGame.setBackgroundColor(Color.parseColor("#00000000"));
        wvGame.setBackgroundResource(R.color.tz_login_webview_resource_color);

        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        wvGame.getSettings().setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http resources. This is guarded because the setting exists
            // only from Lollipop on.
            wvGame.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//Android4.4以上
            wvGame.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {//Android4.4以下
            wvGame.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The SDK's onCreate is forwarded before initxmw, and the lifecycle forwarding below
        // continues from here.
        XmwMatrix.getInstance().onCreate(this);
        // On success with no agreement box, login starts right away. On failure the SDK's message
        // is shown as a toast and sdkInited stays false.
        XmwMatrix.getInstance().initxmw(this, new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int code, String data) {
                if (code == 0) {//初始化成功
                    sdkInited = true;
                    if (!Constants.SHOW_XIEYI) {
                        doLogin();
                    }
                } else {
                    Toast.makeText(TZGameActivity.this, "" + data, Toast.LENGTH_SHORT).show();
                    sdkInited = false;
                }
            }
        }, false);
        // A user switch is handled like a logout whatever code arrives: session cleared, page
        // notified, login shown.
        XmwMatrix.getInstance().setChangeUserCallBack(new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int code, String data) {
                clearWebViewCache();
                wvGame.loadUrl("javascript:logoutResult(1)");
                showLoginBotton();
            }
        });
    }

    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setMessage(s1)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            jsResult.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };
    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Sent through the handler so the error handling runs in the same way as the other UI
            // messages.
            mHandler.sendEmptyMessage(1);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancelling makes the load fail instead of continuing past the certificate error.
            handler.cancel();//证书错误时停止加载
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(TAG, "shouldOver:" + url);
            if (!"dicegame.example".equals(Uri.parse(url).getHost())) {//外部页面交给浏览器,不进带AndroidSDK的WebView
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finished load removes the cover and shows the game, whichever page it was.
            frLoginView.setVisibility(View.GONE);
            if (wvGame.getVisibility() != View.VISIBLE) {
                wvGame.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load hides the game and shows the login frame with its controls hidden,
            // which acts as a loading cover until onPageFinished.
            if (wvGame.getVisibility() == View.VISIBLE) {
                wvGame.setVisibility(View.GONE);
            }

            if (Constants.SHOW_XIEYI) {
                tz_login_andxieyi_layout.setVisibility(View.GONE);
            } else {
                btn_login.setVisibility(View.GONE);
                tz_login_xieyi_layout.setVisibility(View.GONE);
            }

            frLoginView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Its methods are called on a WebView background thread, not the UI thread. That is why each
     * one that touches views or the SDK hops over with runOnUiThread or mHandler.
     */
    private class AndroidSDK {
        @JavascriptInterface
        public void sdkLogin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Loading about:blank drops the running game page before the new login. Its
                    // start and finish callbacks also toggle the cover.
                    wvGame.loadUrl("about:blank");
                    if (wvGame.getVisibility() == View.VISIBLE) {
                        wvGame.setVisibility(View.GONE);
                    }

                    if (Constants.SHOW_XIEYI) {
                        tz_login_andxieyi_layout.setVisibility(View.GONE);
                    } else {
                        btn_login.setVisibility(View.GONE);
                        tz_login_xieyi_layout.setVisibility(View.GONE);
                    }
                    frLoginView.setVisibility(View.VISIBLE);
                    // doLogin's 1000 ms guard also applies here, so a repeated call from the page
                    // within that time is ignored.
                    doLogin();
                }
            });
        }

        @JavascriptInterface
        public void sdkLogout() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XmwMatrix.getInstance().logoutXMW(TZGameActivity.this, logoutCallback);
                }
            });
        }

        @JavascriptInterface
        public void ExitApp() {
            // Goes through the handler so the finish and the process kill run on the main thread.
            mHandler.sendEmptyMessage(13);
        }

        @JavascriptInterface
        public void sdkLoginAuthResult(boolean loginAuthResult) {
            Log.e("GameLog", loginAuthResult + "");
            if (loginAuthResult) {//通知登录成功
                // A confirmed auth cancels the watchdog, so the login controls do not reappear
                // after 10 s.
                mHandler.removeMessages(LOGIN_TIMEOUT);
                clearCookies(mContext);
                if (Constants.SHOW_XIEYI) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stores acceptance of the agreement once, only after a confirmed
                            // login, so the checkbox starts ticked next time.
                            if (!MyApplication.tzSpStore.getXieYiState()) {
                                MyApplication.tzSpStore.setXieYiState(true);
                            }
                        }
                    });
                }
            } else {
                // A failed auth sends the user back to the login controls. The watchdog is left
                // armed.
                showLoginBotton();
            }
        }

        @JavascriptInterface
        public void sdkSubmitRole(int type, String rolejson) {
            Log.e("GameLog", "type:" + type + " rolejson:" + rolejson);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty or null role string is ignored. Invalid JSON is caught and only
                    // logged.
                    if (TextUtils.isEmpty(rolejson)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(rolejson);//serverid,servername,roleid,rolename,rolelevel,vip
                        XmwGameRoleInfo xmwGameRoleInfo = new XmwGameRoleInfo();
                        xmwGameRoleInfo.setDataType(type);
                        xmwGameRoleInfo.setServerId(jsonObject.optString("serverId"));
                        xmwGameRoleInfo.setServerName(jsonObject.optString("serverName"));
                        xmwGameRoleInfo.setRoleId(jsonObject.optString("roleId"));
                        xmwGameRoleInfo.setRoleName(jsonObject.optString("roleName"));
                        xmwGameRoleInfo.setRoleLevel(jsonObject.optInt("roleLevel"));
                        // An empty or missing vip value is sent as "0".
                        if (TextUtils.isEmpty(jsonObject.optString("vip"))) {
                            xmwGameRoleInfo.setVip("0");
                        } else {
                            xmwGameRoleInfo.setVip(jsonObject.optString("vip"));
                        }
                        // The creation time is set only for type 2. The level-up time is set for
                        // every report.
                        if (type == 2) {
                            // Times are whole seconds from integer division, so 5,250 ms becomes
                            // 5.
                            xmwGameRoleInfo.setRoleCreateTime(System.currentTimeMillis() / 1000);
                        }
                        xmwGameRoleInfo.setRoleLevelUpTime((System.currentTimeMillis() / 1000));
                        XmwMatrix.getInstance().submitGameRoleData(xmwGameRoleInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @JavascriptInterface
        public void sdkPay(String xmwOrderId, String payJson) {
            Log.e("GameLog", "xmwOrderId:" + xmwOrderId + " payJson:" + payJson);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The JSON is parsed before the order id is checked, so invalid JSON ends
                        // in the catch, even when the order id is empty.
                        JSONObject jsonObject = new JSONObject(payJson);
                        if (TextUtils.isEmpty(xmwOrderId)) {
                            return;
                        }
                        // A missing or non-numeric price gives 0 from optInt and is rejected, as
                        // is any value below 1. For example, 6 passes and 0 returns here.
                        if (jsonObject.optInt("price") < 1) {
                            return;
                        }
                        XmwPayParams params = new XmwPayParams();
                        params.setXmwOrderId(xmwOrderId);
                        params.setPrice(jsonObject.optInt("price"));
                        params.setProductId(jsonObject.optString("productId"));
                        // The page's gameOrderId becomes the SDK's CP order id. The SDK result
                        // comes back through payCallback.
                        params.setCpOrderId(jsonObject.optString("gameOrderId"));
                        params.setProductName(jsonObject.optString("productName"));
                        XmwMatrix.getInstance().invokePayNew(TZGameActivity.this, payCallback, params);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void ShowTTAD(String adtype, int currencynum) {


        }

        @JavascriptInterface
        public void ShowFullVideoAD(String adtype, int currencynum) {


        }

        @JavascriptInterface
        public void ShowTTImageAD(String adtype, int currencynum) {


        }

        @JavascriptInterface
        public void sdkSwich() {
        }

        @JavascriptInterface
        public String GetChannelID() {
            // Returned synchronously to the calling script as the bridge method's return value.
            return XmwTimeData.getInstance().agent_id;
        }

        @JavascriptInterface
        public void ShareToWX(final String url, final String bitmapurl, final String title, final String content){
            // Registers the app id on each call before the install check.
            MyApplication.api.registerApp(Constants.WX_APP_ID);
            if (MyApplication.api.isWXAppInstalled()) {
                // With an image URL, the share waits for the download and runs through message 10
                // and doShareToWX, where the image becomes the thumbnail. Without one, a webpage
                // share with no thumbnail is sent straight away.
                if (!TextUtils.isEmpty(bitmapurl)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getBitmapFromUrl(10, bitmapurl, url, title, content);
                        }
                    }).start();
                } else {
                    TZGameActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.api.registerApp(Constants.WX_APP_ID);
                            //初始化一个WXWebpageObject，填写url
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            //用WXWebpageObject对象初始化一个WXMediaMessage对象
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = title;
                            msg.description = content;

                            //构造一个Req
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds serves as the request's transaction
                            // string.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            // The session scene sends the share to a single chat.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            //调用api接口发送数据到微信
                            MyApplication.api.sendReq(req);
                        }
                    });

                }
            } else {
                TZGameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }

        /**
         * 微信分享图片
         */
        @JavascriptInterface
        public void ShareImageToWX(final String bitmapurl) {
            MyApplication.api.registerApp(Constants.WX_APP_ID);
            if (MyApplication.api.isWXAppInstalled()) {
                // An empty image URL does nothing, with no toast and no share.
                if (!TextUtils.isEmpty(bitmapurl)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 9 makes the handler call doShareImageToWX once the image has
                            // been decoded. The empty strings are not used on that path.
                            getBitmapFromUrl(9, bitmapurl, "", "", "");
                        }
                    }).start();
                }
            } else {
                TZGameActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }
    }


    /**
     * Posted to the UI thread. Message 10 already runs there, so this adds one more hop.
     */
    public void doShareToWX(String url, String title, String content) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //初始化一个WXWebpageObject，填写url
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                //用WXWebpageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = content;
                // If the download decoded nothing, the share is sent without a thumbnail.
                if (bitmap != null) {
                    //  把一个Bitmap转变为一个byte[]数组。这里用于调用这个微信方法
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                }
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                //调用api接口发送数据到微信
                MyApplication.api.sendReq(req);
            }
        });
    }

    /**
     * Runs on the main thread from message 9 and shares the whole downloaded bitmap as an image,
     * with a 150 x 150 thumbnail. If nothing was decoded, it only logs.
     */
    public void doShareImageToWX() {
        if (bitmap != null) {
            //初始化一个WXImageObject，填写bitmap
            WXImageObject textObj = new WXImageObject(bitmap);

            //初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            //  把一个Bitmap转变为一个byte[]数组。这里用于调用这个微信方法
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            msg.thumbData = bmpToByteArray(thumbBmp, true);

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The "img" prefix on the transaction string marks image shares apart from webpage
            // shares.
            req.transaction = "img" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            //调用api接口发送数据到微信
            MyApplication.api.sendReq(req);
        } else {
            Log.e("GameLog", "图片问题");
        }

    }

    /**
     * Safe to call from any thread because the view changes are posted to the UI thread. The
     * logout, user-switch and failed-auth paths use it.
     */
    public void showLoginBotton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wvGame.getVisibility() == View.VISIBLE) {
                    wvGame.setVisibility(View.GONE);
                }
                if (Constants.SHOW_XIEYI) {
                    tz_login_andxieyi_layout.setVisibility(View.VISIBLE);
                } else {
                    btn_login.setVisibility(View.VISIBLE);
                }
                frLoginView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitDialog();
    }

    /**
     * Hands the exit flow to the SDK. Only code 0 finishes the task and kills the process, and any
     * other result leaves the app running.
     */
    public void exitDialog() {
        XmwMatrix.getInstance().exitXMW(this, new XmwIDispatcherCallback() {
            @Override
            public void onFinished(int code, String data) {
                if (code == 0) {
                    finishAffinity();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and starts the SDK exit flow. Other keys return false and are not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDialog();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This and the following lifecycle overrides call super first and then forward the same
        // event to the SDK singleton.
        XmwMatrix.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XmwMatrix.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XmwMatrix.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XmwMatrix.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XmwMatrix.getInstance().onConfigurationChanged(newConfig);

    }

    @Override
    protected void onStop() {
        super.onStop();
        XmwMatrix.getInstance().onStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XmwMatrix.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XmwMatrix.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wvGame != null) {
            // Resumes the timers that onPause paused for all WebViews in the process, then resumes
            // this view.
            wvGame.resumeTimers();// 恢复pauseTimers状态
            wvGame.onResume();
        }
        XmwMatrix.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XmwMatrix.getInstance().onNewIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (wvGame != null) {
            // Paired with resumeTimers in onResume. Without that call, every WebView in the app
            // would stay paused.
            wvGame.pauseTimers();// 这个方法不仅仅针对当前的webview而是全局的全应用程序的webview
            // ，它会暂停所有webview的layout，parsing，JavaScriptTimer，降低CPU功耗。
            wvGame.onPause();
        }

        XmwMatrix.getInstance().onPause(this);
    }

    /**
     * 防重复点击
     *
     * @return true 快速点击，false 正常点击
     */

    public boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 1000) {
            Log.e("GameLog", "isFastClick---->");
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    @Override
    public void onClick(View view) {

        // The two agreement texts open TZXieYiActivity with tag 1 or tag 2. A tap on the row flips
        // the checkbox.
        if (view.getId() == tz_login_xieyi_textview.getId()) {
            Intent intent = new Intent(mContext, TZXieYiActivity.class);
            intent.putExtra("xieyiTag", 1);
            startActivity(intent);
        } else if (view.getId() == tz_login_prxieyi_textview.getId()) {
            Intent intent = new Intent(mContext, TZXieYiActivity.class);
            intent.putExtra("xieyiTag", 2);
            startActivity(intent);
        } else if (view.getId() == tz_login_xieyi_layout.getId()) {
            if (tz_login_xieyi_checkbox.isChecked()) {
                tz_login_xieyi_checkbox.setChecked(false);
            } else {
                tz_login_xieyi_checkbox.setChecked(true);
            }
        }
    }

    /**
     * 广告视频的事件统计
     */
    public void ADEvent(final int type, String lx, String adid) {
        String real_url = "";
        if (type == 1) {
            real_url = "http://wap.adsapi.example/api/csjAdsApi2.php?";
        } else {
            real_url = "http://wap.adsapi.example/api/csjAdsApi.php?";
        }
        real_url = real_url + "gameId=" + "YOUR_GAME_ID" + "&channelId=" + XmwTimeData.getInstance().agent_id + "&user_name=" + XmwConfigData.getInstance().account + "&udid=" + XmwTimeData.getInstance().IMEI + "&adid=" + adid + "&type=" + type +
                "&lx=" + lx + "&platform=2";
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(real_url).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            String res = response.body().string();
            JSONObject jsonObject = new JSONObject(res);
            String status = jsonObject.optString("status");
            Log.e("GameLog", "status:" + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户注册事件统计
    public void UserRegisterEvent(final String account) {
        Log.e("WebGameAct", "用户注册事件统计");

    }

    //用户登录事件统计
    public void UserLoginEvent(final String account) {
        Log.e("WebGameAct", "用户登录事件统计");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wvGame != null) {
            // The WebView is detached from its parent before it is destroyed.
            ViewGroup parent = (ViewGroup) wvGame.getParent();
            if (parent != null) {
                parent.removeView(wvGame);
            }
            wvGame.removeAllViews();
            // A blank document replaces the game page and loading is stopped before teardown, so
            // the page's scripts no longer run.
            wvGame.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wvGame.stopLoading();
            // With the clients removed, late page callbacks cannot reach views of this destroyed
            // activity.
            wvGame.setWebChromeClient(null);
            wvGame.setWebViewClient(null);
            wvGame.clearHistory();
            wvGame.destroy();
            wvGame = null;
        }
        // Drops pending messages such as LOGIN_TIMEOUT and the share codes, which would otherwise
        // reach views after wvGame has been set to null.
        mHandler.removeCallbacksAndMessages(null);
        XmwMatrix.getInstance().onDestroy(this);
    }
}
