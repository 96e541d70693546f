/*
 * Holds one greeting message and its sender profile, built from nested JSON by ParseData. The
 * top-level greetmessage fills greetmessage. The firstgreetmessage object gives the message id,
 * fuserid, tuserid, content, giftid, giftnum, type, readstatu and createtime. The fuserinfo object
 * gives gender, nickName, smallIcon, birthday and photoVerifyState. birthday and createtime pass
 * through DateUtil, so age and createtime hold what those helpers return, not the raw JSON.
 */
package com.garrenia.entity;

import com.garrenia.helper.DateUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GreetUser implements Serializable{

	private String messageId;
	private String age;
	private String createtime;
	private String fuserid;
	private String flowersIcon;
	private String flowersNum;
	private String giftid;
	private String greetContent;
	private  String greetmessage;
	private String photoVerifyState;
	private String readstatu;
	private String sex;
	private String tuserid;
	private String userHeadICon;
	private String userName;
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessageId() {
		return messageId;
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getFuserid() {
		return fuserid;
	}

	public void setFuserid(String fuserid) {
		this.fuserid = fuserid;
	}

	public String getTuserid() {
		return tuserid;
	}

	public void setTuserid(String tuserid) {
		this.tuserid = tuserid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getReadstatu() {
		return readstatu;
	}

	public void setReadstatu(String readstatu) {
		this.readstatu = readstatu;
	}

	public String getPhotoVerifyState() {
		return photoVerifyState;
	}

	public void setPhotoVerifyState(String photoVerifyState) {
		this.photoVerifyState = photoVerifyState;
	}

	public String getGiftid() {
		return giftid;
	}

	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}

	public String getGreetmessage() {
		return greetmessage;
	}

	public void setGreetmessage(String greetmessage) {
		this.greetmessage = greetmessage;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadICon() {
		return userHeadICon;
	}

	public void setUserHeadICon(String userHeadICon) {
		this.userHeadICon = userHeadICon;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getGreetContent() {
		return greetContent;
	}

	public void setGreetContent(String greetContent) {
		this.greetContent = greetContent;
	}

	public String getFlowersIcon() {
		return flowersIcon;
	}

	public void setFlowersIcon(String flowersIcon) {
		this.flowersIcon = flowersIcon;
	}

	public String getFlowersNum() {
		return flowersNum;
	}

	public void setFlowersNum(String flowersNum) {
		this.flowersNum = flowersNum;
	}

	/**
	 * Every key is read with getString or getJSONObject, so all keys are required. All reads
	 * finish before the first setter runs. A missing key therefore throws JSONException, which is
	 * printed and swallowed, and every field stays as it was. flowersIcon is never set here.
	 */
	public void ParseData(JSONObject greetUsetOBj) {
		try {

			String greetmessage = greetUsetOBj.getString("greetmessage");

			JSONObject firstgreetmessageOBJ = greetUsetOBj
					.getJSONObject("firstgreetmessage");

			String messageID = firstgreetmessageOBJ.getString("id");
			String fuserid = firstgreetmessageOBJ.getString("fuserid");
			String tuserid = firstgreetmessageOBJ.getString("tuserid");
			String content = firstgreetmessageOBJ.getString("content");
			String giftid = firstgreetmessageOBJ.getString("giftid");
			String giftnum = firstgreetmessageOBJ.getString("giftnum");
			String type = firstgreetmessageOBJ.getString("type");
			String readstatu = firstgreetmessageOBJ.getString("readstatu");
			String createtime = firstgreetmessageOBJ.getString("createtime");

			JSONObject fuserinfoOBJ = greetUsetOBj.getJSONObject("fuserinfo");

			String gender = fuserinfoOBJ.getString("gender");
			String nickName = fuserinfoOBJ.getString("nickName");
			String smallIcon = fuserinfoOBJ.getString("smallIcon");
			String birthday = fuserinfoOBJ.getString("birthday");
			String photoVerifyState = fuserinfoOBJ
					.getString("photoVerifyState");

			setMessageId(messageID);
			setFuserid(fuserid);
			setTuserid(tuserid);
			// Age is derived from the birthday string, not read from the JSON.
			setAge(DateUtil.getAge(birthday));
			setCreatetime(DateUtil.getDateToString(createtime));
			// The gift count from giftnum is stored as flowersNum.
			setFlowersNum(giftnum);
			setType(type);
			setGiftid(giftid);
			// greetContent is the first message's content, which differs from the top-level
			// greetmessage set next.
			setGreetContent(content);
			setGreetmessage(greetmessage);
			setPhotoVerifyState(photoVerifyState);
			setReadstatu(readstatu);
			setSex(gender);
			setUserName(nickName);
			setUserHeadICon(smallIcon);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
