/*
 * Passport login result holding user id, token and expiry as strings; with private fields and no
 * setters, only reflection such as JsonUtil.parserJson fills them.
 */
package com.obreno.platform.pojo;

/**
 * passport 登录后返回的 token.
 */
public class Token {

	private String userId;
	private String token;
	/** 过期时间（毫秒时间戳）. */
	private String expiry;

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getExpiry() {
		return expiry;
	}

	@Override
	public String toString() {
		return "Token [userId=" + userId + ", token=" + token + ", expiry=" + expiry + "]";
	}
}
