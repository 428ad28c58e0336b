/*
 * Same shape as CashEntity, an actual balance String and a list of LiouShuiJiLuItemEntity records,
 * held under the POINT field of LiouShuiJiLuDataEntity.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

import java.util.ArrayList;

public class PointEntity extends BaseEntity {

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
