/*
 * Describes one recharge package with its skuCode, original and current face values, discount
 * amount and voucher cap. All values are Strings exposed through public fields and matching
 * getters and setters.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

public class PhoneRechargePackagesInfo  extends BaseEntity {
	private static final long serialVersionUID = 1L;
	public String skuCode;//套餐码
	public String protectedUnitPrice;	//原始面额
	public String preValue;	// 面额
	public String favorablePrice;	//优惠金额
	/**
	 * All values are text, so comparisons need parsing first; compared as Strings, "100" sorts
	 * before "20".
	 */
	public String maxVoucher;	//优惠券使用上限
	
	public String getProtectedUnitPrice() {
		return protectedUnitPrice;
	}

	public void setProtectedUnitPrice(String protectedUnitPrice) {
		this.protectedUnitPrice = protectedUnitPrice;
	}

	public String getSkuCode() {
		return skuCode;
	}

	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}

	public String getPreValue() {
		return preValue;
	}

	public void setPreValue(String preValue) {
		this.preValue = preValue;
	}	

	public String getFavorablePrice() {
		return favorablePrice;
	}

	public void setFavorablePrice(String favorablePrice) {
		this.favorablePrice = favorablePrice;
	}



	public String getMaxVoucher() {
		return maxVoucher;
	}

	public void setMaxVoucher(String maxVoucher) {
		this.maxVoucher = maxVoucher;
	}
}
