/*
 * Process-wide singleton of mutable runtime values, read and written directly through public
 * fields.
 */
package com.calribex.data;

/**
 * 运行时共享数据
 */
public class XmwTimeData {

    private static XmwTimeData instance;

    /**
     * 后台地址，应用启动时从渠道配置读取
     */
    public String ahost = "";
    public String OAppId = "";
    public String agent_id = "";
    public int versionCode;
    /**
     * SDKVersion starts at 1; versionCode starts at 0 and the strings start empty.
     */
    public int SDKVersion = 1;
    public String IMEI = "";
    public String access_token = "";

    public static XmwTimeData getInstance() {
        if (instance == null) {
            instance = new XmwTimeData();
        }
        return instance;
    }
}
