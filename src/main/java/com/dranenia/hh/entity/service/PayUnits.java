/*
 * Describes one pay unit paired with a pay mode: the unit's code and name, and the mode's code,
 * name, type and value, all held as strings.
 */
package com.dranenia.hh.entity.service;

import com.dranenia.hh.base.BaseEntity;

public class PayUnits extends BaseEntity {

    private static final long serialVersionUID = -2061128701776422681L;

    /**
     * Codes and names are stored separately, and nothing here keeps them consistent, so setting
     * one leaves the other unchanged.
     */
    public String payUnitCode;

    public String payUnitName;

    public String payModeCode;

    public String payModeName;

    /**
     * payModeType has no matching field in QueryBalanceWrapper.
     */
    public String payModeType;

    /**
     * payModeValue is free text, with no parsing or range check here.
     */
    public String payModeValue;

    public String getPayUnitCode() {
        return payUnitCode;
    }

    public void setPayUnitCode(String payUnitCode) {
        this.payUnitCode = payUnitCode;
    }

    public String getPayUnitName() {
        return payUnitName;
    }

    public void setPayUnitName(String payUnitName) {
        this.payUnitName = payUnitName;
    }

    public String getPayModeCode() {
        return payModeCode;
    }

    public void setPayModeCode(String payModeCode) {
        this.payModeCode = payModeCode;
    }

    public String getPayModeName() {
        return payModeName;
    }

    public void setPayModeName(String payModeName) {
        this.payModeName = payModeName;
    }

    public String getPayModeType() {
        return payModeType;
    }

    public void setPayModeType(String payModeType) {
        this.payModeType = payModeType;
    }

    public String getPayModeValue() {
        return payModeValue;
    }

    public void setPayModeValue(String payModeValue) {
        this.payModeValue = payModeValue;
    }
}
