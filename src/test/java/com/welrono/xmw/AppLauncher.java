/*
 * Drives the whole app under Robolectric as one test. It starts GameBackend, builds the launcher
 * activity found through the manifest's launch intent, answers its last permission request as
 * granted and pumps the main looper. It then prints the visible view tree, open dialogs, the
 * latest toast and the log lines tagged UxmwSDK or OperateCenter. Nothing is asserted; the printed
 * output is the result.
 */
package com.welrono.xmw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import gamebackend.GameBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, as Android would do it: starts the backend stand-in, has Robolectric create the
 * manifest's application and launcher activity, grants the permissions the app asks for as a user
 * would, lets the main looper run and prints what the screen shows. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The backend is started before the application and activity are used.
        GameBackend.start(18765, "1", "1", "0");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is taken from the manifest rather than named here, so the test
        // follows whichever activity the manifest marks as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("application: " + app.getClass().getName() + ", launcher: " + launcher.getName());
        // setup runs create, start, postCreate, resume and visible, so onCreate code and any
        // permission request have run before the next line.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Only the last request is answered; an activity that asked twice would leave the earlier
        // request unanswered.
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (asked != null) {
            System.out.println("permissions asked: " + String.join(", ", asked) + " -> granted by the user");
            // Grants on the application shadow first, so later checkSelfPermission calls return
            // granted, then delivers the callback with a matching all-granted array.
            shadowOf(app).grantPermissions(asked);
            int[] granted = new int[asked.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(
                    shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);
        }
        // Twenty rounds of idling plus a 50 ms sleep give worker threads, such as login
        // verification, about one second to post results back to the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== screen");
        print(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dismissed dialogs, so only those still showing are
            // printed.
            if (dialog.isShowing()) {
                System.out.println("dialog: " + dialog);
                print(dialog.getWindow().getDecorView(), "  ");
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("== SDK log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("UxmwSDK") || item.tag.equals("OperateCenter")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }

    private static void print(View view, String indent) {
        // Hidden views and their whole subtrees are skipped, since isShown is false when the view
        // or any ancestor is not visible.
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent + view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // IDs are printed by resource entry name, for example tz_xieyi_title, rather than by
            // number.
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof CheckBox) {
            line.append(((CheckBox) view).isChecked() ? " [x]" : " [ ]");
        }
        if (view instanceof android.webkit.WebView) {
            line.append(" url=").append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        // The children of a WebView are not visited; its loaded URL, printed above, stands for its
        // content.
        if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
