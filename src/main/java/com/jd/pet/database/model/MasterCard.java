/*
 * Plain holder of a user's card details, read and written only through getters and setters. Unlike
 * the other models here it carries no ORMLite annotations, so it is not stored as a table.
 */
package com.jd.pet.database.model;

/**
 * 名片实体
 * 
 */
public class MasterCard {

	/* 昵称 */
	private String nickName;

	/* 登录名 */
	private String loginName;

	/* 头像Url */
	private String iconUrl;

	/* 市 */
	private String cityLocation;

	/* 省 */
	private String provinceLocation;
	
	private String dimensionUrl;

	/**
	 * Holds 0 until setUserSex is called.
	 */
	private int userSex;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getCityLocation() {
		return cityLocation;
	}

	public void setCityLocation(String cityLocation) {
		this.cityLocation = cityLocation;
	}

	public String getProvinceLocation() {
		return provinceLocation;
	}

	public void setProvinceLocation(String provinceLocation) {
		this.provinceLocation = provinceLocation;
	}

	public int getUserSex() {
		return userSex;
	}

	public void setUserSex(int userSex) {
		this.userSex = userSex;
	}

	public String getDimensionUrl() {
		return dimensionUrl;
	}

	public void setDimensionUrl(String dimensionUrl) {
		this.dimensionUrl = dimensionUrl;
	}

	@Override
	public String toString() {
		// Lists every field except userSex, so two cards differing only in that field print the
		// same.
		return "MasterCard : {nickName = " + nickName + ",loginName = " + loginName + ",iconUrl = " + iconUrl + ""
				+ ",cityLocation = " + cityLocation + ",provinceLocation = " + provinceLocation + ",dimensionUrl = " + dimensionUrl + "}";
	}
}
