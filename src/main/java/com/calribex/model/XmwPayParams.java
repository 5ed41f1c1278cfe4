/*
 * Order bean that mirrors PayParams field for field and adds xmwOrderId and cpOrderId. Fields are
 * filled through setters. roleId, roleName, roleLevel, serverId, serverName, vip and cpOrderId can
 * only be set from outside, while coinNum has a getter but no setter.
 */
package com.calribex.model;

public class XmwPayParams {

    /**
     * The two order IDs are held separately: xmwOrderId can be read back, cpOrderId can only be
     * set.
     */
    private String xmwOrderId;
    /**
     * Price is an int with no unit or range check, like PayParams.price.
     */
    private int price;
    private String productId;
    private String cpOrderId;
    private String productName;
    private String productDesc;
    /**
     * Extension is carried as free text; no format is imposed here.
     */
    private String extension;
    private int coinNum;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String vip;

    public String getXmwOrderId() {
        return xmwOrderId;
    }

    public void setXmwOrderId(String xmwOrderId) {
        this.xmwOrderId = xmwOrderId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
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
