/*
 * Describes one entry that MyYouxiFragment builds from each element of its response's data array
 * through JsonUtil.jsonToBean. All values are strings. orderCode can be set but never read here.
 * time and type can be read but never set, so those two come only from direct field writes such as
 * parsing.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 我的活动
 */
public class MyHuoDongEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String orderCode;
    private String activityId;
    private String name;
    private String imgUrl;
    private String startTime;
    private String endTime;
    /**
     * Stored apart from startTime and endTime; nothing here keeps the three consistent.
     */
    private String week;
    private String address;
    /**
     * The accessors are named getpCount and setpCount; search for those exact names when tracing
     * uses.
     */
    private String pCount;
    private String maxVoucher;
    /**
     * Free-form text; no status values are defined in this class, so any checks against it are
     * made by callers.
     */
    private String orderStatus;
    private String time;
    private String type;

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getpCount() {
        return pCount;
    }

    public void setpCount(String pCount) {
        this.pCount = pCount;
    }

    public String getMaxVoucher() {
        return maxVoucher;
    }

    public void setMaxVoucher(String maxVoucher) {
        this.maxVoucher = maxVoucher;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
