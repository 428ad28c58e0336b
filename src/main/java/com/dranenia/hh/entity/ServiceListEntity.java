/*
 * Response whose only payload is a list of ContentJson. getData returns the stored list reference,
 * or null when nothing filled it.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;
import java.util.List;

/**
 * 服务列表
 */
public class ServiceListEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private List<ContentJson> data;

    public List<ContentJson> getData() {
        return data;
    }
}
