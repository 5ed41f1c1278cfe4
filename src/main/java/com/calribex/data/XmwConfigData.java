/*
 * Process-wide singleton holding the current account string, empty until something assigns it.
 */
package com.calribex.data;

public class XmwConfigData {

    private static XmwConfigData instance;

    public String account = "";

    public static XmwConfigData getInstance() {
        if (instance == null) {
            instance = new XmwConfigData();
        }
        return instance;
    }
}
