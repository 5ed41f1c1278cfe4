/*
 * Keeps one lazily created instance of this XmwMatrix_all subclass, which adds nothing but the
 * shared accessor.
 */
package com.calribex.control;

/**
 * 应用使用的单例，代码都在XmwMatrix_all中
 */
public class XmwMatrix extends XmwMatrix_all {

    private static XmwMatrix instance;

    public static XmwMatrix getInstance() {
        if (instance == null) {
            instance = new XmwMatrix();
        }
        return instance;
    }
}
