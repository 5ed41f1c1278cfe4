/*
 * Gives plugins a base class of empty Activity lifecycle hooks. UxmwSDK keeps registered instances
 * in a list and forwards each host event to them in registration order, so a subclass overrides
 * only the events it needs.
 */
package com.braverel.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 插件关心的Activity生命周期，默认什么都不做
 */
public class ActivityCallbackAdapter {

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
