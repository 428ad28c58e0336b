/*
 * Holds two config strings, privilegeCode and voucherNum. Unlike most entities here it extends no
 * base class, and voucherNum is text, not a number.
 */
package com.dranenia.hh.entity.home;

public class ConfigEntity {
    public String privilegeCode;
    public String voucherNum;

    public String getPrivilegeCode() {
        return privilegeCode;
    }

    public void setPrivilegeCode(String privilegeCode) {
        this.privilegeCode = privilegeCode;
    }

    public String getVoucherNum() {
        return voucherNum;
    }

    public void setVoucherNum(String voucherNum) {
        this.voucherNum = voucherNum;
    }
}
