package com.garrenia.entity;

import com.garrenia.helper.DateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One red packet of the user's sent or received list. money, packnum and remainpacknum are kept as
 * the server's strings. The sender fields are only set for a received packet.
 */
public class RedPack {

	private String redpackid;
	private String money;
	private String type;
	private String desttype;
	private String packnum;
	private String remainpacknum;
	private String createtime;
	private String nickName;
	private String smallIcon;
	private String userType;

	public String getRedpackid() {
		return redpackid;
	}

	public void setRedpackid(String redpackid) {
		this.redpackid = redpackid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesttype() {
		return desttype;
	}

	public void setDesttype(String desttype) {
		this.desttype = desttype;
	}

	public String getPacknum() {
		return packnum;
	}

	public void setPacknum(String packnum) {
		this.packnum = packnum;
	}

	public String getRemainpacknum() {
		return remainpacknum;
	}

	public void setRemainpacknum(String remainpacknum) {
		this.remainpacknum = remainpacknum;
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

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * Reads redpackid, money, type, desttype, packnum, remainpacknum and createtime, which is
	 * stored in DateUtil.getDateToString's form. A received packet also carries its sender in a
	 * fuserinfo object (nickName, smallIcon, userType); without that object the sender fields stay
	 * as they were. A missing key stops the parse and the exception is only printed.
	 */
	public void parseData(JSONObject data) {
		try {
			setRedpackid(data.getString("redpackid"));
			setMoney(data.getString("money"));
			setType(data.getString("type"));
			setDesttype(data.getString("desttype"));
			setPacknum(data.getString("packnum"));
			setRemainpacknum(data.getString("remainpacknum"));
			setCreatetime(DateUtil.getDateToString(data.getString("createtime")));
			if (data.has("fuserinfo")) {
				JSONObject fuserinfo = data.getJSONObject("fuserinfo");
				setNickName(fuserinfo.getString("nickName"));
				setSmallIcon(fuserinfo.getString("smallIcon"));
				setUserType(fuserinfo.getString("userType"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
