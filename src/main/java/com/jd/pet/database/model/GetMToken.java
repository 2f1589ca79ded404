/*
 * Getter-only result holder. Nothing in this class sets the fields, so they stay null until
 * something outside writes them.
 */
package com.jd.pet.database.model;

/**
 * 商城网关 genToken / newUserInfo 的返回实体
 * 
 */
public class GetMToken {

	/* 返回码, "0" 为成功 */
	private String code;

	/* 登录跳转地址 */
	private String url;

	private String tokenKey;

	public String getCode() {
		return code;
	}

	public String getUrl() {
		return url;
	}

	public String getTokenKey() {
		return tokenKey;
	}

}
