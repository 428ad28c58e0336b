/*
 * Describes one service entry: url, code, name and tmplename strings, plus a nested data object
 * that groups a serve list of ContentJson items and an ads list of AdsEntity items. Callers reach
 * both lists through getData().
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;
import com.dranenia.hh.entity.home.AdsEntity;

import java.util.ArrayList;

public class ServiceCommonEntity extends BaseEntity {
    private static final long serialVersionUID = -8648746842877390822L;

    private String url;

    private String code;

    /**
     * name and tmplename are public, so callers can set them directly without going through the
     * setters.
     */
    public  String name;

    public  String tmplename;

    private ServiceAdsContentEntity data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTmplename() {
        return tmplename;
    }

    public void setTmplename(String tmplename) {
        this.tmplename = tmplename;
    }

    public ServiceAdsContentEntity getData() {
        return data;
    }

    public void setData(ServiceAdsContentEntity data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so creating it with new needs an enclosing
     * ServiceCommonEntity instance.
     */
    public class ServiceAdsContentEntity extends BaseEntity{
        private static final long serialVersionUID = 6895595881676529734L;

        private ArrayList<ContentJson> serve;

        public  ArrayList<AdsEntity> ads;

        /**
         * Returns the stored list itself, not a copy, and it is null until setServe runs.
         */
        public ArrayList<ContentJson> getServe() {
            return serve;
        }

        public void setServe(ArrayList<ContentJson> serve) {
            this.serve = serve;
        }

        public ArrayList<AdsEntity> getAds() {
            return ads;
        }

        public void setAds(ArrayList<AdsEntity> ads) {
            this.ads = ads;
        }
    }
}
