/*
 * Top-level wrapper whose single data field holds the HomeDataEntity payload; data is null until
 * setData is called.
 */
package com.dranenia.hh.entity.home;

import com.dranenia.hh.base.BaseEntity;

public class HomeEntity extends BaseEntity {
    private static final long serialVersionUID = -7804131686419510270L;
    public HomeDataEntity data;

    public HomeDataEntity getData() {
        return data;
    }

    public void setData(HomeDataEntity data) {
        this.data = data;
    }
}
