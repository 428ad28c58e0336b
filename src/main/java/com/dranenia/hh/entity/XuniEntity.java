/*
 * Same shape as SnEntity: two read-only strings, filled only by direct field writes such as
 * parsing, since there are no setters.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 虚拟码：codeStatus "1" 过期，"2" 已使用，其他未使用
 */
public class XuniEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String code;
    private String codeStatus;

    public String getCode() {
        return code;
    }

    public String getCodeStatus() {
        return codeStatus;
    }
}
