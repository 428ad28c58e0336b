/*
 * Groups one selection for a balance query: province and city codes and names, then pay project,
 * pay unit and pay mode details, all as private strings behind plain accessors. The project, unit
 * and mode fields share names with those in PayProjects and PayUnits, but there is no field for
 * payType or payModeType.
 */
package com.dranenia.hh.entity.service;

import com.dranenia.hh.base.BaseEntity;

public class QueryBalanceWrapper extends BaseEntity {
    private static final long serialVersionUID = -3477068396713862578L;

    /**
     * Every field starts null, and nothing checks that a code and its matching name are both set
     * or agree.
     */
    private String provinceCode;


    private String provinceName;


    /**
     * The city fields are independent of the province fields; nothing here checks that the city
     * belongs to the province.
     */
    private String cityCode;


    private String cityName;


    private String payProjectCode;


    private String payProjectName;


    /**
     * payUnitCode and payUnitName have no link to payProjectCode here, so any pairing is up to the
     * caller.
     */
    private String payUnitCode;

    private String payUnitName;

    private String payModeCode;

    private String payModeName;

    /**
     * payModeValue is stored as text, with no parsing or check.
     */
    private String payModeValue;

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPayProjectCode() {
        return payProjectCode;
    }

    public void setPayProjectCode(String payProjectCode) {
        this.payProjectCode = payProjectCode;
    }

    public String getPayProjectName() {
        return payProjectName;
    }

    public void setPayProjectName(String payProjectName) {
        this.payProjectName = payProjectName;
    }

    public String getPayUnitCode() {
        return payUnitCode;
    }

    public void setPayUnitCode(String payUnitCode) {
        this.payUnitCode = payUnitCode;
    }

    public String getPayUnitName() {
        return payUnitName;
    }

    public void setPayUnitName(String payUnitName) {
        this.payUnitName = payUnitName;
    }

    public String getPayModeCode() {
        return payModeCode;
    }

    public void setPayModeCode(String payModeCode) {
        this.payModeCode = payModeCode;
    }

    public String getPayModeName() {
        return payModeName;
    }

    public void setPayModeName(String payModeName) {
        this.payModeName = payModeName;
    }

    public String getPayModeValue() {
        return payModeValue;
    }

    public void setPayModeValue(String payModeValue) {
        this.payModeValue = payModeValue;
    }
}
