/*
 * Mutable order being submitted. Item and request fields are strings, the four money totals are
 * BigDecimal, and payType is an int. Every field has a getter and a setter, and nothing here
 * computes or checks the totals, so callers keep them consistent. A new object starts with payType
 * 0, not -1, so a caller relying on -1 must set it explicitly.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 提交订单：金额合计、红包抵扣、余额抵扣、还需支付，payType -1 为未选支付方式
 */
public class SubmitOrderEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderCode;
    private String skuCode;
    private String skuName;
    private String skuType;
    private String freight;
    /**
     * Text while the totals are BigDecimal. new BigDecimal(amount) throws NumberFormatException on
     * non-numeric text and NullPointerException on null.
     */
    private String amount;
    private String paramExtra;
    private String passwd;
    /**
     * BigDecimal keeps exact decimal amounts: new BigDecimal("0.1").add(new BigDecimal("0.2")) is
     * exactly 0.3, while 0.1 + 0.2 in double is 0.30000000000000004. Build these values from
     * strings, not doubles, to keep that exactness.
     */
    private BigDecimal heji;
    private BigDecimal hbdk;
    private BigDecimal yedk;
    private BigDecimal hxzf;
    private int payType;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getParamExtra() {
        return paramExtra;
    }

    public void setParamExtra(String paramExtra) {
        this.paramExtra = paramExtra;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public BigDecimal getHeji() {
        return heji;
    }

    public void setHeji(BigDecimal heji) {
        this.heji = heji;
    }

    public BigDecimal getHbdk() {
        return hbdk;
    }

    public void setHbdk(BigDecimal hbdk) {
        this.hbdk = hbdk;
    }

    public BigDecimal getYedk() {
        return yedk;
    }

    public void setYedk(BigDecimal yedk) {
        this.yedk = yedk;
    }

    public BigDecimal getHxzf() {
        return hxzf;
    }

    public void setHxzf(BigDecimal hxzf) {
        this.hxzf = hxzf;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
