/*
 * Groups three record sections: CASH and POINT share the balance-plus-items shape and VOUCHER
 * holds a VoucherEntity; any section left unset is null, so readers check each one.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

public class LiouShuiJiLuDataEntity extends BaseEntity {
	private static final long serialVersionUID = -5290315846927103526L;
	public CashEntity CASH;
    public VoucherEntity VOUCHER;
    public PointEntity POINT;

    public CashEntity getCASH() {
        return CASH;
    }

    public void setCASH(CashEntity cASH) {
        CASH = cASH;
    }

    public VoucherEntity getVOUCHER() {
        return VOUCHER;
    }

    public void setVOUCHER(VoucherEntity vOUCHER) {
        VOUCHER = vOUCHER;
    }

    public PointEntity getPOINT() {
        return POINT;
    }

    public void setPOINT(PointEntity pOINT) {
        POINT = pOINT;
    }

}
