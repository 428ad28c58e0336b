/*
 * Describes one place with a code, name, address and coordinates. codeSn can only be read, because
 * it has no setter. lat and lon are strings that map code must parse.
 */
package com.dranenia.hh.entity;

import java.io.Serializable;

/**
 * 小区
 */
public class XiaoquEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String codeSn;
    private String name;
    private String address;
    /**
     * Double.parseDouble("31.2") gives 31.2, but it throws on empty text or null.
     */
    private String lat;
    private String lon;

    public String getCodeSn() {
        return codeSn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
