/*
 * Carries the parameters of one payment order as private fields, each with a plain getter and
 * setter. Nothing is validated, defaulted or derived: strings start as null and numbers as 0 until
 * set.
 */
package com.nd.overseas.sdk;

public class NdPayInfo {
    /**
     * 游戏区划或国家名
     */
    private String region;
    /**
     * 自定义数据
     */
    private String customData;
    /**
     * 商品id
     */
    private String productId;
    /**
     * 应用订单号
     */
    private String cooOrderSerial;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 货币类型，例如 USD/CNY
     */
    private String currency;
    /**
     * 商品定价
     */
    private int productPrice;
    /**
     * 商品原价
     */
    private int productOrginalPrice;
    /**
     * 商品数量
     */
    private int productCount;
    /**
     * 商品总金额
     */
    private int productAmount;
    /**
     * 商品描述
     */
    private String payDescription;
    /**
     * 角色id
     */
    private String roleId;
    /**
     * 区服id
     */
    private String serverId;

    /**
     * 通知地址
     */
    private String notifyUrl;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCustomData() {
        return customData;
    }

    /**
     * Kept exactly as given; this class does not parse or limit it.
     */
    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCooOrderSerial() {
        return cooOrderSerial;
    }

    public void setCooOrderSerial(String cooOrderSerial) {
        this.cooOrderSerial = cooOrderSerial;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Stored as given, with no check against any list of currency codes.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getProductPrice() {
        return productPrice;
    }

    /**
     * Stored as given with no range check, so 0 or negative values pass through unchanged.
     */
    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public int getProductOrginalPrice() {
        return productOrginalPrice;
    }

    public void setProductOrginalPrice(int productOrginalPrice) {
        this.productOrginalPrice = productOrginalPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    /**
     * Not tied to productAmount; changing the count leaves the total as it was.
     */
    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getProductAmount() {
        return productAmount;
    }

    /**
     * The total is set separately, not computed. With price 100 and count 3, it stays 0 until the
     * caller sets 300 or any other value.
     */
    public void setProductAmount(int productAmount) {
        this.productAmount = productAmount;
    }

    public String getPayDescription() {
        return payDescription;
    }

    public void setPayDescription(String payDescription) {
        this.payDescription = payDescription;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    /**
     * Stored unchanged; this class does not check the form of the URL.
     */
    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
