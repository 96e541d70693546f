/*
 * Stores one points exchange record in mutable String fields, each with a getter and setter that
 * keep the value unchanged and check nothing; every field reads as null until set.
 */
package com.garrenia.entity;

/**
 * One exchange record of the points mall: the product, the delivery details and the state of
 * the order, all as the server's strings.
 */
public class ProductRecordInfo {

	/**
	 * id, userId and productId are separate text keys, and nothing here checks them against each
	 * other.
	 */
	private String id;
	private String userId;
	private String productId;
	private String title;
	private String image;
	private String content;
	/**
	 * changeCoin, needCoin and sum are strings with no relation enforced between them. Using them
	 * as numbers means parsing each, and Integer.parseInt throws on null or non-digit text.
	 */
	private String changeCoin;
	private String needCoin;
	private String sum;
	/**
	 * realname, userCellphone, userCity and userAddress are stored exactly as given, with no
	 * format or length checks.
	 */
	private String realname;
	private String userCellphone;
	private String userCity;
	private String userAddress;
	/**
	 * express and courierNumber are null until set, so code reading them must guard against null.
	 */
	private String express;
	private String courierNumber;
	/**
	 * status is text; nothing here limits it to a set of values or ties it to the delivery fields.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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

	public String getNeedCoin() {
		return needCoin;
	}

	public void setNeedCoin(String needCoin) {
		this.needCoin = needCoin;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getUserCellphone() {
		return userCellphone;
	}

	public void setUserCellphone(String userCellphone) {
		this.userCellphone = userCellphone;
	}

	public String getUserCity() {
		return userCity;
	}

	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getExpress() {
		return express;
	}

	public void setExpress(String express) {
		this.express = express;
	}

	public String getCourierNumber() {
		return courierNumber;
	}

	public void setCourierNumber(String courierNumber) {
		this.courierNumber = courierNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
