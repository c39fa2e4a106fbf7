/*
 * User profile holder. Its strings start as empty text and gender starts at 0, which counts as
 * unset. toString writes every field into one JSON object.
 */
package com.netease.yofun.external.data;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class UserInfo {
	/**
	 * 渠道查询到的用户id.
	 */
	private String uid = "";

	/**
	 * 登录验证的令牌.
	 */
	private String token = "";

	/**
	 * 昵称.
	 */
	private String nickName = "";

	/**
	 * 头像图片URL.
	 */
	private String avatarUrl = "";

	/**
	 * 性别 1为男，2为女.
	 */
	private byte gender = 0;

	/**
	 * 渠道扩展信息.
	 */
	private String extra = "";

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getExtra() {
		return extra;
	}

	/**
	 * 性别.
	 *
	 * @return 性别
	 */
	public byte getGender() {
		return gender;
	}

	/**
	 * 昵称.
	 *
	 * @return 昵称.
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * 令牌.
	 *
	 * @return 令牌.
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 用户id.
	 *
	 * @return 用户id
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 性别信息是否已设置.
	 *
	 * @return 是/否
	 */
	public boolean hasGender() {
		// Any value other than 1 or 2, including the default 0, counts as unset; setGender accepts
		// any byte without checking it.
		return gender == 1 || gender == 2;
	}

	/**
	 * 是否为女性玩家.
	 *
	 * @return 是否为女性玩家
	 */
	public boolean isFemale() {
		return gender == 2;
	}

	/**
	 * 是否为男性玩家.
	 *
	 * @return 是否为男性玩家
	 */
	public boolean isMale() {
		return gender == 1;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * 设置性别.
	 * <p/>
	 * 1为男，2为女.
	 *
	 * @param gender 性别
	 */
	public void setGender(byte gender) {
		this.gender = gender;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setToken(String token) {
		this.token = token;
	}

	// These setters accept null, after which the getter returns null instead of the empty default.
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		// Because the strings default to "" rather than null, each key is written unless a setter
		// stored null, in which case put drops that key. gender is written as its number.
		JSONObject json = new JSONObject();

		try {
			json.put("uid", uid);
			json.put("token", token);
			json.put("nickName", nickName);
			json.put("avatarUrl", avatarUrl);
			json.put("gender", gender);
			json.put("extra", extra);
		} catch (JSONException ignore) {
		}
		return json.toString();
	}
}
