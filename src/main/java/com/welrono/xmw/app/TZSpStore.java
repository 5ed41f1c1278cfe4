/*
 * Stores in private SharedPreferences whether the agreement checkbox is ticked.
 */
package com.welrono.xmw.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 协议勾选状态
 */
public class TZSpStore {

    private SharedPreferences sp;

    public TZSpStore(Context context) {
        sp = context.getSharedPreferences("tz_sp_store", Context.MODE_PRIVATE);
    }

    public boolean getXieYiState() {
        // Reads false until a value has been saved.
        return sp.getBoolean("xieyi_state", false);
    }

    public void setXieYiState(boolean state) {
        // apply writes asynchronously: later reads see the value at once, though it may not be on
        // disk yet.
        sp.edit().putBoolean("xieyi_state", state).apply();
    }
}
