/*
 * Holds app-wide state in one lazily created instance: the invite code, three filter selections, a
 * latitude/longitude pair, and lists of ContentJson keyed by a position string. Callers reach it
 * only through getinstance, so every setter writes to the same state that every other caller
 * reads.
 */
package com.dranenia.hh.util;

import com.dranenia.hh.entity.ContentJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GlobalData {
	private String shareCode;//用户邀请码
	private int leftType;//左侧
	private int middleDiscount = -1;//中间，-1 为全部优惠
	private int rightviewSort;//右侧
	public double lat;
	public double lot;

	/**
	 * Each position key maps to one list, and adding under an existing key replaces the earlier
	 * list.
	 */
	private Map<String, ArrayList<ContentJson>> map = new HashMap<String, ArrayList<ContentJson>>();

	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

	public int getLeftType() {
		return leftType;
	}

	public void setLeftType(int leftType) {
		this.leftType = leftType;
	}

	public int getMiddleDiscount() {
		return middleDiscount;
	}

	public void setMiddleDiscount(int middleDiscount) {
		this.middleDiscount = middleDiscount;
	}

	public int getRightviewSort() {
		return rightviewSort;
	}

	public void setRightviewSort(int rightviewSort) {
		this.rightviewSort = rightviewSort;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLot() {
		return lot;
	}

	public void setLot(double lot) {
		this.lot = lot;
	}

	private static GlobalData mInstance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static GlobalData getinstance() {
		if (mInstance == null) {
			mInstance = new GlobalData();
		}
		return mInstance;
	}

	public void addContentJson(String position,
			ArrayList<ContentJson> contentJsons) {
		map.put(position, contentJsons);
	}

	/**
	 * Returns the backing map itself, so changes made through it show up in the per-position
	 * lookups.
	 */
	public Map getContentJson() {
		return map;
	}

	/**
	 * Gives null for a position that was never added, so callers must check before iterating.
	 */
	public ArrayList<ContentJson> getContentJson(String position) {
		if (map.containsKey(position)) {
			return map.get(position);
		} else {
			return null;
		}
	}

}
