/*
 * Gathers the home payload: lists of ads, promotions and activities, a small user summary and a
 * config block. HomeEntity wraps this object under data, and each PromotionsEntity nests
 * ComposingContentEntity items, so readers go from HomeEntity to data and then into these lists.
 */
package com.dranenia.hh.entity.home;

import com.dranenia.hh.base.BaseEntity;
import com.dranenia.hh.entity.HomeActivitysEntity;

import java.util.ArrayList;

public class HomeDataEntity extends BaseEntity {
    /**
     * Each list is null until its setter runs, and the getters return the stored list itself, so
     * changes a caller makes show up here.
     */
    public ArrayList<AdsEntity> ads;
    public ArrayList<PromotionsEntity> promotions;
    public ArrayList<HomeActivitysEntity> activities;
    /**
     * This resolves to the UserEntity in this package, which carries only integral and voucher. It
     * is not the fuller com.dranenia.hh.entity.UserEntity.
     */
    public UserEntity user;
    /**
     * config is null if it was never set, so read its fields only after a null check.
     */
    public ConfigEntity config;



    public ArrayList<AdsEntity> getAds() {
        return this.ads;
    }

    public void setAds(final ArrayList<AdsEntity> ads) {
        this.ads = ads;
    }

    public ArrayList<PromotionsEntity> getPromotions() {
        return this.promotions;
    }

    public void setPromotions(final ArrayList<PromotionsEntity> promotions) {
        this.promotions = promotions;
    }

    public ArrayList<HomeActivitysEntity> getActivities() {
        return this.activities;
    }

    public void setActivities(final ArrayList<HomeActivitysEntity> activities) {
        this.activities = activities;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public ConfigEntity getConfig() {
        return config;
    }

    public void setConfig(ConfigEntity config) {
        this.config = config;
    }
}
