/*
 * Exercises XmwMatrix through TZGameActivity: runtime permission handling, the version check with
 * download, signature check and install, the loading dialog, role reports and payment handoff.
 * Results are read from the UxmwSDK, XMW and OperateCenter log tags, shared preferences, dialogs
 * and the intents the activity starts. The requests GameBackend recorded are checked as well.
 * Tests that change GameBackend.latest or the default uncaught-exception handler restore them in
 * finally, so the next test sees version 1 again.
 */
package com.welrono.xmw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.calribex.control.XmwMatrix;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import gamebackend.GameBackend;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class XmwMatrixTest extends GameTestBase {

    static boolean initResult() {
        // SDK init counts as done once UxmwSDK logs INIT_SUCCESS; its absence shows that init
        // waits for permissions.
        return ShadowLog.getLogsForTag("UxmwSDK").stream().anyMatch(l -> l.msg.equals("onResult: 1 INIT_SUCCESS"));
    }

    @Test
    public void permissionsAreAskedThenSettingsOfferedAndRecheckedOnReturn() throws Exception {
        TZGameActivity activity = start(false);
        // Without granted permissions init must not have run; both requested permissions are then
        // denied.
        assertFalse(initResult());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings;
        // Several activities may be started for result, so the loop skips ahead to the app-details
        // settings one, whose request code is fed back below.
        do {
            settings = shadowOf(activity).getNextStartedActivityForResult();
        } while (!settings.intent.getAction().equals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        // The permissions are granted before returning from settings, so the recheck in
        // onActivityResult goes on to run init.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        activity.onActivityResult(settings.requestCode, 0, null);
        idle();
        assertTrue(initResult());
    }

    /** The downloaded file reads as this app's package, signed with the given key. */
    static void downloadSignedWith(ShadowPackageManager packages, String key) {
        // Registers archive info for the download path, so the package manager reports that file
        // as this package signed with key.
        PackageInfo apk = new PackageInfo();
        apk.packageName = "com.welrono.xmw";
        apk.signatures = new Signature[]{new Signature(key)};
        packages.setPackageArchiveInfo(new File(Environment.getExternalStorageDirectory(), "download/xmw_game.apk").getPath(), apk);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.setCanRequestPackageInstalls(true);
        // The installed app is signed with 0a0b while the first download carries 0c0d, so the
        // first download must fail the signature comparison.
        packages.getInternalMutablePackageInfo("com.welrono.xmw").signatures = new Signature[]{new Signature("0a0b")};
        downloadSignedWith(packages, "0c0d");
        // A latest gameversion of 2 from the backend makes the app offer an update.
        GameBackend.latest.put("gameversion", "2");
        try {
            TZGameActivity activity = start(true);
            waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("更新提示", shadowOf(offer).getTitle().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The mismatched signature ends in a toast and no install intent.
            waitUntil(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(activity).getNextStartedActivity());

            // With the matching key registered, the download dialog's positive button tries again.
            // The resulting install intent must point into the app's file provider.
            downloadSignedWith(packages, "0a0b");
            download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            Intent[] install = {null};
            waitUntil(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
            assertEquals("com.welrono.xmw.xmw_file_provider", install[0].getData().getAuthority());
            File apk = new File(Environment.getExternalStorageDirectory(), "download/xmw_game.apk");
            assertEquals(8192, apk.length());
        } finally {
            GameBackend.latest.put("gameversion", "1");
        }
    }

    @Test
    public void dottedVersionFromTheServerOffersNoUpdateAndKeepsTheAppAlive() throws Exception {
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Catches uncaught exceptions from any thread, so a crash on a background thread during
        // the version check fails the test instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        GameBackend.latest.put("gameversion", "1.2.0");
        try {
            start(true);
            waitUntil(() -> requested("GET /versions/latest"));
            // After the request is seen, the pause and idle let its response be handled before
            // checking for no crash and no update offer.
            Thread.sleep(300);
            idle();
            assertNull(crash[0]);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            GameBackend.latest.put("gameversion", "1");
        }
    }

    @Test
    public void loadingDialogShowsAndCloses() {
        start(true);
        XmwMatrix.getInstance().progress();
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The dialog's content view holds one layout whose first child must be a ProgressBar.
        ViewGroup layout = (ViewGroup) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof ProgressBar);
        XmwMatrix.getInstance().disprogress();
        idle();
        assertFalse(loading.isShowing());
    }

    static long roleReports(int type) {
        // Counts XMW log lines for one submitUxmwExtraData type.
        return ShadowLog.getLogsForTag("XMW").stream().filter(l -> l.msg.equals("submitUxmwExtraData: " + type)).count();
    }

    @Test
    public void firstRoleReportIsACreationThenLoginsAndUpgrades() throws Exception {
        TZGameActivity activity = start(true);
        GameRoleInfo role = new GameRoleInfo();
        role.setAccountid("r1");
        role.setServerid("7");
        role.setRolelv("3");
        XmwMatrix.getInstance().setGameRole(role);
        // The first setGameRole for account r1 is reported with type 2. It also stores
        // create_roler1 in sisan99sp, so the same role is reported with type 3 the next time.
        assertEquals(1, roleReports(2));
        assertTrue(activity.getSharedPreferences("sisan99sp", 0).getBoolean("create_roler1", false));
        // The role's server id is also passed on to OperateCenter.
        assertTrue(ShadowLog.getLogsForTag("OperateCenter").stream().anyMatch(l -> l.msg.equals("setServer 7")));
        // login_role is sent in the background, so the test waits for it before checking the
        // account id in its body.
        waitUntil(() -> requested("POST /games/login_role"));
        assertTrue(requested("accountid=r1"));

        XmwMatrix.getInstance().setGameRole(role);
        assertEquals(1, roleReports(3));
        XmwMatrix.getInstance().upDataRole(role);
        waitUntil(() -> requested("POST /games/upgrade"));

        // A role submitted through the page bridge under roleId r2 also stores its create flag.
        js(activity, "sdkSubmitRole", 3, "{\"serverId\":\"7\",\"roleId\":\"r2\",\"roleName\":\"阿骰\",\"roleLevel\":3}");
        assertTrue(activity.getSharedPreferences("sisan99sp", 0).getBoolean("create_roler2", false));
    }

    @Test
    public void invokePayHandsTheOrderToThePlugin() throws Exception {
        TZGameActivity activity = start(true);
        int[] result = {-1};
        // A null PayInfo is answered at once with code 1.
        XmwMatrix.getInstance().invokePay(activity, (code, data) -> result[0] = code, null);
        assertEquals(1, result[0]);

        PayInfo info = new PayInfo();
        info.setAmount("6");
        info.setPurchase_serial("xmw-1");
        XmwMatrix.getInstance().invokePay(activity, (code, data) -> result[0] = code, info);
        idle();
        // A real order reaches OperateCenter's recharge with its serial and amount. Recharge is
        // unpaid here, so the callback receives 99.
        assertTrue(ShadowLog.getLogsForTag("OperateCenter").stream().anyMatch(l -> l.msg.equals("recharge xmw-1 price 6 充值")));
        assertEquals(99, result[0]);
    }
}
