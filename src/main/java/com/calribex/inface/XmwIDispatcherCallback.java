/*
 * Callback that receives a result code and a string payload when an operation finishes.
 */
package com.calribex.inface;

public interface XmwIDispatcherCallback {

    void onFinished(int code, String data);
}
