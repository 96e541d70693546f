package com.garrenia.entity;

import com.garrenia.helper.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One gift a user has received: which gift, how many, the greeting sent with it and its sender.
 * The goods fields describe a gift of the gift table and are only set through their setters.
 */
public class Gift {

	private String giftId;
	private String giftNum;
	private String content;
	private String createtime;
	private String nickName;
	private String smallIcon;
	private String goodsName;
	private String goodsIcon;
	private String goodsPrice;

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(String giftNum) {
		this.giftNum = giftNum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsIcon() {
		return goodsIcon;
	}

	public void setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	/**
	 * Reads giftid, giftnum, content and createtime from the gift record and the sender's
	 * nickName and smallIcon from its fuserinfo object. createtime is stored in
	 * DateUtil.getDateToString's form. A missing key stops the parse: the exception is only
	 * printed and the fields set before it keep their new values.
	 */
	public void ParseData(JSONObject data) {
		try {
			setGiftId(data.getString("giftid"));
			setGiftNum(data.getString("giftnum"));
			setContent(data.getString("content"));
			setCreatetime(DateUtil.getDateToString(data.getString("createtime")));
			JSONObject fuserinfo = data.getJSONObject("fuserinfo");
			setNickName(fuserinfo.getString("nickName"));
			setSmallIcon(fuserinfo.getString("smallIcon"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
