/*
 * String-only bean for a payment record: serial, amount, app order ID, subject, description and an
 * extra field. Amount is kept as text with no format check, so any conversion to a number happens
 * in the caller; unset fields read as null.
 */
package com.calribex.model;

public class PayInfo {

    private String purchase_serial;
    /**
     * Amount is text while XmwPayParams.price is an int, so copying between them needs explicit
     * conversion.
     */
    private String amount;
    private String app_order_id;
    private String app_subject;
    private String app_description;
    private String app_ext1;

    public String getPurchase_serial() {
        return purchase_serial;
    }

    public void setPurchase_serial(String purchase_serial) {
        this.purchase_serial = purchase_serial;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApp_order_id() {
        return app_order_id;
    }

    public void setApp_order_id(String app_order_id) {
        this.app_order_id = app_order_id;
    }

    public String getApp_subject() {
        return app_subject;
    }

    public void setApp_subject(String app_subject) {
        this.app_subject = app_subject;
    }

    public String getApp_description() {
        return app_description;
    }

    public void setApp_description(String app_description) {
        this.app_description = app_description;
    }

    public String getApp_ext1() {
        return app_ext1;
    }

    public void setApp_ext1(String app_ext1) {
        this.app_ext1 = app_ext1;
    }
}
