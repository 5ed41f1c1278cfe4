/*
 * Read-only wrapper over channel Properties; getString returns null for any key the loaded
 * configuration lacks.
 */
package com.braverel.sdk;

import java.util.Properties;

/**
 * 渠道参数
 */
public class SDKParams {

    private Properties properties;

    public SDKParams(Properties properties) {
        this.properties = properties;
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }
}
