/*
 * Pairs an actualBalance string with an item list of LiouShuiJiLuItemEntity records.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

import java.util.ArrayList;

public class VoucherEntity extends BaseEntity {

    public String actualBalance;
    /**
     * The list is null, not empty, until setItem runs, and getItem returns this same list, so
     * callers check for null before iterating.
     */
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
