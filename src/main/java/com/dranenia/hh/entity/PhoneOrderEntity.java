/*
 * Holds one phone order as public String fields with getters and setters. They cover the SKU and
 * display name, currency, amount, list, total, unit and actual prices, phone number, perType with
 * telPerValue, flowPerValue and flowValue, a range, two effect times, cardid, sporderId and cash.
 * Every value is text, including numbers and times, so callers parse before computing and must
 * allow null for fields that were never set.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

public class PhoneOrderEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public String sku;
    public String displayName;
    public String currency;
    public String amount;
    /**
     * listPrice, totalPrice, unitPrice and actualPrice are stored separately; no relation between
     * them, such as total equalling unit price times amount, is enforced here.
     */
    public String listPrice;
    public String totalPrice;
    public String unitPrice;
    public String actualPrice;
    /**
     * Kept as a String, so leading zeros and a plus sign survive, which an int or long would lose.
     */
    public String phoneNumber;
    /**
     * perType sits beside both telPerValue and flowPerValue; nothing here clears the one that does
     * not apply.
     */
    public String perType;
    public String telPerValue;
    public String flowPerValue;
    public String flowValue;
    public String range;
    /**
     * effectStartTime and effectTime are plain text with no format fixed by this class.
     */
    public String effectStartTime;
    public String effectTime;
    public String cardid;
    public String sporderId;
    /**
     * A String like the prices, so it has to be parsed before use in arithmetic.
     */
    public String cash;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getListPrice() {
        return listPrice;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPerType() {
        return perType;
    }

    public void setPerType(String perType) {
        this.perType = perType;
    }

    public String getTelPerValue() {
        return telPerValue;
    }

    public void setTelPerValue(String telPerValue) {
        this.telPerValue = telPerValue;
    }

    public String getFlowPerValue() {
        return flowPerValue;
    }

    public void setFlowPerValue(String flowPerValue) {
        this.flowPerValue = flowPerValue;
    }

    public String getFlowValue() {
        return flowValue;
    }

    public void setFlowValue(String flowValue) {
        this.flowValue = flowValue;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getEffectStartTime() {
        return effectStartTime;
    }

    public void setEffectStartTime(String effectStartTime) {
        this.effectStartTime = effectStartTime;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getSporderId() {
        return sporderId;
    }

    public void setSporderId(String sporderId) {
        this.sporderId = sporderId;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }
}
