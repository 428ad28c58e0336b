/*
 * Wraps a single BaseHydropowerCoal under data; the field is public and null until setData is
 * called.
 */
package com.dranenia.hh.entity.service;

import com.dranenia.hh.base.BaseEntity;

public class CitySercerEntity extends BaseEntity {
    private static final long serialVersionUID = 8329483051408841118L;
    public BaseHydropowerCoal data;

    public BaseHydropowerCoal getData() {
        return data;
    }

    public void setData(BaseHydropowerCoal data) {
        this.data = data;
    }
}
