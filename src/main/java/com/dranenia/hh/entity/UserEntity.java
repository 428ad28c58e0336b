/*
 * Holds a user's profile data: a default address, gender, nickname and phone, and a set of balance
 * and counter values such as voucher, cash, integral, rewards and message, order, activity and
 * note-unread counts. Every field is public and has a plain getter and setter with no checks, so a
 * direct field write and a setter call have the same effect.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * Implements Serializable itself and does not extend BaseEntity.
 */
public class UserEntity implements Serializable {
    public AddressesEntity defaultAddress;
    public String gender;
    public String nickname;
    public String phone;
    /**
     * voucher, cash, integral and messageCount are strings, not numbers, and nothing here parses
     * or validates them, so an empty or non-numeric value passes through unchanged.
     */
    public String voucher;
    public String cash;
    public String integral;
    public String messageCount;


    /**
     * orderCount, activityCount and the later counters are also strings, and they stay null rather
     * than zero until set.
     */
    public String orderCount;

    public String activityCount;
    /**
     * profileImgUrl is stored exactly as given, with no check that it is a well-formed URL.
     */
    public String profileImgUrl;
    public String rewards;
    public String showAddress;
    public String myCommunity;
    /**
     * The noteUnreadCount setter below takes a final parameter, which changes nothing for callers.
     */
    public String noteUnreadCount;

    public String getNoteUnreadCount() {
        return this.noteUnreadCount;
    }

    public void setNoteUnreadCount(final String noteUnreadCount) {
        this.noteUnreadCount = noteUnreadCount;
    }

    public String getProfileImgUrl() {
        return this.profileImgUrl;
    }

    public void setProfileImgUrl(final String profileImgUrl) {
        this.profileImgUrl = profileImgUrl;
    }

    public String getRewards() {
        return this.rewards;
    }

    public void setRewards(final String rewards) {
        this.rewards = rewards;
    }

    public String getOrderCount() {
        return this.orderCount;
    }

    public void setOrderCount(final String orderCount) {
        this.orderCount = orderCount;
    }

    public String getActivityCount() {
        return this.activityCount;
    }

    public void setActivityCount(final String activityCount) {
        this.activityCount = activityCount;
    }


    public AddressesEntity getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(AddressesEntity defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public String getShowAddress() {
        return showAddress;
    }

    public void setShowAddress(String showAddress) {
        this.showAddress = showAddress;
    }

    public String getMyCommunity() {
        return myCommunity;
    }

    public void setMyCommunity(String myCommunity) {
        this.myCommunity = myCommunity;
    }
}
