/*
 * Serializable type with no fields; an instance carries nothing beyond its type.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 首页入口
 */
public class EntranceEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
