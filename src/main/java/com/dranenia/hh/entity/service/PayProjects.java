/*
 * Describes one pay project: code, name, payType and desc strings, plus a payUnits list of
 * PayUnits held with it. Each PayUnits entry in turn names a pay unit and its paired pay mode.
 */
package com.dranenia.hh.entity.service;

import com.dranenia.hh.base.BaseEntity;

import java.util.ArrayList;

public class PayProjects extends BaseEntity {
    private static final long serialVersionUID = -3563621869435697979L;

    /**
     * All fields are public and the accessors add no checks, so empty or null codes are stored as
     * given.
     */
    public String payProjectCode;

    public String payProjectName;

    public String payType;

    public String desc;

    /**
     * The list is null, not empty, until setPayUnits runs, and the getter returns the same list.
     */
    public ArrayList<PayUnits> payUnits;

    public String getPayProjectCode() {
        return payProjectCode;
    }

    public void setPayProjectCode(String payProjectCode) {
        this.payProjectCode = payProjectCode;
    }

    public String getPayProjectName() {
        return payProjectName;
    }

    public void setPayProjectName(String payProjectName) {
        this.payProjectName = payProjectName;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<PayUnits> getPayUnits() {
        return payUnits;
    }

    public void setPayUnits(ArrayList<PayUnits> payUnits) {
        this.payUnits = payUnits;
    }
}
