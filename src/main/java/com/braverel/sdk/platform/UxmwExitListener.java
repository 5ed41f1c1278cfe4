/*
 * Passed to UxmwUserAdapter.exit; the base exit never calls it, only an overriding plugin can.
 */
package com.braverel.sdk.platform;

public interface UxmwExitListener {

    void onExitFinish();
}
