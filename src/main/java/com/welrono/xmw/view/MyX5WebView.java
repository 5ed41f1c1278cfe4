/*
 * Subclass of the com.tencent.smtt.sdk WebView that provides the constructors used from code and
 * from XML inflation, with no added behaviour.
 */
package com.welrono.xmw.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class MyX5WebView extends WebView {

    public MyX5WebView(Context context) {
        super(context);
    }

    public MyX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
