/*
 * Payment order description that is filled through setters and serialized to JSON by toString.
 * isValid reports whether the required fields are set. Only actualPrice is checked when it is set;
 * the other setters accept any value.
 */
package com.netease.yofun.external.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class PayInfo {
	/**
	 * 合作商订单号.
	 */
	private String gameOrderId;

	/**
	 * 标价金额
	 */
	private int orderPrice;

	/**
	 * 实际需要支付的金额，必须>0
	 */
	private int actualPrice;

	/**
	 * 货币类别
	 */
	private String currency;

	/**
	 * 回调地址.
	 */
	private String notifyUrl;

	/**
	 * 订单拓展信息
	 */
	private String reserved;

	/**
	 * 商品Id.
	 */
	private String goodsId;

	/**
	 * 商品名称.
	 */
	private String goodsName;

	/**
	 * 商品数量.
	 */
	private int goodsCount;

	/**
	 * 商品单价.
	 */
	private int goodsPrice;

	public int getActualPrice() {
		return actualPrice;
	}

	public String getCurrency() {
		return currency;
	}

	public String getGameOrderId() {
		return gameOrderId;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getGoodsPrice() {
		return goodsPrice;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public int getOrderPrice() {
		return orderPrice;
	}

	public String getReserved() {
		return reserved;
	}

	// Requires actualPrice above zero and a non-empty order id, goods id, goods name and currency;
	// TextUtils.isEmpty treats null and "" alike. orderPrice, notifyUrl, reserved, goodsCount and
	// goodsPrice are not checked. A new PayInfo fails this check, because actualPrice starts at 0
	// and the strings start null.
	public boolean isValid() {
		return actualPrice > 0
				&& !TextUtils.isEmpty(gameOrderId)
				&& !TextUtils.isEmpty(goodsId)
				&& !TextUtils.isEmpty(goodsName)
				&& !TextUtils.isEmpty(currency);
	}

	public void setActualPrice(int actualPrice) {
		// Zero is rejected as well as negatives: setActualPrice(0) throws IllegalArgumentException
		// and leaves the previous value in place.
		if (actualPrice <= 0) {
			throw new IllegalArgumentException("actualPrice can't be small than 0");
		}
		this.actualPrice = actualPrice;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsPrice(int goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setOrderPrice(int orderPrice) {
		this.orderPrice = orderPrice;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	@Override
	public String toString() {
		// JSONObject.put with a null value removes the key, so unset string fields are left out of
		// the output. The int fields always appear, as 0 when unset.
		JSONObject json = new JSONObject();

		// With fixed non-null keys and only int or String values, these put calls do not reach the
		// JSONException cases, so the catch has nothing to handle.
		try {
			json.put("gameOrderId", gameOrderId);
			json.put("orderPrice", orderPrice);
			json.put("actualPrice", actualPrice);
			json.put("currency", currency);
			json.put("notifyUrl", notifyUrl);
			json.put("reserved", reserved);
			json.put("goodsId", goodsId);
			json.put("goodsName", goodsName);
			json.put("goodsCount", goodsCount);
			json.put("goodsPrice", goodsPrice);
		} catch (JSONException ignore) {
		}
		return json.toString();
	}
}
