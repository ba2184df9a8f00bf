/*
 * Holds one order's payment fields as plain strings set one at a time; nothing here parses or
 * checks them, so an amount like "abc" is kept as given.
 */
package com.obreno.platform.pojo;

/**
 * 支付参数.
 */
public class PayParams {

	/**
	 * Stored as text, for example "6"; conversion to a number is left to whoever reads it.
	 */
	private String amount;
	private String productId;
	private String productName;
	private String productDesc;
	private String extra;
	private String callbackUrl;
	private String serverId;
	private String currency;
	private String quantity;
	private String virtualQuantity;
	private String rate;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getVirtualQuantity() {
		return virtualQuantity;
	}

	public void setVirtualQuantity(String virtualQuantity) {
		this.virtualQuantity = virtualQuantity;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
