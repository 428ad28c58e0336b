/*
 * Describes one discounted item and, through BaseEntity, the status of the response that carried
 * it. Every value is a String, prices and stock counts included, so callers parse numbers
 * themselves and must allow for null or non-numeric text. Access is uneven: some fields have only
 * a getter, others only a setter.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

/**
 * 优惠商品
 */
public class DisCountEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;
    private String id;
    private String skuCode;
    private String name;
    private String des;
    /**
     * Compare with originalPrice by parsing both, not by string order. "10".compareTo("9") is
     * negative, so text comparison would rank 10 below 9.
     */
    private String price;
    private String originalPrice;
    /**
     * stock has a setter but stockRemain does not, so a caller can change one without the other,
     * and nothing here keeps them in agreement.
     */
    private String stock;
    private String stockRemain;
    private String monthSalesVolume;
    private String imgUrl;
    private String isVoucher;
    private String freight;
    private String merchandiseType;
    private String maxVoucher;
    /**
     * ruleVoucher and maxCash are write-only here; no getter exposes them.
     */
    private String ruleVoucher;
    private String maxCash;

    public String getId() {
        return id;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getStockRemain() {
        return stockRemain;
    }

    public String getMonthSalesVolume() {
        return monthSalesVolume;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getIsVoucher() {
        return isVoucher;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getMerchandiseType() {
        return merchandiseType;
    }

    public void setMerchandiseType(String merchandiseType) {
        this.merchandiseType = merchandiseType;
    }

    public String getMaxVoucher() {
        return maxVoucher;
    }

    public void setMaxVoucher(String maxVoucher) {
        this.maxVoucher = maxVoucher;
    }

    public void setRuleVoucher(String ruleVoucher) {
        this.ruleVoucher = ruleVoucher;
    }

    public void setMaxCash(String maxCash) {
        this.maxCash = maxCash;
    }
}
