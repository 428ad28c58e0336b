/*
 * Read-only string properties for one component. With no setters, every field is null unless
 * written directly, such as by a JSON parser. isShow and peoplenum are text as well, so callers
 * compare or parse them.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 组件属性
 */
public class ServicePropsJson implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String icon;
    private String image;
    private String url;
    private String content;
    private String peoplenum;
    private String isShow;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getPeoplenum() {
        return peoplenum;
    }

    public String getIsShow() {
        return isShow;
    }
}
