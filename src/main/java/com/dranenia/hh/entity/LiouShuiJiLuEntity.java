/*
 * Top-level wrapper whose data field holds the LiouShuiJiLuDataEntity with its CASH, VOUCHER and
 * POINT sections; data is null until set.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

public class LiouShuiJiLuEntity extends BaseEntity {

	private static final long serialVersionUID = 287701942439279962L;
	public LiouShuiJiLuDataEntity data;

    public LiouShuiJiLuDataEntity getData() {
        return data;
    }

    public void setData(LiouShuiJiLuDataEntity data) {
        this.data = data;
    }

}
