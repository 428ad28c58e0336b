/*
 * Read-only record of three strings. With no setters and no constructor arguments, the fields stay
 * null unless written directly, such as by a reflective parser.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 红包
 */
public class HongBaoEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String actName;
    private String time;
    private String refund;

    public String getActName() {
        return actName;
    }

    public String getTime() {
        return time;
    }

    public String getRefund() {
        return refund;
    }
}
