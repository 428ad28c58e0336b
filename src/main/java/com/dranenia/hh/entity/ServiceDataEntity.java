/*
 * Carries one block of service data: count, ads_tpl, _id, sort and service_catalog as strings, and
 * a content list of ContentJson items. It also declares Serializable explicitly, on top of
 * extending BaseEntity.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceDataEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = -2023580803327332148L;
    /**
     * count is kept as text and nothing here parses it, so callers convert it themselves.
     */
    private String count;
    private String ads_tpl;
    private String _id;
    private String sort;

    private String service_catalog;
    private ArrayList<ContentJson> content;

    public String getService_catalog() {
        return service_catalog;
    }

    public void setService_catalog(String service_catalog) {
        this.service_catalog = service_catalog;
    }

    public ArrayList<ContentJson> getContent() {
        return content;
    }

    public void setContent(ArrayList<ContentJson> content) {
        this.content = content;
    }

    /**
     * The accessors are named with _sort while the field is sort, so a mapping that reads
     * accessors and one that reads fields see different names.
     */
    public String get_sort() {
        return sort;
    }

    public void set_sort(String _sort) {
        this.sort = _sort;
    }


    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAds_tpl() {
        return ads_tpl;
    }

    public void setAds_tpl(String ads_tpl) {
        this.ads_tpl = ads_tpl;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
