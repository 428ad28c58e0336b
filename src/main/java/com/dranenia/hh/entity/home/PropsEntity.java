/*
 * Read-only title and address strings for a home component. With no setters, both hold null unless
 * written directly.
 */
package com.dranenia.hh.entity.home;

import java.io.Serializable;

/**
 * 首页组件属性
 */
public class PropsEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
