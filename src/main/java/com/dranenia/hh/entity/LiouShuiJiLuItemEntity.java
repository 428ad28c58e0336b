/*
 * One entry in a list of account movements, exposed read-only as strings. MyJifenFragment receives
 * lists of these in its parsed response and hands them to its adapter, so any numeric totals need
 * parsing first.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 流水记录（红包、余额、积分）：金额为数字字符串
 */
public class LiouShuiJiLuItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String createdTime;
    private String turnover;
    private String balance;
    private String balanceType;

    public String getName() {
        return name;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getBalance() {
        return balance;
    }

    public String getBalanceType() {
        return balanceType;
    }
}
