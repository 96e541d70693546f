/*
 * Holds one user's car record: identifiers, verification and display states, images, rating
 * details and comment links. ParseData fills most fields from a JSON object that has a nested
 * baseinfo object and a usercarcom entry. The other fields, such as price, buy time and brand
 * image, change only through their setters. Values stay as strings, except the image list, which
 * keeps the parsed JSONArray reference. starInfo and usercarcom have no setters and change only
 * inside ParseData.
 */
package com.garrenia.entity;

import com.garrenia.baseUtils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveCar {
	private String id;
	private String carid;
	private String userid;
	private String baseinfo_carid;
	private String carcertificate;
	private String verifystate;
	private String showcar;
	private String carstatus;
	private String idcard;

	/**
	 * This holds the array returned by getJSONArray, so changes made through this reference are
	 * seen by anything else that holds the same array.
	 */
	private JSONArray image;
	private String usercarcom;
	private String usercarcom_id;
    /**
     * Built only in ParseData, and only when baseinfo has gradedetail; otherwise it keeps its
     * earlier value, which is null on a new object.
     */
    private String starInfo;
	private String usercarid;

	private String grade;
	private String isLast;
	private String gradedetail;//评分
	private String hascomment;//评论状态标示
	private String smallimage;
	private String bigimage;
	private String carprice;
	private String buytime;
	private String carBrandNameImg;
	/**
	 * Because the field name starts with get, its accessors are getGetCarBrandNameTxt and
	 * setGetCarBrandNameTxt.
	 */
	private String getCarBrandNameTxt;

    private String cmId;
    private String carCommentId;

    public String getCmId() {
        return cmId;
    }

    public void setCmId(String cmId) {
        this.cmId = cmId;
    }

    public String getCarCommentId() {
        return carCommentId;
    }

    public void setCarCommentId(String carCommentId) {
        this.carCommentId = carCommentId;
    }

    public String getGradedetail() {
        return gradedetail;
    }

    public void setGradedetail(String gradedetail) {
        this.gradedetail = gradedetail;
    }

    public String getSmallimage() {
        return smallimage;
    }

    public void setSmallimage(String smallimage) {
        this.smallimage = smallimage;
    }

    public String getBigimage() {
        return bigimage;
    }

    public void setBigimage(String bigimage) {
        this.bigimage = bigimage;
    }

    public String getHascomment() {
        return hascomment;
    }

    public void setHascomment(String hascomment) {
        this.hascomment = hascomment;
    }

    public String getCarprice() {
        return carprice;
    }

    public void setCarprice(String carprice) {
        this.carprice = carprice;
    }

    public String getBuytime() {
        return buytime;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public String getCarBrandNameImg() {
        return carBrandNameImg;
    }

    public void setCarBrandNameImg(String carBrandNameImg) {
        this.carBrandNameImg = carBrandNameImg;
    }

    public String getGetCarBrandNameTxt() {
        return getCarBrandNameTxt;
    }

    public void setGetCarBrandNameTxt(String getCarBrandNameTxt) {
        this.getCarBrandNameTxt = getCarBrandNameTxt;
    }

    public String getUsercarcom_id() {
        return usercarcom_id;
    }

    public void setUsercarcom_id(String usercarcom_id) {
        this.usercarcom_id = usercarcom_id;
    }

    public String getUsercarid() {
		return usercarid;
	}

	public void setUsercarid(String usercarid) {
		this.usercarid = usercarid;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getIsLast() {
		return isLast;
	}

	public void setIsLast(String isLast) {
		this.isLast = isLast;
	}

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getBaseinfo_carid() {
		return baseinfo_carid;
	}

	public void setBaseinfo_carid(String baseinfo_carid) {
		this.baseinfo_carid = baseinfo_carid;
	}

	public String getCarcertificate() {
		return carcertificate;
	}

	public void setCarcertificate(String carcertificate) {
		this.carcertificate = carcertificate;
	}

	public String getVerifystate() {
		return verifystate;
	}

	public void setVerifystate(String verifystate) {
		this.verifystate = verifystate;
	}

	public String getShowcar() {
		return showcar;
	}

	public void setShowcar(String showcar) {
		this.showcar = showcar;
	}

	public String getCarstatus() {
		return carstatus;
	}

	public void setCarstatus(String carstatus) {
		this.carstatus = carstatus;
	}

	public JSONArray getImage() {
		return image;
	}

	public void setImage(JSONArray image) {
		this.image = image;
	}

	public String getUsercarcom() {
		return usercarcom;
	}
	public String getStarInfo() {
		return starInfo;
	}
	/**
	 * Required baseinfo keys are first read into locals. A missing one throws before any setter
	 * runs, though starInfo and usercarcom may already be assigned by then. A failure after the
	 * setters start leaves a partial update. For example, a missing cmid keeps the new values from
	 * carid through image, while carCommentId, grade and the usercarcom ids keep their old values.
	 * JSONException is caught and printed, so the caller is not told that parsing stopped early.
	 */
	public void ParseData(JSONObject carJsonOBj) {
		try {
			JSONObject carBaseInfo = carJsonOBj.getJSONObject("baseinfo");
			String id = carBaseInfo.getString("id");
			String userid = carBaseInfo.getString("userid");
			String carid = carBaseInfo.getString("carid");
			String carcertificate = carBaseInfo.getString("carcertificate");
			String verifystate = carBaseInfo.getString("verifystate");
			String showcar = carBaseInfo.getString("showcar");
			String carstatus = carBaseInfo.getString("carstatus");
			JSONArray imagesArray = carBaseInfo.getJSONArray("image");
			// When gradedetail is present, gradewordsdetail must be present too, or getString
			// throws and parsing stops here.
			if(carBaseInfo.has("gradedetail")){
				starInfo = JsonUtils.valuesToJson(new String[] { "gradedetail", "gradewordsdetail" },new String[]{carBaseInfo.getString("gradedetail"),carBaseInfo.getString("gradewordsdetail")});
			}

			// The usercarcom key is read twice: once as text kept in usercarcom, and once as an
			// object whose id and usercarid are optional and default to empty strings.
			usercarcom = carJsonOBj.getString("usercarcom");
			JSONObject usercarcomOBJ = carJsonOBj.getJSONObject("usercarcom");

			String usercarcomID = "";
			if(usercarcomOBJ.has("id")){
				usercarcomID = usercarcomOBJ.getString("id");
			}
			String usercarid = "";
			if(usercarcomOBJ.has("usercarid")){
				 usercarid = usercarcomOBJ.getString("usercarid");
			}
			setCarid(carid);
			setId(id);
			setUserid(userid);
			setCarcertificate(carcertificate);
			setVerifystate(verifystate);
			setShowcar(showcar);
			setCarstatus(carstatus);
			setImage(imagesArray);
			// cmid and carCommentId are required; if either is missing, the exception skips every
			// setter after it.
			setCmId(carBaseInfo.getString("cmid"));
			setCarCommentId(carBaseInfo.getString("carCommentId"));
			// optString gives an empty string when gradedetail is absent, unlike the guarded read
			// above, which skips starInfo instead.
			setGradedetail(carBaseInfo.optString("gradedetail"));
			setUsercarid(usercarid);
			setUsercarcom_id(usercarcomID);
			// An empty grade is stored as "0", so "" becomes "0" and "4" stays "4"; a missing
			// grade key still throws.
			String grade = carBaseInfo.getString("grade");
			if(grade.equals("")){
				grade = "0";
			}
			setGrade(grade);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

}
