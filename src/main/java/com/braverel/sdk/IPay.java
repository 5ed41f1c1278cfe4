/*
 * Contract for a payment plugin; UxmwPlatform.pay hands it a filled PayParams order.
 */
package com.braverel.sdk;

public interface IPay {

    void pay(PayParams data);

    boolean isSupportMethod(String methodName);
}
