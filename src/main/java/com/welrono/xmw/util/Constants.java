/*
 * Compile-time values for the app: the agreement checkbox switch, the server and game channel
 * names, the game version, and the WeChat app ID passed to WXAPIFactory.
 */
package com.welrono.xmw.util;

public class Constants {

    /**
     * 是否显示协议勾选
     */
    public static final boolean SHOW_XIEYI = true;
    public static final String SERVER_CHANNEL = "YOUR_SERVER_CHANNEL";
    public static final String GAME_CHANNEL = "YOUR_GAME_CHANNEL";
    public static final String GAME_VERSION = "1.0";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
