/*
 * Service description inside a BaseEntity response, holding display strings and a list of
 * ServiceDataEntity items. name is public and has a setter but no getter, so readers use the field
 * directly. data has no setter and stays null unless written directly, such as by parsing.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;
import java.util.List;

/**
 * 服务：名称、地址、模板名，以及服务列表数据
 */
public class ServiceEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    public String name;
    private String url;
    private String tmplename;
    private List<ServiceDataEntity> data;

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTmplename() {
        return tmplename;
    }

    public void setTmplename(String tmplename) {
        this.tmplename = tmplename;
    }

    public List<ServiceDataEntity> getData() {
        return data;
    }
}
