/*
 * Holds one purchase request: product, price and quantity, the order ID, and the buying role's
 * server, level and VIP values. UxmwPlatform.pay passes the object unchanged to the payment
 * plugin, so every field the plugin reads must be set before that call. Unset fields keep Java
 * defaults: null for strings and 0 for ints.
 */
package com.braverel.sdk;

public class PayParams {

    private int coinNum;
    /**
     * Price is a plain int; no unit or range is checked here, so 0 or a negative value passes
     * straight through to the plugin.
     */
    private int price;
    private int buyNum;
    private String extension;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Unlike most fields here, which only have setters, the order ID can be read back through
     * getOrderID.
     */
    private String orderID;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
