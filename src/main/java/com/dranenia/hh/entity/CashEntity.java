/*
 * Holds an actual balance as a String and a list of LiouShuiJiLuItemEntity records, through public
 * fields and matching getters and setters; LiouShuiJiLuDataEntity keeps one under its CASH field.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

import java.util.ArrayList;

public class CashEntity extends BaseEntity {

    public String actualBalance;
    public ArrayList<LiouShuiJiLuItemEntity> item;

    public String getActualBalance() {
        return actualBalance;
    }

    public void setActualBalance(String actualBalance) {
        this.actualBalance = actualBalance;
    }

    public ArrayList<LiouShuiJiLuItemEntity> getItem() {
        return item;
    }

    public void setItem(ArrayList<LiouShuiJiLuItemEntity> item) {
        this.item = item;
    }

}
