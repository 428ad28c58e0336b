/*
 * Carries one activity entry: its name, details, time period, preview and detail images, coin and
 * refund values, sign-up and join flags, countdown, link, status, player count, address and rule
 * text. Every field is public and also has a getter and setter, so callers may read it either way.
 * Numeric flags such as hasRefund, needSignup, userActivityStatus and status are plain ints whose
 * values are not interpreted here, and unset ones read as 0.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

public class HomeActivitysEntity  extends BaseEntity{
	private static final long serialVersionUID = 1L;
    public  String	name;
  	public  String	details;
  	public  String  time;//时间段
  	public  String   previewImage;//活动预览图
  	public int hasRefund;
  	public int coinNum;
  	public String imageUrl;//详情图
  	public String actType;//活动类型
  	public int activityId;//活动id
  	public int needSignup;//是否需要报名
  	public int userActivityStatus;//当前登录用户是否已报名
  	/**
  	 * An int with no unit fixed by this class; unset it reads as 0.
  	 */
  	public int remain ;//报名后剩余倒计时
  	public String   crossLink; //跳转连接
  	public  int status ; //活动状态
  	public  int pCount ; //玩的人数 
  	public  String address;
  	public String ruleDes;
  	/**
  	 * isJoin and joinStatus are separate booleans; nothing here keeps them consistent with each
  	 * other or with userActivityStatus.
  	 */
  	public boolean isJoin;
  	public boolean joinStatus;  
  	
	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public boolean isJoinStatus() {
		return joinStatus;
	}

	public void setJoinStatus(boolean joinStatus) {
		this.joinStatus = joinStatus;
	}

	   
	  	/**
	  	 * Under JavaBeans naming, isJoin and setJoin describe a property called join, not isJoin,
	  	 * so a mapper that goes through accessors and one that reads fields see different names.
	  	 */
	  	public boolean isJoin() {
		return isJoin;
	}

	public void setJoin(boolean isJoin) {
		this.isJoin = isJoin;
	}

	public int getUserActivityStatus() {
		return userActivityStatus;
	}

	public void setUserActivityStatus(int userActivityStatus) {
		this.userActivityStatus = userActivityStatus;
	}

	public String getActType() {
		return actType;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public String getCrossLink() {
		return crossLink;
	}

	public void setCrossLink(String crossLink) {
		this.crossLink = crossLink;
	}

	public int getNeedSignup() {
		return needSignup;
	}

	public void setNeedSignup(int needSignup) {
		this.needSignup = needSignup;
	}

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPreviewImage() {
		return previewImage;
	}

	public void setPreviewImage(String previewImage) {
		this.previewImage = previewImage;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

 
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getRuleDes() {
		return ruleDes;
	}

	public void setRuleDes(String ruleDes) {
		this.ruleDes = ruleDes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHasRefund() {
		return hasRefund;
	}

	public void setHasRefund(int hasRefund) {
		this.hasRefund = hasRefund;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public int getpCount() {
		return pCount;
	}

	public void setpCount(int pCount) {
		this.pCount = pCount;
	}



	
	
}
