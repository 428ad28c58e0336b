/*
 * Holds one order as public fields with matching getters and setters. They cover title, picture,
 * code, createdTime, paidTime, sentTime, amount and prices, status, voucher and cash limits and
 * their use, payment figures, product and SKU type, a channel int and the raw orderInfo JSON
 * object. Figures are Strings, so any arithmetic needs parsing first, and the caller has to handle
 * null or non-numeric text.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

import org.json.JSONObject;

public class OrderEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public String orderTitle;
    public String orderPic;
    public String orderCode;
    /**
     * The three times are plain Strings; nothing here fixes a date format or checks their order.
     */
    public String createdTime;
    public String paidTime;
    public String sentTime;
    /**
     * amount, unitPrice, freight and actualPrice are kept separately as text; nothing here checks
     * that actualPrice agrees with the others.
     */
    public String amount;
    public String unitPrice;
    public String freight;
    public String actualPrice;
    /**
     * A String, so status values are compared as text; the possible values are not defined in this
     * class.
     */
    public String orderStatus;
    /**
     * maxVoucher and maxCash are stored as given; this class does not compare useVoucher or
     * useCash against them.
     */
    public String maxVoucher;
    public String maxCash;
    public String ruleVoucher;
    /**
     * Holds a mutable org.json JSONObject, and getOrderInfo hands out that same object, so changes
     * made through it show up in this order.
     */
    public JSONObject orderInfo;
    public String skuType;
    public String remainedStork;
    public String actualPay;
    public String productType;
    public String onlinePay;
    public String useVoucher;
    public String useCash;
    /**
     * The only int field, so an unset channel reads as 0 while unset String fields read as null.
     */
    public int channel;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getUseVoucher() {
        return useVoucher;
    }

    public void setUseVoucher(String useVoucher) {
        this.useVoucher = useVoucher;
    }

    public String getUseCash() {
        return useCash;
    }

    public void setUseCash(String useCash) {
        this.useCash = useCash;
    }

    public String getOnlinePay() {
        return onlinePay;
    }

    public void setOnlinePay(String onlinePay) {
        this.onlinePay = onlinePay;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getActualPay() {
        return actualPay;
    }

    public void setActualPay(String actualPay) {
        this.actualPay = actualPay;
    }

    public String getRemainedStork() {
        return remainedStork;
    }

    public void setRemainedStork(String remainedStork) {
        this.remainedStork = remainedStork;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getOrderPic() {
        return orderPic;
    }

    public void setOrderPic(String orderPic) {
        this.orderPic = orderPic;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getPaidTime() {
        return paidTime;
    }

    public void setPaidTime(String paidTime) {
        this.paidTime = paidTime;
    }

    public String getSentTime() {
        return sentTime;
    }

    public void setSentTime(String sentTime) {
        this.sentTime = sentTime;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getMaxVoucher() {
        return maxVoucher;
    }

    public void setMaxVoucher(String maxVoucher) {
        this.maxVoucher = maxVoucher;
    }

    public String getMaxCash() {
        return maxCash;
    }

    public void setMaxCash(String maxCash) {
        this.maxCash = maxCash;
    }

    public String getRuleVoucher() {
        return ruleVoucher;
    }

    public void setRuleVoucher(String ruleVoucher) {
        this.ruleVoucher = ruleVoucher;
    }

    public JSONObject getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(JSONObject orderInfo) {
        this.orderInfo = orderInfo;
    }
}
