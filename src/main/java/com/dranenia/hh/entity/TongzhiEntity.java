/*
 * Notice made of four read-only strings. Without setters, the fields are filled only by direct
 * writes such as JSON parsing and are null otherwise.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 通知
 */
public class TongzhiEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String noteId;
    private String title;
    private String content;
    private String time;

    public String getNoteId() {
        return noteId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
