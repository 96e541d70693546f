/*
 * Describes one mall product through mutable String fields with plain getters and setters that
 * store values unchanged; all start as null.
 */
package com.garrenia.entity;

/**
 * One product of the points mall. changeCoin is the number of points it costs; all values are
 * kept as the server's strings.
 */
public class IntegralProductInfo {

	private String id;
	private String title;
	/**
	 * imageSmall and imageBig are two independent strings, and neither falls back to the other
	 * when null.
	 */
	private String imageSmall;
	private String imageBig;
	private String content;
	/**
	 * changeCoin, stock and proMoney are text, so comparing points with changeCoin or checking
	 * stock needs parsing first: "120" becomes 120, and parsing null throws.
	 */
	private String changeCoin;
	/**
	 * limitedExchange and type are stored as given; nothing here restricts them to particular
	 * values.
	 */
	private String limitedExchange;
	private String stock;
	private String type;
	private String proMoney;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageSmall() {
		return imageSmall;
	}

	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}

	public String getImageBig() {
		return imageBig;
	}

	public void setImageBig(String imageBig) {
		this.imageBig = imageBig;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getChangeCoin() {
		return changeCoin;
	}

	public void setChangeCoin(String changeCoin) {
		this.changeCoin = changeCoin;
	}

	public String getLimitedExchange() {
		return limitedExchange;
	}

	public void setLimitedExchange(String limitedExchange) {
		this.limitedExchange = limitedExchange;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProMoney() {
		return proMoney;
	}

	public void setProMoney(String proMoney) {
		this.proMoney = proMoney;
	}
}
