/*
 * Mutable holder for one purchase, filled by the game and then by MLOrderTask. Most fields become
 * CreateOrder form values. orderID and extension are overwritten from the server's reply before
 * the payment or pay page starts.
 */
package com.melredor.sdk;

/**
 * One purchase: price in cents, the game's data, and the order id and extension the server
 * answers with.
 */
public class MLPayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * Sent as "amount" in its decimal form, for example 499 becomes "499"; SyConfig's table keys
     * its product ids by the same figure.
     */
    private int price;
    private int buyNum;
    private int coinNum;
    /**
     * Null or empty is sent as "CNY".
     */
    private String currency;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Sent as "level".
     */
    private int roleLevel;
    private String vip;
    /**
     * Null until a CreateOrder reply with code 200 or 301 sets it.
     */
    private String orderID;
    private String orderExt;
    /**
     * Sent to the server as orderExt; a 200 reply replaces it with the returned extData, which the
     * channel payment then sees.
     */
    private String extension;

    public String getProductId() {
        return productId;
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

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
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

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setOrderExt(String orderExt) {
        this.orderExt = orderExt;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
