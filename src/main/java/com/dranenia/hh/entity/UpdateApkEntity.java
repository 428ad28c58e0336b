/*
 * Update check result. isUpdate is a public int, so it reads 0 when nothing set it; url is private
 * and read-only.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 版本更新：isUpdate 0 不更新，101 强制更新
 */
public class UpdateApkEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public int isUpdate;
    private String url;

    public int getIsUpdate() {
        return isUpdate;
    }

    public String getUrl() {
        return url;
    }
}
