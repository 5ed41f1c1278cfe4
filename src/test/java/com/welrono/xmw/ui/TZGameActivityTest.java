/*
 * Checks TZGameActivity's own behaviour before any sign-in: the first screen and SDK start, the
 * agreement checkbox and its two agreement pages, the WebView client and chrome callbacks, and
 * sharing to WeChat through the page bridge. Tests call webViewClient and webChromeClient directly
 * with hand-built handlers to see which handler method the activity picks. The image-share test
 * swaps MyApplication.api for a recording proxy and serves the image from a local HTTP server. It
 * stops and restores both in a finally block so later tests see the real API.
 */
package com.welrono.xmw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.welrono.xmw.R;
import com.welrono.xmw.app.MyApplication;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class TZGameActivityTest extends GameTestBase {

    @Test
    public void startShowsLoginScreenAndInitsSdk() throws Exception {
        TZGameActivity activity = start(true);
        assertTrue(loginShown(activity));
        assertTrue(activity.findViewById(R.id.tz_btn_login).isShown());
        assertFalse(((CheckBox) activity.findViewById(R.id.tz_login_xieyi_checkbox)).isChecked());
        // The window must keep the screen on while the game runs.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("rsdk_sisan99", js(activity, "GetChannelID"));
        assertTrue(ShadowLog.getLogsForTag("UxmwSDK").stream().anyMatch(l -> l.msg.equals("onResult: 1 INIT_SUCCESS")));
        // The version check runs in the background, so the test waits for its request to be
        // recorded.
        waitUntil(() -> requested("GET /versions/latest"));
        assertTrue(requested("client_id=YOUR_CLIENT_ID"));
        // With the backend's latest gameversion left at 1, the finished version check must raise
        // no dialog; the pause and idle let its response be handled first.
        Thread.sleep(200);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementMustBeTickedAndIsRememberedAfterLogin() throws Exception {
        TZGameActivity activity = start(true);
        CheckBox box = activity.findViewById(R.id.tz_login_xieyi_checkbox);
        // Tapping login before the box is ticked only shows a toast and opens no dialog.
        activity.findViewById(R.id.tz_btn_login).performClick();
        assertEquals("请勾选我已阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Each click on the row flips the checkbox.
        activity.findViewById(R.id.tz_login_xieyi_layout).performClick();
        assertTrue(box.isChecked());
        activity.findViewById(R.id.tz_login_xieyi_layout).performClick();
        assertFalse(box.isChecked());

        int[] texts = {R.id.tz_login_xieyi_textview, R.id.tz_login_prxieyi_textview};
        int[] contents = {R.string.tz_user_xieyi_content, R.string.tz_privacy_xieyi_content};
        // The user and privacy links start TZXieYiActivity with xieyiTag 1 and 2. Each page shows
        // the matching string resource, and its back button finishes it.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(texts[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(TZXieYiActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i + 1, intent.getIntExtra("xieyiTag", 0));
            TZXieYiActivity xieyi = Robolectric.buildActivity(TZXieYiActivity.class, intent).setup().get();
            assertEquals(xieyi.getString(contents[i]), ((TextView) xieyi.findViewById(R.id.tz_xieyi_content)).getText().toString());
            xieyi.findViewById(R.id.tz_xieyi_back).performClick();
            assertTrue(xieyi.isFinishing());
        }

        // Reporting a successful login auth through the bridge stores the agreement, so a newly
        // built activity starts with the box already ticked.
        js(activity, "sdkLoginAuthResult", true);
        TZGameActivity again = Robolectric.buildActivity(TZGameActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.tz_login_xieyi_checkbox)).isChecked());
    }

    @Test
    public void webViewEvents() throws Exception {
        TZGameActivity activity = start(true);
        pageStarted(activity);
        // A load error after the page started hides the WebView and brings the login row back.
        activity.webViewClient.onReceivedError(null, -2, "net error", "https://dicegame.example/");
        idle();
        assertTrue(loginShown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.tz_wv_game).getVisibility());

        boolean[] cancelled = {false};
        // The handler records which method is called; an SSL error must be cancelled, not
        // proceeded.
        activity.webViewClient.onReceivedSslError(null, new SslErrorHandler() {
            public void proceed() {
            }

            public void cancel() {
                cancelled[0] = true;
            }
        }, (SslError) null);
        assertTrue(cancelled[0]);

        boolean[] confirmed = {false};
        // A JS alert is confirmed at once, and its message is shown in a native alert dialog.
        activity.webChromeClient.onJsAlert((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.tz_wv_game), "https://dicegame.example/", "背包已满", new JsResult() {
            public void cancel() {
            }

            public void confirm() {
                confirmed[0] = true;
            }
        });
        assertTrue(confirmed[0]);
        assertEquals("背包已满", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        com.tencent.smtt.sdk.WebView game = activity.findViewById(R.id.tz_wv_game);
        // A link on the game's own domain loads in the WebView. Any other host goes to an
        // ACTION_VIEW intent, and the WebView keeps its previous URL.
        activity.webViewClient.shouldOverrideUrlLoading(game, "https://dicegame.example/xmw/rank");
        assertEquals("https://dicegame.example/xmw/rank", url(activity));
        activity.webViewClient.shouldOverrideUrlLoading(game, "https://elsewhere.example/pay");
        assertEquals("https://dicegame.example/xmw/rank", url(activity));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/pay", outside.getDataString());
    }

    @Test
    public void shareToWeChat() throws Exception {
        TZGameActivity activity = start(true);
        // Without WeChat installed, the link share stops at a toast and starts no activity.
        js(activity, "ShareToWX", "https://dicegame.example/share", "", "骰子战争", "来玩");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Once the package is known to the package manager, the link share starts an activity in
        // it whose extras carry the URL and the title.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        js(activity, "ShareToWX", "https://dicegame.example/share", "", "骰子战争", "来玩");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", page.getComponent().getPackageName());
        assertTrue(page.getExtras().toString().contains("https://dicegame.example/share"));
        assertTrue(page.getExtras().toString().contains("骰子战争"));

        // A 200x200 PNG is served on a free port that the system picks (port 0), giving
        // ShareImageToWX a real image to download.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        images.createContext("/share.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        // Robolectric's PNG encoder does not compress, so WeChat's SDK refuses the 150x150 thumbnail
        // (over 64 KB) before starting WeChat: the request handed to the SDK is checked instead.
        IWXAPI weChatApi = MyApplication.api;
        List<SendMessageToWX.Req> sent = new ArrayList<>();
        // The proxy records each sendReq request, then forwards every call to the real API so the
        // SDK's behaviour is unchanged.
        MyApplication.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    return method.invoke(weChatApi, args);
                });
        try {
            js(activity, "ShareImageToWX", "http://localhost:" + images.getAddress().getPort() + "/share.png");
            // The image is fetched off the main thread, so the test polls until a request is
            // recorded; both the image bytes and the thumbnail must be non-empty.
            waitUntil(() -> !sent.isEmpty());
            WXMediaMessage message = sent.get(0).message;
            assertTrue(((WXImageObject) message.mediaObject).imageData.length > 0);
            assertTrue(message.thumbData.length > 0);
        } finally {
            // Stopping the server and putting the real api back keeps later tests independent of
            // this one.
            images.stop(0);
            MyApplication.api = weChatApi;
        }
    }
}
