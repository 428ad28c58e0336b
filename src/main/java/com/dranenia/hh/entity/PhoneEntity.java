/*
 * Mutable pair of a phone number and a contact name. The no-argument constructor leaves both null,
 * while the two-argument constructor sets both; setters can change either later.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 充值号码与联系人
 */
public class PhoneEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String phone;
    private String name;

    public PhoneEntity() {
    }
    
    public PhoneEntity(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
