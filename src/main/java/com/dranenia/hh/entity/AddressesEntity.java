/*
 * Serializable holder for one delivery address. id, receiver name, phone, address and province
 * each have a getter and a setter. addressStatus and zipCode can only be written, because they
 * have no getters.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressesEntity implements Serializable {
    /**
     * Kept at 1, so serialized copies stay readable after compatible changes such as added fields.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String receiverName;
    private String phoneNumber;
    private String address;
    private String province;
    /**
     * Write-only in this class; nothing here reads it back.
     */
    private String addressStatus;
    private String zipCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setAddressStatus(String addressStatus) {
        this.addressStatus = addressStatus;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
