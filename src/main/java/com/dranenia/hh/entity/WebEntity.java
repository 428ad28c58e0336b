/*
 * Title and address are set once by the constructor. Because there are no setters, this class's
 * methods cannot change them afterwards.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 网页：标题与地址
 */
public class WebEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String url;

    public WebEntity(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
