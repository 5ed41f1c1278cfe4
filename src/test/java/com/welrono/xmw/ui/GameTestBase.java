/*
 * Shared Robolectric fixture for the game UI tests: before each test it clears the recorded
 * backend requests and the cached SDK singletons, so every test begins as if in a new process.
 * Helpers start TZGameActivity, run the main looper, read the WebView's last loaded URL, call the
 * page's AndroidSDK bridge by reflection and answer the sign-in dialog. signIn chains these in the
 * order the UI needs: tick the agreement, tap login, answer the dialog, then wait for a URL with
 * an authCode.
 */
package com.welrono.xmw.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.m4399.operate.OperateCenter;
import com.braverel.sdk.SiSan99SDK;
import com.braverel.sdk.platform.UxmwPlatform;
import com.calribex.control.XmwMatrix;
import com.welrono.xmw.R;
import gamebackend.GameBackend;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as a new process would, with the backend stand-in on the configured port. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Kept in a static field so later tests reuse the running server instead of starting another
     * one.
     */
    private static Object backend;
    /**
     * Set by start; tests use it to drive the activity lifecycle after sign-in.
     */
    ActivityController<TZGameActivity> controller;

    @Before
    public void newProcess() throws Exception {
        if (backend == null) {
            backend = GameBackend.start(18765, "1", "1", "0");
        }
        // The request log belongs to the running server and outlives each test, so it is emptied
        // here so that requested() sees only this test's traffic.
        GameBackend.requests.clear();
        // Clears each singleton's cached instance field so no instance built by an earlier test
        // carries its state into this one.
        for (Class<?> singleton : new Class<?>[]{XmwMatrix.class, SiSan99SDK.class, UxmwPlatform.class, OperateCenter.class}) {
            setStatic(singleton, "instance", null);
        }
        // Static fields outlive a single activity, so this click timestamp is reset before each
        // test as well.
        setStatic(TZGameActivity.class, "lastClickTime", -10_000L);
    }

    /**
     * Writes a static field by reflection, private ones included; tests use it to clear singletons
     * or to swap in subclasses that change one method.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    TZGameActivity start(boolean grantPermissions) {
        if (grantPermissions) {
            // Both permissions are granted before the activity is created; start(false) leaves
            // them ungranted so the permission request path runs instead.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }
        controller = Robolectric.buildActivity(TZGameActivity.class).setup();
        // setup takes the activity through create, start and resume; idling then runs whatever
        // those steps posted to the main looper.
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 25 ms for at most 400 rounds, about ten seconds. Each round idles the main
     * looper so callbacks posted by background work can run. The test fails if the condition never
     * holds.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 400 && !met; i++) {
            Thread.sleep(25);
            idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    static android.webkit.WebView webView(TZGameActivity activity) {
        // The layout holds an X5 WebView wrapper; getView yields the Android WebView underneath,
        // whose Robolectric shadow records loaded URLs and registered JavaScript interfaces.
        return (android.webkit.WebView) ((com.welrono.xmw.view.MyX5WebView) activity.findViewById(R.id.tz_wv_game)).getView();
    }

    static String url(TZGameActivity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** Calls the page bridge AndroidSDK as the game page would. */
    static Object js(TZGameActivity activity, String name, Object... args) throws Exception {
        // Finds the object registered under AndroidSDK and invokes a declared method with the
        // given name. Overloads are not told apart, so the arguments must fit the method found.
        // The main looper is idled so UI work the bridge posted is done before returning.
        Object bridge = shadowOf(webView(activity)).getJavascriptInterface("AndroidSDK");
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                Object result = method.invoke(bridge, args);
                idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    static boolean loginShown(TZGameActivity activity) {
        // Login counts as shown only when both the login frame and the agreement row are visible.
        return activity.findViewById(R.id.tz_fl_game_login).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.tz_login_andxieyi_layout).getVisibility() == View.VISIBLE;
    }

    /** The game page starts loading: the login row is hidden. */
    static void pageStarted(TZGameActivity activity) {
        // Calls the client directly with a null view, as a navigation would; the assert fails if
        // the login row stays visible.
        activity.webViewClient.onPageStarted(null, "https://dicegame.example/", null);
        assertTrue(!loginShown(activity));
    }

    /** Answers the 4399 sign-in dialog with an account name (null: cancel). */
    static void answerSignIn(String account) {
        // Uses whatever dialog was shown last, so the sign-in dialog must be the latest one; its
        // view is cast to the account EditText.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (account == null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            ((EditText) shadowOf(dialog).getView()).setText(account);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Starts the app, ticks the agreement, signs in and waits for the game URL. */
    TZGameActivity signIn(String account) throws Exception {
        TZGameActivity activity = start(true);
        activity.findViewById(R.id.tz_login_xieyi_layout).performClick();
        activity.findViewById(R.id.tz_btn_login).performClick();
        answerSignIn(account);
        waitUntil(() -> authCode(activity) != null);
        return activity;
    }

    static String authCode(TZGameActivity activity) {
        String url = url(activity);
        // authCode= is 9 characters long, so for a URL ending in authCode=abc this returns abc; it
        // returns null when nothing is loaded or no code is present.
        return url == null || !url.contains("authCode=") ? null : url.substring(url.indexOf("authCode=") + 9);
    }

    static boolean requested(String part) {
        // The list's lock is held while streaming it, since requests can arrive while a test is
        // waiting on them.
        synchronized (GameBackend.requests) {
            return GameBackend.requests.stream().anyMatch(r -> r.contains(part));
        }
    }
}
