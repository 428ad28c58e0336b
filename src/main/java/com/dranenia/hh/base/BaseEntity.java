/*
 * Holds the status fields of a parsed response plus a caller-set entityType. retcode and errmsg
 * have no setters, so only direct field writes, such as a reflective JSON parser, can fill them.
 */
package com.dranenia.hh.base;

import java.io.Serializable;

/**
 * 实体基类：服务器返回的 retcode(0 为成功)、errmsg，以及页面跳转类型 entityType
 */
public class BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int retcode;
    private String errmsg;
    private int entityType;

    public int getRetcode() {
        return retcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }
}
