/*
 * Wraps a data list of XiaoquEntity items; the list is null until setData is called, and getData
 * hands back the same instance.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

import java.util.ArrayList;

public class XiaoquDataEnitty extends BaseEntity {

    private static final long serialVersionUID = -5073311298533270365L;

    public ArrayList<XiaoquEntity> data ;

    public ArrayList<XiaoquEntity> getData() {
        return data;
    }


    public void setData(ArrayList<XiaoquEntity> data) {
        this.data = data;
    }
}
