/*
 * Resolves resource IDs by name at runtime, in the package of conR.
 */
package com.calribex.app.res;

import android.content.Context;

/**
 * 资源id，运行时按conR的包名查找
 */
public class Rx {

    public static Context conR;

    private static int get(String name, String type) {
        return conR.getResources().getIdentifier(name, type, conR.getPackageName());
    }

    public static final class layout {
        /**
         * Resolved when the nested class is first loaded, so conR must be set before then; a name
         * that does not exist gives 0.
         */
        public static final int loading_alert = get("loading_alert", "layout");
    }
}
