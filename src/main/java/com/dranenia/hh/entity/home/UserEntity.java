/*
 * Minimal user summary with integral and voucher strings, used as the user field of
 * HomeDataEntity; it neither extends BaseEntity nor implements Serializable.
 */
package com.dranenia.hh.entity.home;

public class UserEntity {
    public String integral;
    public String voucher;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getVoucher() {
        return voucher;
    }

    public void setVoucher(String voucher) {
        this.voucher = voucher;
    }
}
