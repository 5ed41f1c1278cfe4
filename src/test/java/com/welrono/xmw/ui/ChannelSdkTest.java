/*
 * Drives the channel SDK flows end to end through TZGameActivity under Robolectric: sign-in,
 * recharge, logout, account switching, real-name reporting, exit and destroy. Each test starts
 * from the fresh state GameTestBase sets up. It then acts through view clicks, the page's
 * AndroidSDK bridge or the SDK objects themselves. Results are checked on the URL last loaded into
 * the game WebView, the requests GameBackend recorded, log lines and the visibility of the login
 * views. Where a failure path is needed, OperateCenter's static instance is swapped for an
 * anonymous subclass through setStatic.
 */
package com.welrono.xmw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import cn.m4399.operate.OperateCenter;
import com.braverel.sdk.SiSan99SDK;
import com.braverel.sdk.SiSan99User;
import com.braverel.sdk.UxmwSDK;
import com.welrono.xmw.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class ChannelSdkTest extends GameTestBase {

    @Test
    public void signInLoadsTheGameWithTheBackendsToken() throws Exception {
        TZGameActivity activity = signIn("alice");
        // After sign-in the WebView must hold the game URL carrying the backend's code.
        assertTrue(url(activity).startsWith("https://dicegame.example/xmw/diceWar?pt=1&serverChannel="));
        assertTrue(requested("POST /users/verify"));
        // Request bodies are recorded as text, so finding this JSON fragment shows the name typed
        // into the sign-in dialog was sent on to the verify call.
        assertTrue(requested("\"uid\":\"alice\""));
        // The 32 is the length of everything after authCode= in the loaded URL, which is what
        // authCode() returns.
        assertEquals(32, authCode(activity).length());
    }

    @Test
    public void signInTappedWhileThe4399InitRunsStartsWhenInitFinishes() throws Exception {
        // A one-element array lets the anonymous subclass hand the captured listener back to the
        // test; init only stores it, so SDK initialisation stays pending until the test finishes
        // it by hand.
        OperateCenter.OnInitGloabListener[] init = {null};
        setStatic(OperateCenter.class, "instance", new OperateCenter() {
            @Override
            public void init(Context context, OnInitGloabListener listener) {
                init[0] = listener;
            }
        });
        TZGameActivity activity = start(true);
        activity.findViewById(R.id.tz_login_xieyi_layout).performClick();
        activity.findViewById(R.id.tz_btn_login).performClick();
        // While init is still pending, the login tap must not open the sign-in dialog yet.
        assertNull(ShadowDialog.getLatestDialog());
        // Reporting init as finished releases the held tap, so the sign-in dialog now appears and
        // can be answered.
        init[0].onInitFinished(false, null);
        answerSignIn("hana");
        waitUntil(() -> authCode(activity) != null);
    }

    @Test
    public void failedOrUnconfirmedSignInBringsTheLoginButtonBack() throws Exception {
        TZGameActivity activity = start(true);
        activity.findViewById(R.id.tz_login_xieyi_layout).performClick();
        // pageStarted hides the login row first, so each later loginShown check proves the failure
        // path brought it back rather than it never having been hidden.
        pageStarted(activity);
        activity.findViewById(R.id.tz_btn_login).performClick();
        // First failure case: the sign-in dialog is cancelled.
        answerSignIn(null);
        assertTrue(loginShown(activity));

        pageStarted(activity);
        // Second case: a login result with only a state field; the verify request is still sent,
        // but no authCode may reach the URL.
        UxmwSDK.getInstance().onLoginResult("{\"state\":\"s1\"}");
        waitUntil(() -> loginShown(activity));
        assertTrue(requested("POST /users/verify"));
        assertNull(authCode(activity));

        pageStarted(activity);
        // Third case: no answer arrives at all, and after ten seconds of main-looper time the
        // login row must be visible again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(loginShown(activity));
    }

    @Test
    public void rechargeResultReachesThePage() throws Exception {
        TZGameActivity activity = signIn("bob");
        // A price of 0 and an empty order id are sent first; the log check below requires that
        // neither produced a recharge line from OperateCenter.
        js(activity, "sdkPay", "xmw-2", "{\"price\":0,\"productName\":\"钻石\"}");
        js(activity, "sdkPay", "", "{\"price\":6,\"productName\":\"钻石\"}");
        assertFalse(ShadowLog.getLogsForTag("OperateCenter").stream().anyMatch(l -> l.msg.startsWith("recharge")));

        js(activity, "sdkPay", "xmw-3", "{\"price\":6,\"productName\":\"钻石\"}");
        // While the recharge is unpaid the page is told noticeResult(99); once
        // setRechargePaid(true) is set, the same call reports 1.
        assertEquals("javascript:noticeResult(99)", url(activity));
        OperateCenter.getInstance().setRechargePaid(true);
        js(activity, "sdkPay", "xmw-4", "{\"price\":6,\"productName\":\"钻石\"}");
        assertEquals("javascript:noticeResult(1)", url(activity));
    }

    @Test
    public void logoutReachesThePageAndShowsLogin() throws Exception {
        TZGameActivity activity = signIn("carol");
        // Hiding the login row first makes the later loginShown check depend on the logout alone.
        pageStarted(activity);
        js(activity, "sdkLogout");
        assertEquals("javascript:logoutResult(1)", url(activity));
        assertTrue(loginShown(activity));
        assertNull(OperateCenter.getInstance().getCurrentAccount());
    }

    @Test
    public void switchingAccountLoadsTheGameForTheNewAccount() throws Exception {
        TZGameActivity activity = signIn("dave");
        String first = authCode(activity);
        String page = url(activity);
        new SiSan99User(activity).switchLogin();
        // Cancelling the switch must keep dave signed in and leave the loaded URL untouched.
        answerSignIn(null);
        assertEquals("dave", OperateCenter.getInstance().getCurrentAccount().getUid());
        assertEquals(page, url(activity));

        OperateCenter center = OperateCenter.getInstance();
        // This OperateCenter fails switchAccount at once without any dialog, covering the
        // failed-switch path; the real instance is put back right after.
        setStatic(OperateCenter.class, "instance", new OperateCenter() {
            @Override
            public void switchAccount(Activity context, OnLoginFinishedListener listener) {
                listener.onLoginFinished(false, 1, null);
            }
        });
        new SiSan99User(activity).switchLogin();
        idle();
        assertEquals(page, url(activity));
        setStatic(OperateCenter.class, "instance", center);

        new SiSan99User(activity).switchLogin();
        answerSignIn("erin");
        // The code must differ from the first one, because the old URL already carries an
        // authCode.
        waitUntil(() -> authCode(activity) != null && !authCode(activity).equals(first));
        assertTrue(requested("\"uid\":\"erin\""));
        assertEquals("erin", OperateCenter.getInstance().getCurrentAccount().getUid());
    }

    @Test
    public void realNameIsReportedOnlyForAKnownIdCardState() throws Exception {
        TZGameActivity activity = signIn("frank");
        SiSan99SDK.getInstance().realNameRegister(activity, "frank");
        // The sleep gives any background request time to arrive, so its absence means no
        // certification call was made without an id-card state.
        Thread.sleep(200);
        assertFalse(requested("/certification"));

        // With id-card state 2 set, the report must store frank_hasAdault in the auth_submit
        // preferences and send a body with age 12.
        OperateCenter.getInstance().getCurrentAccount().setIdCardState(2);
        SiSan99SDK.getInstance().realNameRegister(activity, "frank");
        waitUntil(() -> activity.getSharedPreferences("auth_submit", 0).getBoolean("frank_hasAdault", false));
        assertTrue(requested("POST /certification"));
        assertTrue(requested("\"age\":\"12\""));
    }

    @Test
    public void exitConfirmedInThe4399QuestionClearsAndFinishes() throws Exception {
        TZGameActivity activity = start(true);
        // Starting with permissions leaves HAS_DIALOG set in config_Dialog; confirming exit must
        // empty that whole preference file.
        assertTrue(activity.getSharedPreferences("config_Dialog", 0).getBoolean("HAS_DIALOG", false));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.getSharedPreferences("config_Dialog", 0).getAll().isEmpty());
        assertTrue(activity.isFinishing());
        // The process kill is recorded by ShadowProcess rather than ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void activityDestroyReachesThe4399Centre() throws Exception {
        signIn("gina");
        // Driving the controller through pause, stop and destroy must log destroy on OperateCenter
        // and clear its current account.
        controller.pause().stop().destroy();
        assertNull(OperateCenter.getInstance().getCurrentAccount());
        assertTrue(ShadowLog.getLogsForTag("OperateCenter").stream().anyMatch(l -> l.msg.equals("destroy")));
    }
}
