/*
 * Response entry giving a province and a city, each as a code and a name, together with the
 * payment projects available there. All fields are read-only. getPayProjects returns the stored
 * ArrayList itself, so a caller that changes it changes this object.
 */
package com.dranenia.hh.entity.service;

import com.dranenia.hh.base.BaseEntity;
import java.util.ArrayList;

/**
 * 水电煤：省市与缴费项目
 */
public class BaseHydropowerCoal extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private ArrayList<PayProjects> payProjects;

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public ArrayList<PayProjects> getPayProjects() {
        return payProjects;
    }
}
