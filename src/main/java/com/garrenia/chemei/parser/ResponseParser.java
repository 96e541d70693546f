/*
 * Turns server JSON, given as org.json objects, into the app's model objects. These cover users
 * and follow relations, photo and video lists, car records and car comments, articles, topics and
 * questions, news, products and exchange records, and timeline entries. One instance from
 * getInstance serves all callers, and the methods share no fields, so no call order is needed.
 * List methods walk a named array and pass each element to a single-item method. Nested parts such
 * as user blocks and image arrays reuse parseUserInfo, parseSinglePhotoVideoEntity or
 * parseInternetImages. Most methods let a JSONException escape, so one missing key aborts the
 * whole call, while a few catch it and keep what they built so far.
 */
package com.garrenia.chemei.parser;

import android.util.Log;

import com.garrenia.baseUtils.JsonUtils;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.core.model.DynamicData;
import com.garrenia.chemei.core.model.Location;
import com.garrenia.chemei.core.model.Media;
import com.garrenia.chemei.core.model.PhotoSize;
import com.garrenia.chemei.core.model.StatusedUser;
import com.garrenia.chemei.core.model.User;
import com.garrenia.entity.Answer;
import com.garrenia.entity.ArticleEntry;
import com.garrenia.entity.ArticleReplyInfo;
import com.garrenia.entity.AwardUser;
import com.garrenia.entity.CarCommentDetail;
import com.garrenia.entity.CarCommentInfo;
import com.garrenia.entity.CarCommon;
import com.garrenia.entity.CarDetailParam;
import com.garrenia.entity.CarInfo;
import com.garrenia.entity.CarMaker;
import com.garrenia.entity.CarModel;
import com.garrenia.entity.CarParamItem;
import com.garrenia.entity.CarSeriesDetail;
import com.garrenia.entity.CommentArticleInfo;
import com.garrenia.entity.Discuss;
import com.garrenia.entity.ExpertDynamic;
import com.garrenia.entity.ForumInfo;
import com.garrenia.entity.FriendCircleDetail;
import com.garrenia.entity.FriendCircleImage;
import com.garrenia.entity.FriendCircleInfo;
import com.garrenia.entity.Information;
import com.garrenia.entity.IntegralProductInfo;
import com.garrenia.entity.InternetImage;
import com.garrenia.entity.LoveCar;
import com.garrenia.entity.MakerCarSeries;
import com.garrenia.entity.NewMedia;
import com.garrenia.entity.NewsDetail;
import com.garrenia.entity.PhotoVideoEntity;
import com.garrenia.entity.ProductRecordInfo;
import com.garrenia.entity.QAndA;
import com.garrenia.entity.QuestionDetail;
import com.garrenia.entity.TopicInfo;
import com.garrenia.entity.UserInfo;
import com.garrenia.helper.DateUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no parsing state of its own; every method works only on its arguments, so the single
 * shared instance can be reused for any number of responses.
 */
public class ResponseParser {
    /**
     * Lazily created by getInstance and null until the first call.
     */
    private static ResponseParser instance;

    /**
     * Private so that getInstance is the only way to obtain a parser.
     */
    private ResponseParser() {

    }

    public static ResponseParser getInstance() {
        // The outer check skips the lock once the instance exists. The second check inside the
        // class lock stops a caller that waited on the lock from replacing an instance another
        // thread has just built.
        if (instance == null) {
            synchronized (ResponseParser.class) {
                if (instance == null) {
                    instance = new ResponseParser();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a User from one flat user object. Every key read here must be present, because
     * getString, getInt and getLong throw JSONException on a missing key; strData is the only part
     * allowed to fail. Numeric fields go through getInt or getLong, so a number sent as text such
     * as "12" still converts, but non-numeric text throws.
     */
    public User parseUser(final JSONObject data) throws Exception {
        User user = new User();

        user.setUserId(data.getString("userId"));
        user.setUserType(data.getString("userType"));

        // Only a gender of exactly 1 counts as male; 0, 2 or any other number becomes Female.
        if (data.getInt("gender") == 1) {
            user.setGender(User.Gender.Male);
        } else {
            user.setGender(User.Gender.Female);
        }

        user.setNickName(data.getString("nickName"));

        // The icon is kept as a Media whose thumbnail URL is the small icon and whose main URL is
        // the full-size icon.
        Media icon = new Media();
        icon.setThumbnailUrl(data.getString("smallIcon"));
        icon.setMediaUrl(data.getString("icon"));
        user.setIcon(icon);

        // The server sends seconds, and multiplying by 1000 in long arithmetic gives the
        // milliseconds Date expects. For example, 86400 becomes 86,400,000 ms, one day after the
        // epoch.
        user.setBirthday(new Date(1000 * data.getLong("birthday")));

        {
            // The surrounding braces only scope this Location variable. Province and city are both
            // required keys.
            Location location = new Location();
            location.setProvince(data.getString("province"));
            location.setCity(data.getString("city"));
            user.setLocation(location);
        }

        user.setTodayHeat(data.getInt("todayHeat"));

        // strData is optional: it must be an object holding a vars object. If either level is
        // missing or is not an object, a warning is logged and parsing continues with strData left
        // unset.
        try {
            JSONObject strData;
            strData = data.getJSONObject("strData");
            strData = strData.getJSONObject("vars");
            user.setStrData(strData);
        } catch (Exception e) {
            Log.w(getClass().getName(), "strData parse error");
        }

        // nowExposeCar is stored in the car brand id field, while nowExposeCmid feeds the exposed
        // model id; both are copied as text.
        user.setCarBrandId(data.getString("nowExposeCar"));
        user.setNowExposeCMId(data.getString("nowExposeCmid"));

        user.setPhotoVerifyState(data.getInt("photoVerifyState"));

        user.setFansNum(data.getInt("fansNum"));
        user.setLevel(data.getInt("level"));
        // Unlike birthday, the multiplication here comes after the read, but the effect is the
        // same. Seconds from the server become epoch milliseconds, stored as a plain long rather
        // than a Date.
        user.setLastLoginTime(data.getLong("lastlogintime") * 1000);
        return user;
    }

    /**
     * Each element pairs a relation record under attentioninfo with the followed user's profile
     * under tuserinfo. The relation is parsed first and the User is attached to it afterwards. A
     * missing key in any element throws and discards the whole list, not just that element.
     */
    public List<StatusedUser> parseFollowings(final JSONArray followingInfos) throws Exception {
        List<StatusedUser> followings = new ArrayList<StatusedUser>();

        final int len = followingInfos.length();
        for (int i = 0; i < len; i++) {
            final JSONObject followingInfo = followingInfos.getJSONObject(i);
            StatusedUser statusedUser = parseStatusedUser(followingInfo.getJSONObject("attentioninfo"));

            User user = parseUser(followingInfo.getJSONObject("tuserinfo"));
            statusedUser.setUser(user);

            followings.add(statusedUser);
        }

        return followings;
    }

    /**
     * Same shape as parseFollowings, but the relation sits under fansinfo and the profile under
     * fuserinfo.
     */
    public List<StatusedUser> parseFans(final JSONArray fanInfos) throws Exception {
        List<StatusedUser> fans = new ArrayList<StatusedUser>();

        final int len = fanInfos.length();
        for (int i = 0; i < len; i++) {
            final JSONObject fanInfo = fanInfos.getJSONObject(i);
            StatusedUser statusedUser = parseStatusedUser(fanInfo.getJSONObject("fansinfo"));

            User user = parseUser(fanInfo.getJSONObject("fuserinfo"));
            statusedUser.setUser(user);

            fans.add(statusedUser);
        }

        return fans;
    }

    /**
     * Maps the relation's numeric type and read flag to enums and converts createtime from seconds
     * to a Date. The User itself is not read here and must be attached by the caller.
     */
    public StatusedUser parseStatusedUser(final JSONObject info) throws Exception {
        StatusedUser user = new StatusedUser();

        user.setType(intToStatusedUserType(info.getInt("type")));
        // A readstatu of 1 means unread; any other value, including 0 or a negative number, is
        // treated as read.
        user.setReadStatus(intToUserReadStatus(info.getInt("readstatu")));

        long time = info.getLong("createtime");
        user.setTime(new Date(1000 * time));

        return user;
    }


    /**
     * 我的晒间的添加照片的数据
     */
    public List<PhotoVideoEntity> parseAddMyPhotoList(JSONObject jsonObj) throws Exception {
        // Reads one detailinfo block and emits one entity per entry in friendcirclefile. On a
        // JSONException the stack trace is printed and the entities added before the failure are
        // returned. A failure before the loop therefore yields an empty list rather than an
        // exception.
        List<PhotoVideoEntity> photoVideoEntityList = new ArrayList<PhotoVideoEntity>();
        try {
            JSONObject detailinfoJson = jsonObj.getJSONObject("detailinfo");
            detailinfoJson.getString("friendcirclewordsnum");
            JSONObject friendcircleinfoOBJ = detailinfoJson.getJSONObject("friendcircleinfo");
            // The circle id is read once and copied onto every file entity, so all entries from
            // one upload share the same id.
            String id = friendcircleinfoOBJ.getString("id");
            friendcircleinfoOBJ.getString("praisenum");
            JSONArray friendcirclefileArray = detailinfoJson.getJSONArray("friendcirclefile");
            for (int i = 0; i < friendcirclefileArray.length(); i++) {
                PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
                // The cast assumes each array element is an object. Any other element type raises
                // ClassCastException, which the JSONException handler does not catch.
                JSONObject jo = (JSONObject) friendcirclefileArray.get(i);
                String userid = jo.getString("userid");
                String imageaddsmallhpx = jo.getString("imageaddsmallhpx");
                String imageaddsmallwpx = jo.getString("imageaddsmallwpx");
                String imageaddsmall = jo.getString("imageaddsmall");
                String type = jo.getString("type");
                String belongtoid = jo.getString("belongtoid");
                String imageaddbig = jo.getString("imageaddbig");
                String imageaddbigwpx = jo.getString("imageaddbigwpx");
                String imageaddbighpx = jo.getString("imageaddbighpx");
                photoVideoEntity.setId(id);
                photoVideoEntity.setUserid(userid);
                photoVideoEntity.setType(type);
                photoVideoEntity.setBelongtoid(belongtoid);
                photoVideoEntity.setImageaddsmall(imageaddsmall);
                photoVideoEntity.setImageaddsmallhpx(imageaddsmallhpx);
                photoVideoEntity.setImageaddsmallwpx(imageaddsmallwpx);

                photoVideoEntity.setImageaddbig(imageaddbig);
                photoVideoEntity.setImageaddbigwpx(imageaddbigwpx);
                photoVideoEntity.setImageaddbighpx(imageaddbighpx);
                photoVideoEntityList.add(photoVideoEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return photoVideoEntityList;
    }

    /**
     * 解析我的照片和视频数据
     */
    public List<PhotoVideoEntity> parseMyPhotoList(JSONObject jsonObj) throws Exception {
        // Flattens several circles into one list: for each circle in friendCircles, each file
        // becomes one entity carrying the circle's id, comment count and praise count. Two circles
        // with three files and one file give four entities, the first three sharing one id. A
        // JSONException stops the loops and the entities gathered so far are returned.
        List<PhotoVideoEntity> photoVideoEntityList = new ArrayList<PhotoVideoEntity>();
        try {
            JSONArray jsonArr = jsonObj.getJSONArray("friendCircles");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject jsonObject = jsonArr.getJSONObject(i);
                JSONObject detailinfoJson = jsonObject.getJSONObject("detailinfo");
                // The comment and praise counts stay as strings and are copied onto every file of
                // this circle.
                String wordnum = detailinfoJson.getString("friendcirclewordsnum");
                detailinfoJson.getString("friendcirclefilenum");
                JSONObject friendcircleinfoOBJ = detailinfoJson.getJSONObject("friendcircleinfo");
                String id = friendcircleinfoOBJ.getString("id");
                String praisenum = friendcircleinfoOBJ.getString("praisenum");
                JSONArray friendcirclefileArray = detailinfoJson.getJSONArray("friendcirclefile");
                for (int j = 0; j < friendcirclefileArray.length(); j++) {
                    JSONObject jo = (JSONObject) friendcirclefileArray.get(j);
                    PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
                    String userid = jo.getString("userid");
                    String imageaddsmallhpx = jo.getString("imageaddsmallhpx");
                    String imageaddsmallwpx = jo.getString("imageaddsmallwpx");
                    String imageaddsmall = jo.getString("imageaddsmall");
                    String belongtoid = jo.getString("belongtoid");
                    String imageaddbig = jo.getString("imageaddbig");
                    String imageaddbigwpx = jo.getString("imageaddbigwpx");
                    String imageaddbighpx = jo.getString("imageaddbighpx");
                    String type = jo.getString("type");
                    // videoaddress is read for photos as well as videos. A file without this key
                    // stops the parse, and only earlier entities are returned.
                    String videoaddress = jo.getString("videoaddress");
                    photoVideoEntity.setId(id);
                    photoVideoEntity.setUserid(userid);
                    photoVideoEntity.setBelongtoid(belongtoid);
                    photoVideoEntity.setImageaddsmall(imageaddsmall);
                    photoVideoEntity.setImageaddsmallhpx(imageaddsmallhpx);
                    photoVideoEntity.setImageaddsmallwpx(imageaddsmallwpx);
                    photoVideoEntity.setImageaddbig(imageaddbig);
                    photoVideoEntity.setImageaddbigwpx(imageaddbigwpx);
                    photoVideoEntity.setImageaddbighpx(imageaddbighpx);
                    photoVideoEntity.setFriendcirclewordsnum(wordnum);
                    photoVideoEntity.setPraisenum(praisenum);
                    photoVideoEntity.setType(type);
                    photoVideoEntity.setVideoaddress(videoaddress);
                    photoVideoEntityList.add(photoVideoEntity);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return photoVideoEntityList;
    }

    /**
     * 解析用户照片和视频
     */
    public List<NewMedia> parsePhotosAndVideosList(JSONObject jsonObject) throws Exception {
        // Each userFiles element is a file record of its own, so there is one NewMedia per
        // element, each with its own id. Errors are not caught here: a missing userFiles array or
        // a missing key throws to the caller.
        List<NewMedia> mediaList = new ArrayList<>();
        JSONArray dataJson = jsonObject.getJSONArray("userFiles");
        if (dataJson != null) {
            for (int i = 0; i < dataJson.length(); i++) {
                NewMedia media = new NewMedia();
                JSONObject mediaJson = dataJson.getJSONObject(i);
                media.setId(mediaJson.getString("id"));
                media.setUserid(mediaJson.getString("userid"));
                media.setImageaddbig(mediaJson.getString("imageaddbig"));
                media.setImageaddbigwpx(mediaJson.getString("imageaddbigwpx"));
                media.setImageaddbighpx(mediaJson.getString("imageaddbighpx"));
                media.setImageaddsmall(mediaJson.getString("imageaddsmall"));
                media.setImageaddsmallwpx(mediaJson.getString("imageaddsmallwpx"));
                media.setImageaddsmallhpx(mediaJson.getString("imageaddsmallhpx"));
                media.setVideoaddress(mediaJson.getString("videoaddress"));
                media.setType(mediaJson.getString("type"));
                mediaList.add(media);
            }
        }
        return mediaList;
    }


    /**
     * 解析车辆数据
     */
    public List<LoveCar> parseCarList(JSONObject dataObj) throws Exception {
        // Each element of cars holds its fields under a baseinfo object. Every field is copied as
        // text, including price, buy time and grade detail, so callers must do any number parsing
        // themselves.
        List<LoveCar> loveCars = new ArrayList<LoveCar>();
        JSONArray carArray = dataObj.getJSONArray("cars");
        for (int i = 0; i < carArray.length(); i++) {
            LoveCar loveCar = new LoveCar();
            // The loop stays within length, so opt never runs past the end. A non-object element
            // still fails here with ClassCastException.
            JSONObject baseinfoObj = ((JSONObject) carArray.opt(i)).getJSONObject("baseinfo");
            loveCar.setId(baseinfoObj.getString("id"));
            loveCar.setUserid(baseinfoObj.getString("userid"));
            loveCar.setCarid(baseinfoObj.getString("carid"));
            loveCar.setCmId(baseinfoObj.getString("cmid"));
            loveCar.setCarcertificate(baseinfoObj.getString("carcertificate"));
            loveCar.setVerifystate(baseinfoObj.getString("verifystate"));
            loveCar.setBuytime(baseinfoObj.getString("buytime"));
            loveCar.setCarprice(baseinfoObj.getString("carprice"));
            loveCar.setHascomment(baseinfoObj.getString("hascomment"));
            loveCar.setGrade(baseinfoObj.getString("grade"));
            loveCar.setGradedetail(baseinfoObj.getString("gradedetail"));
            loveCar.setSmallimage(baseinfoObj.getString("smallimage"));
            loveCar.setBigimage(baseinfoObj.getString("bigimage"));
            loveCar.setIdcard(baseinfoObj.getString("idcard"));
            loveCar.setCarCommentId(baseinfoObj.getString("carCommentId"));
            loveCars.add(loveCar);
        }
        return loveCars;
    }

    /**
     * 解析车辆评论数据
     */
    public List<CarCommentInfo> parseCarCommentList(JSONObject dataObj) throws Exception {
        // Reads the flat commentList array into one CarCommentInfo per element, using camel-case
        // keys such as niceTotal and carCommentId. A missing key in any element throws, and the
        // whole list is lost.
        List<CarCommentInfo> CarCommentInfos = new ArrayList<CarCommentInfo>();
        JSONArray carCommentArray = dataObj.getJSONArray("commentList");
        for (int i = 0; i < carCommentArray.length(); i++) {
            CarCommentInfo carCommentInfo = new CarCommentInfo();
            JSONObject carCommentJsonObj = (JSONObject) carCommentArray.opt(i);
            carCommentInfo.setUserId(carCommentJsonObj.getString("userId"));
            carCommentInfo.setCarId(carCommentJsonObj.getString("carId"));
            carCommentInfo.setCmId(carCommentJsonObj.getString("cmId"));
            carCommentInfo.setGrade(carCommentJsonObj.getString("grade"));
            carCommentInfo.setSmallImage(carCommentJsonObj.getString("smallImage"));
            carCommentInfo.setBigImage(carCommentJsonObj.getString("bigImage"));
            carCommentInfo.setNiceTotal(carCommentJsonObj.getString("niceTotal"));
            carCommentInfo.setBadTotal(carCommentJsonObj.getString("badTotal"));
            carCommentInfo.setCommentTotal(carCommentJsonObj.getString("commentTotal"));
            carCommentInfo.setCarCommentId(carCommentJsonObj.getString("carCommentId"));
            CarCommentInfos.add(carCommentInfo);
        }
        return CarCommentInfos;
    }

    /**
     * 解析单个车辆评论数据
     */
    public CarCommon parseSingleCarComment(JSONObject commonentInfo) throws JSONException {
        // Reads the comment body from the nested usercarcominfo object and the image and word
        // counts from the outer object. It then builds one PhotoVideoEntity per entry of
        // usercarcomimage. parseCarCommonList also calls it and then adds user fields to the
        // result.
        CarCommon carCommon = new CarCommon();
        JSONObject infoObj = commonentInfo.getJSONObject("usercarcominfo");
        carCommon.setUsercarid(infoObj.getString("usercarid"));
        carCommon.setUserid(infoObj.getString("userid"));
        carCommon.setCarid(infoObj.getString("carid"));
        carCommon.setDescribe(infoObj.getString("describe"));
        // Android's getString turns a JSON null into the text "null", so that text is normalised
        // to an empty string here. A missing voice key still throws.
        String voiceUrl = infoObj.getString("voice");
        if (voiceUrl == null || voiceUrl.equals("null")) {
            voiceUrl = "";
        }
        carCommon.setVoice(voiceUrl);
        carCommon.setVoicetime(infoObj.getString("voicetime"));
        // The server's nice and bad counts are stored as the praise and step counts.
        carCommon.setPraisenum(infoObj.getString("nice"));
        carCommon.setStepnum(infoObj.getString("bad"));
        carCommon.setVoiceCreatetime(infoObj.getString("createtime"));
        carCommon.setConmentInfoId(infoObj.getString("id"));
        carCommon.setCategory(infoObj.getString("type"));
        carCommon.setCommentUrl(infoObj.getString("commentUrl"));
        // These two counts come from the outer object, not from usercarcominfo, so both levels
        // must be present.
        carCommon.setUsercarcomimagenum(commonentInfo.getString("usercarcomimagenum"));
        carCommon.setUsercarcomwordsnum(commonentInfo.getString("usercarcomwordsnum"));
        List<PhotoVideoEntity> photoVideoEntityList = new ArrayList<PhotoVideoEntity>();
        JSONArray usercarcomimageArray = commonentInfo.getJSONArray("usercarcomimage");
        for (int j = 0; j < usercarcomimageArray.length(); j++) {
            JSONObject usercarcomimageOBj = (JSONObject) usercarcomimageArray.opt(j);
            PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
            photoVideoEntity.setId(usercarcomimageOBj.getString("id"));
            photoVideoEntity.setUserid(usercarcomimageOBj.getString("userid"));
            photoVideoEntity.setImageaddbig(usercarcomimageOBj.getString("imageaddbig"));
            photoVideoEntity.setImageaddbighpx(usercarcomimageOBj.getString("imageaddbighpx"));
            photoVideoEntity.setImageaddbigwpx(usercarcomimageOBj.getString("imageaddbigwpx"));
            photoVideoEntity.setImageaddsmall(usercarcomimageOBj.getString("imageaddsmall"));
            photoVideoEntity.setImageaddsmallhpx(usercarcomimageOBj.getString("imageaddsmallhpx"));
            photoVideoEntity.setImageaddsmallwpx(usercarcomimageOBj.getString("imageaddsmallwpx"));
            photoVideoEntity.setVideoaddress(usercarcomimageOBj.getString("videoaddress"));
            photoVideoEntity.setType(usercarcomimageOBj.getString("type"));
            photoVideoEntityList.add(photoVideoEntity);
        }
        carCommon.setPhotoVideoEntityList(photoVideoEntityList);

        return carCommon;
    }

    /**
     * 解析车辆评论列表数据
     */
    public List<CarCommon> parseCarCommonList(JSONObject dataObj) throws Exception {
        // Each carcommon element holds a detailinfo block, handed to parseSingleCarComment, and a
        // userinfo block whose fields are then copied onto the same CarCommon.
        List<CarCommon> carCommonListommon = new ArrayList<CarCommon>();
        JSONArray carCommonArray = dataObj.getJSONArray("carcommon");
        for (int i = 0; i < carCommonArray.length(); i++) {
            JSONObject carCommentObj = (JSONObject) carCommonArray.opt(i);
            JSONObject detailinfoOBJ = carCommentObj.getJSONObject("detailinfo");
            CarCommon carCommon = parseSingleCarComment(detailinfoOBJ);
            JSONObject userinfoOBJ = carCommentObj.getJSONObject("userinfo");
            // This overwrites the userid that parseSingleCarComment took from usercarcominfo, so
            // the value from userinfo is the one kept. Swapping the order would change which id
            // survives.
            carCommon.setUserid(userinfoOBJ.getString("userId"));
            carCommon.setGender(userinfoOBJ.getString("gender"));
            carCommon.setNickName(userinfoOBJ.getString("nickName"));
            carCommon.setSmallIcon(userinfoOBJ.getString("smallIcon"));
            carCommon.setIcon(userinfoOBJ.getString("icon"));
            carCommon.setBirthday(userinfoOBJ.getString("birthday"));
            carCommon.setPhotoVerifyState(userinfoOBJ.getString("photoVerifyState"));
            carCommon.setCarVerifyState(userinfoOBJ.getString("carVerifyState"));
            carCommon.setNowExposeCar(userinfoOBJ.getString("nowExposeCar"));
            carCommonListommon.add(carCommon);
        }
        return carCommonListommon;
    }

    /**
     * 解析车辆评论列表数据
     */
    public List<CarCommentDetail> parseCarCommonDetailList(JSONObject dataObj) throws Exception {
        // Builds one CarCommentDetail per reply in commentList. Reply fields come from the element
        // itself and author fields from the required fUser object. The target user's nickname is
        // read only when a tUser object exists.
        List<CarCommentDetail> carCommentDetails = new ArrayList<CarCommentDetail>();
        JSONArray commentListArray = dataObj.getJSONArray("commentList");
        for (int i = 0; i < commentListArray.length(); i++) {
            JSONObject commentObj = (JSONObject) commentListArray.opt(i);
            CarCommentDetail carCommentDetail = new CarCommentDetail();
            carCommentDetail.setId(commentObj.getString("id"));
            carCommentDetail.setUsercarcomid(commentObj.getString("usercarcomid"));
            carCommentDetail.setCarid(commentObj.getString("carid"));
            carCommentDetail.setFuserid(commentObj.getString("fuserid"));
            carCommentDetail.setTuserid(commentObj.getString("tuserid"));
            carCommentDetail.setCreatetime(commentObj.getString("createtime"));
            carCommentDetail.setWords(commentObj.getString("words"));

            JSONObject fUserObj = commentObj.getJSONObject("fUser");
            carCommentDetail.setGender(fUserObj.getString("gender"));
            carCommentDetail.setNickName(fUserObj.getString("nickName"));
            carCommentDetail.setSmallIcon(fUserObj.getString("smallIcon"));
            carCommentDetail.setIcon(fUserObj.getString("icon"));
            // tUser is optional; without it the target nickname stays unset instead of the call
            // throwing.
            if (commentObj.has("tUser")) {
                JSONObject tUserObj = commentObj.getJSONObject("tUser");
                carCommentDetail.settUserNickName(tUserObj.getString("nickName"));
            }

            carCommentDetails.add(carCommentDetail);
        }
        return carCommentDetails;
    }

    /**
     * 解析文章评论列表数据
     */
    public List<ArticleReplyInfo> parseArticleReplyInfoList(JSONObject dataObj) throws Exception {
        // Reads wordsList replies whose ids and text sit on the element itself under camel-case
        // keys, with the author profile in fUserInfo. The tUserInfo object must exist, but its
        // nickName is optional, so an empty object is accepted.
        List<ArticleReplyInfo> articleReplyInfos = new ArrayList<ArticleReplyInfo>();
        JSONArray replyListArray = dataObj.getJSONArray("wordsList");
        for (int i = 0; i < replyListArray.length(); i++) {
            JSONObject replyObj = (JSONObject) replyListArray.opt(i);
            ArticleReplyInfo replyInfo = new ArticleReplyInfo();
            replyInfo.setFuserid(replyObj.getString("fUserId"));
            replyInfo.setWordsId(replyObj.getString("wordsId"));
            replyInfo.settUserId(replyObj.getString("tUserId"));
            replyInfo.setWords(replyObj.getString("words"));
            replyInfo.setCreateTime(replyObj.getString("createTime"));

            JSONObject fUserInfoObj = replyObj.getJSONObject("fUserInfo");
            replyInfo.setGender(fUserInfoObj.getString("gender"));
            replyInfo.setNickName(fUserInfoObj.getString("nickName"));
            replyInfo.setSmallIcon(fUserInfoObj.getString("smallIcon"));
            replyInfo.setIcon(fUserInfoObj.getString("icon"));
            replyInfo.setBirthday(fUserInfoObj.getString("birthday"));
            replyInfo.setProvince(fUserInfoObj.getString("province"));
            replyInfo.setTodayHeat(fUserInfoObj.getString("todayHeat"));
            replyInfo.setLevel(fUserInfoObj.getString("level"));
            replyInfo.setPhotoVerifyState(fUserInfoObj.getString("photoVerifyState"));
            replyInfo.setNowExposeCar(fUserInfoObj.getString("nowExposeCar"));
            replyInfo.setCarVerifyState(fUserInfoObj.getString("carVerifyState"));
            replyInfo.setUserType(fUserInfoObj.getString("userType"));
            replyInfo.setFansNum(fUserInfoObj.getString("fansNum"));
            replyInfo.setVerifyPicSmall(fUserInfoObj.getString("verifyPicSmall"));
            replyInfo.setCity(fUserInfoObj.getString("city"));


            JSONObject tUserInfoObj = replyObj.getJSONObject("tUserInfo");
            // An empty tUserInfo object is accepted and simply leaves the target nickname unset.
            if (tUserInfoObj.has("nickName"))
                replyInfo.settUserNickName(tUserInfoObj.getString("nickName"));

            articleReplyInfos.add(replyInfo);
        }
        return articleReplyInfos;
    }

    /**
     * 解析朋友圈和动态评论列表数据
     */
    public List<ArticleReplyInfo> parseFriendCircleReplyInfoList(JSONObject dataObj) throws Exception {
        // Same output and author fields as parseArticleReplyInfoList, but with a different element
        // shape. Each element nests the reply under message with lower-case keys (fuserid, id,
        // tuserid, createtime), and the profiles sit under fuserinfo and tuserinfo. Exact key
        // spelling matters, since any case mismatch throws.
        List<ArticleReplyInfo> articleReplyInfos = new ArrayList<ArticleReplyInfo>();
        JSONArray replyListArray = dataObj.getJSONArray("wordsList");
        for (int i = 0; i < replyListArray.length(); i++) {
            JSONObject replyObj = (JSONObject) replyListArray.opt(i);
            JSONObject messageInfoObj = replyObj.getJSONObject("message");
            ArticleReplyInfo replyInfo = new ArticleReplyInfo();
            replyInfo.setFuserid(messageInfoObj.getString("fuserid"));
            replyInfo.setWordsId(messageInfoObj.getString("id"));
            replyInfo.settUserId(messageInfoObj.getString("tuserid"));
            replyInfo.setWords(messageInfoObj.getString("words"));
            replyInfo.setCreateTime(messageInfoObj.getString("createtime"));

            JSONObject fUserInfoObj = replyObj.getJSONObject("fuserinfo");
            replyInfo.setGender(fUserInfoObj.getString("gender"));
            replyInfo.setNickName(fUserInfoObj.getString("nickName"));
            replyInfo.setSmallIcon(fUserInfoObj.getString("smallIcon"));
            replyInfo.setIcon(fUserInfoObj.getString("icon"));
            replyInfo.setBirthday(fUserInfoObj.getString("birthday"));
            replyInfo.setProvince(fUserInfoObj.getString("province"));
            replyInfo.setTodayHeat(fUserInfoObj.getString("todayHeat"));
            replyInfo.setLevel(fUserInfoObj.getString("level"));
            replyInfo.setPhotoVerifyState(fUserInfoObj.getString("photoVerifyState"));
            replyInfo.setNowExposeCar(fUserInfoObj.getString("nowExposeCar"));
            replyInfo.setCarVerifyState(fUserInfoObj.getString("carVerifyState"));
            replyInfo.setUserType(fUserInfoObj.getString("userType"));
            replyInfo.setFansNum(fUserInfoObj.getString("fansNum"));
            replyInfo.setVerifyPicSmall(fUserInfoObj.getString("verifyPicSmall"));
            replyInfo.setCity(fUserInfoObj.getString("city"));


            JSONObject tUserInfoObj = replyObj.getJSONObject("tuserinfo");
            if (tUserInfoObj.has("nickName"))
                replyInfo.settUserNickName(tUserInfoObj.getString("nickName"));

            articleReplyInfos.add(replyInfo);
        }
        return articleReplyInfos;
    }

    /**
     * 解析问答详情答案列表
     */
    public List<Answer> parseQuestionAnswersList(JSONObject dataObj) throws Exception {
        // Maps each wordsList entry to an Answer, with wordsId as the id and agree as the agree
        // count. The author's fUserInfo block goes to parseUserInfo. Images are not read here;
        // parseSingleAnswer adds them for a single answer.
        List<Answer> answers = new ArrayList<Answer>();
        JSONArray answerListArray = dataObj.getJSONArray("wordsList");
        for (int i = 0; i < answerListArray.length(); i++) {
            JSONObject answerObj = (JSONObject) answerListArray.opt(i);
            Answer answer = new Answer();
            answer.setId(answerObj.getString("wordsId"));
            answer.setWords(answerObj.getString("words"));
            answer.setAgreeNum(answerObj.getString("agree"));
            answer.setCreateTime(answerObj.getString("createTime"));

            JSONObject userInfoObj = answerObj.getJSONObject("fUserInfo");
            UserInfo userInfo = parseUserInfo(userInfoObj);
            answer.setUserInfo(userInfo);

            answers.add(answer);
        }
        return answers;
    }

    /**
     * 解析单个答案
     */
    public Answer parseSingleAnswer(JSONObject dataObj) throws Exception {
        // Reads the same fields as one element of parseQuestionAnswersList, plus a required
        // wordsImages array turned into InternetImage entries. An answer without images must send
        // an empty array rather than leave the key out.
        Answer answer = new Answer();
        answer.setId(dataObj.getString("wordsId"));
        answer.setWords(dataObj.getString("words"));
        answer.setAgreeNum(dataObj.getString("agree"));
        answer.setCreateTime(dataObj.getString("createTime"));

        JSONObject userInfoObj = dataObj.getJSONObject("fUserInfo");
        UserInfo userInfo = parseUserInfo(userInfoObj);
        answer.setUserInfo(userInfo);

        JSONArray imagesArray = dataObj.getJSONArray("wordsImages");
        InternetImage internetImage;
        List<InternetImage> imageList = new ArrayList<InternetImage>();
        for (int i = 0; i < imagesArray.length(); i++) {
            JSONObject articleImageOBJ = imagesArray.getJSONObject(i);
            internetImage = new InternetImage();
            internetImage.setImageaddsmall(articleImageOBJ.getString("imageaddsmall"));
            internetImage.setImageaddsmallwpx(articleImageOBJ.getString("imageaddsmallwpx"));
            internetImage.setImageaddsmallhpx(articleImageOBJ.getString("imageaddsmallhpx"));
            internetImage.setImageaddbig(articleImageOBJ.getString("imageaddbig"));
            internetImage.setImageaddbigwpx(articleImageOBJ.getString("imageaddbigwpx"));
            internetImage.setImageaddbighpx(articleImageOBJ.getString("imageaddbighpx"));
            // describe is the only optional image key; the URL and size keys must all be present.
            if (articleImageOBJ.has("describe")) {
                internetImage.setDescribe(articleImageOBJ.getString("describe"));
            }
            imageList.add(internetImage);
        }
        answer.setImageList(imageList);
        return answer;
    }

    /**
     * 解析车辆点评
     */
    public List<CarInfo> parseCarInfoList(JSONObject dataObj) throws Exception {
        // Each carList element holds a carinfo object and a userinfo object, both copied field by
        // field as text. The user part repeats parseUserInfo's field set inline, so a new user
        // field needs adding in both places to keep them alike.
        List<CarInfo> carInfoList = new ArrayList<CarInfo>();
        JSONArray carInfoArray = dataObj.getJSONArray("carList");
        for (int i = 0; i < carInfoArray.length(); i++) {
            JSONObject carInfoJsonObject = (JSONObject) carInfoArray.opt(i);
            CarInfo carInfo = new CarInfo();
            JSONObject carinfoOBJ = carInfoJsonObject.getJSONObject("carinfo");
            carInfo.setId(carinfoOBJ.getString("id"));
            carInfo.setCarid(carinfoOBJ.getString("carid"));
            carInfo.setVerifystate(carinfoOBJ.getString("verifystate"));
            carInfo.setGrade(carinfoOBJ.getString("grade"));
            carInfo.setGradedetail(carinfoOBJ.getString("gradedetail"));
            carInfo.setCarprice(carinfoOBJ.getString("carprice"));
            carInfo.setBuytime(carinfoOBJ.getString("buytime"));
            carInfo.setSmallimage(carinfoOBJ.getString("smallimage"));
            carInfo.setBigimage(carinfoOBJ.getString("bigimage"));
            carInfo.setHascomment(carinfoOBJ.getString("hascomment"));
            carInfo.setCommenttotal(carinfoOBJ.getString("commenttotal"));
            carInfo.setNicetotal(carinfoOBJ.getString("nicetotal"));
            carInfo.setLastcommenttime(carinfoOBJ.getString("lastcommenttime"));
            UserInfo userInfo = new UserInfo();
            JSONObject userinfoOBJ = carInfoJsonObject.getJSONObject("userinfo");
            userInfo.setUserId(userinfoOBJ.getString("userId"));
            userInfo.setGender(userinfoOBJ.getString("gender"));
            userInfo.setNickName(userinfoOBJ.getString("nickName"));
            userInfo.setSmallIcon(userinfoOBJ.getString("smallIcon"));
            userInfo.setIcon(userinfoOBJ.getString("icon"));
            userInfo.setBirthday(userinfoOBJ.getString("birthday"));
            userInfo.setProvince(userinfoOBJ.getString("province"));
            userInfo.setCity(userinfoOBJ.getString("city"));
            userInfo.setTodayHeat(userinfoOBJ.getString("todayHeat"));
            userInfo.setLevel(userinfoOBJ.getString("level"));
            userInfo.setPhotoVerifyState(userinfoOBJ.getString("photoVerifyState"));
            userInfo.setNowExposeCar(userinfoOBJ.getString("nowExposeCar"));
            userInfo.setCarVerifyState(userinfoOBJ.getString("carVerifyState"));
            userInfo.setUserType(userinfoOBJ.getString("userType"));
            userInfo.setStrData(userinfoOBJ.getString("strData"));
            userInfo.setFansNum(userinfoOBJ.getString("fansNum"));
            carInfo.setUserInfo(userInfo);
            carInfoList.add(carInfo);
        }
        return carInfoList;
    }

    /**
     * 解析评论车辆列表
     */
    public List<CarInfo> parseCarCommentInfoList(JSONObject dataObj) throws Exception {
        // Reads commentList elements whose car part is carCommentInfo with camel-case keys.
        // carCommentId becomes the CarInfo id, and fields this shape lacks, such as verifystate,
        // carprice and buytime, are left unset. The user block is userInfo with a capital I,
        // unlike parseCarInfoList's userinfo.
        List<CarInfo> carInfoList = new ArrayList<CarInfo>();
        JSONArray carInfoArray = dataObj.getJSONArray("commentList");
        for (int i = 0; i < carInfoArray.length(); i++) {
            JSONObject carInfoJsonObject = (JSONObject) carInfoArray.opt(i);
            CarInfo carInfo = new CarInfo();
            JSONObject carinfoOBJ = carInfoJsonObject.getJSONObject("carCommentInfo");
            carInfo.setId(carinfoOBJ.getString("carCommentId"));
            carInfo.setCarid(carinfoOBJ.getString("carId"));
            carInfo.setGrade(carinfoOBJ.getString("grade"));
            carInfo.setSmallimage(carinfoOBJ.getString("smallImage"));
            carInfo.setBigimage(carinfoOBJ.getString("bigImage"));
            carInfo.setCommenttotal(carinfoOBJ.getString("commentTotal"));
            carInfo.setNicetotal(carinfoOBJ.getString("niceTotal"));
            carInfo.setLastcommenttime(carinfoOBJ.getString("lastCommentTime"));
            UserInfo userInfo = new UserInfo();
            JSONObject userinfoOBJ = carInfoJsonObject.getJSONObject("userInfo");
            userInfo.setUserId(userinfoOBJ.getString("userId"));
            userInfo.setGender(userinfoOBJ.getString("gender"));
            userInfo.setNickName(userinfoOBJ.getString("nickName"));
            userInfo.setSmallIcon(userinfoOBJ.getString("smallIcon"));
            userInfo.setIcon(userinfoOBJ.getString("icon"));
            userInfo.setBirthday(userinfoOBJ.getString("birthday"));
            userInfo.setProvince(userinfoOBJ.getString("province"));
            userInfo.setCity(userinfoOBJ.getString("city"));
            userInfo.setTodayHeat(userinfoOBJ.getString("todayHeat"));
            userInfo.setLevel(userinfoOBJ.getString("level"));
            userInfo.setPhotoVerifyState(userinfoOBJ.getString("photoVerifyState"));
            userInfo.setNowExposeCar(userinfoOBJ.getString("nowExposeCar"));
            userInfo.setCarVerifyState(userinfoOBJ.getString("carVerifyState"));
            userInfo.setUserType(userinfoOBJ.getString("userType"));
            userInfo.setStrData(userinfoOBJ.getString("strData"));
            userInfo.setFansNum(userinfoOBJ.getString("fansNum"));
            carInfo.setUserInfo(userInfo);
            carInfoList.add(carInfo);
        }
        return carInfoList;
    }

    /**
     * 解析车主信息
     */
    public UserInfo parseUserInfo(JSONObject userinfoOBJ) throws Exception {
        // Shared reader for user blocks, used by answers, discussions, article details, news
        // lists, circle details and question details. Every value is stored as text, including
        // gender, level and fansNum, and strData is kept as a string rather than unpacked as in
        // parseUser. All sixteen keys are required.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userinfoOBJ.getString("userId"));
        userInfo.setGender(userinfoOBJ.getString("gender"));
        userInfo.setNickName(userinfoOBJ.getString("nickName"));
        userInfo.setSmallIcon(userinfoOBJ.getString("smallIcon"));
        userInfo.setIcon(userinfoOBJ.getString("icon"));
        userInfo.setBirthday(userinfoOBJ.getString("birthday"));
        userInfo.setProvince(userinfoOBJ.getString("province"));
        userInfo.setCity(userinfoOBJ.getString("city"));
        userInfo.setTodayHeat(userinfoOBJ.getString("todayHeat"));
        userInfo.setLevel(userinfoOBJ.getString("level"));
        userInfo.setPhotoVerifyState(userinfoOBJ.getString("photoVerifyState"));
        userInfo.setNowExposeCar(userinfoOBJ.getString("nowExposeCar"));
        userInfo.setCarVerifyState(userinfoOBJ.getString("carVerifyState"));
        userInfo.setUserType(userinfoOBJ.getString("userType"));
        // getString on an object value returns its serialized JSON text, so a nested strData
        // object is kept as that string.
        userInfo.setStrData(userinfoOBJ.getString("strData"));
        userInfo.setFansNum(userinfoOBJ.getString("fansNum"));
        return userInfo;
    }

    /**
     * Single-object form of one parseCarInfoList element. It reads the same carinfo and userinfo
     * keys, but from dataObj itself rather than from an array entry.
     */
    public CarInfo parseOneCarInfo(JSONObject dataObj) throws Exception {
        CarInfo carInfo = new CarInfo();
        JSONObject carinfoOBJ = dataObj.getJSONObject("carinfo");
        carInfo.setId(carinfoOBJ.getString("id"));
        carInfo.setCarid(carinfoOBJ.getString("carid"));
        carInfo.setVerifystate(carinfoOBJ.getString("verifystate"));
        carInfo.setGrade(carinfoOBJ.getString("grade"));
        carInfo.setGradedetail(carinfoOBJ.getString("gradedetail"));
        carInfo.setCarprice(carinfoOBJ.getString("carprice"));
        carInfo.setBuytime(carinfoOBJ.getString("buytime"));
        carInfo.setSmallimage(carinfoOBJ.getString("smallimage"));
        carInfo.setBigimage(carinfoOBJ.getString("bigimage"));
        carInfo.setHascomment(carinfoOBJ.getString("hascomment"));
        carInfo.setCommenttotal(carinfoOBJ.getString("commenttotal"));
        carInfo.setNicetotal(carinfoOBJ.getString("nicetotal"));
        carInfo.setLastcommenttime(carinfoOBJ.getString("lastcommenttime"));
        UserInfo userInfo = new UserInfo();
        JSONObject userinfoOBJ = dataObj.getJSONObject("userinfo");
        userInfo.setUserId(userinfoOBJ.getString("userId"));
        userInfo.setGender(userinfoOBJ.getString("gender"));
        userInfo.setNickName(userinfoOBJ.getString("nickName"));
        userInfo.setSmallIcon(userinfoOBJ.getString("smallIcon"));
        userInfo.setIcon(userinfoOBJ.getString("icon"));
        userInfo.setBirthday(userinfoOBJ.getString("birthday"));
        userInfo.setProvince(userinfoOBJ.getString("province"));
        userInfo.setCity(userinfoOBJ.getString("city"));
        userInfo.setTodayHeat(userinfoOBJ.getString("todayHeat"));
        userInfo.setLevel(userinfoOBJ.getString("level"));
        userInfo.setPhotoVerifyState(userinfoOBJ.getString("photoVerifyState"));
        userInfo.setNowExposeCar(userinfoOBJ.getString("nowExposeCar"));
        userInfo.setCarVerifyState(userinfoOBJ.getString("carVerifyState"));
        userInfo.setUserType(userinfoOBJ.getString("userType"));
        userInfo.setStrData(userinfoOBJ.getString("strData"));
        userInfo.setFansNum(userinfoOBJ.getString("fansNum"));
        carInfo.setUserInfo(userInfo);
        return carInfo;
    }

    /**
     * 解析车型参数列表
     */
    public List<CarParamItem> parseCarParamsDetailInfo(JSONObject dataObj) throws Exception {
        // Builds a two-level parameter tree. Each carDetail element gives a group named by
        // firstlevel.name, and its secondlevel array gives the name and value rows inside that
        // group.
        List<CarParamItem> carParamItems = new ArrayList<CarParamItem>();
        JSONArray carParamsArray = dataObj.getJSONArray("carDetail");

        for (int i = 0; i < carParamsArray.length(); i++) {
            CarParamItem carParamItem = new CarParamItem();
            JSONObject carParamObj = carParamsArray.getJSONObject(i);
            JSONObject firstLevelObj = carParamObj.getJSONObject("firstlevel");
            carParamItem.setName(firstLevelObj.getString("name"));

            JSONArray carDetailParamsArray = carParamObj.getJSONArray("secondlevel");
            List<CarDetailParam> detailParamList = new ArrayList<CarDetailParam>();
            for (int j = 0; j < carDetailParamsArray.length(); j++) {
                JSONObject carDetailParamObj = carDetailParamsArray.getJSONObject(j);
                CarDetailParam carDetailParam = new CarDetailParam();
                carDetailParam.setName(carDetailParamObj.getString("name"));
                // Values arrive URL-encoded and are decoded as UTF-8, so "1.5T%20L4" becomes "1.5T
                // L4" and a plus sign becomes a space. A malformed escape such as a lone % throws
                // IllegalArgumentException, which aborts the whole parse.
                String content = URLDecoder.decode(carDetailParamObj.getString("content"), "utf-8");
                carDetailParam.setContent(content);
                detailParamList.add(carDetailParam);
            }
            // childCount is taken from the built row list, so three secondlevel rows give 3 and
            // the count always matches the list set next.
            carParamItem.setChildCount(detailParamList.size());
            carParamItem.setDetailPrams(detailParamList);
            carParamItems.add(carParamItem);
        }

        return carParamItems;
    }

    /**
     * Single-object form of the comment-based car entry, with car fields from commentInfo and the
     * user from userInfo. Unlike parseCarCommentInfoList, it also reads cmId and gradeDetail.
     */
    public CarInfo parseOneCarCommentInfo(JSONObject dataObj) throws Exception {
        CarInfo carInfo = new CarInfo();
        JSONObject carinfoOBJ = dataObj.getJSONObject("commentInfo");
        carInfo.setId(carinfoOBJ.getString("carCommentId"));
        carInfo.setCarid(carinfoOBJ.getString("carId"));
        carInfo.setCmId(carinfoOBJ.getString("cmId"));
        carInfo.setGrade(carinfoOBJ.getString("grade"));
        carInfo.setGradedetail(carinfoOBJ.getString("gradeDetail"));
        carInfo.setSmallimage(carinfoOBJ.getString("smallImage"));
        carInfo.setBigimage(carinfoOBJ.getString("bigImage"));
        carInfo.setCommenttotal(carinfoOBJ.getString("commentTotal"));
        carInfo.setNicetotal(carinfoOBJ.getString("niceTotal"));
        carInfo.setLastcommenttime(carinfoOBJ.getString("lastCommentTime"));
        UserInfo userInfo = new UserInfo();
        JSONObject userinfoOBJ = dataObj.getJSONObject("userInfo");
        userInfo.setUserId(userinfoOBJ.getString("userId"));
        userInfo.setGender(userinfoOBJ.getString("gender"));
        userInfo.setNickName(userinfoOBJ.getString("nickName"));
        userInfo.setSmallIcon(userinfoOBJ.getString("smallIcon"));
        userInfo.setIcon(userinfoOBJ.getString("icon"));
        userInfo.setBirthday(userinfoOBJ.getString("birthday"));
        userInfo.setProvince(userinfoOBJ.getString("province"));
        userInfo.setCity(userinfoOBJ.getString("city"));
        userInfo.setTodayHeat(userinfoOBJ.getString("todayHeat"));
        userInfo.setLevel(userinfoOBJ.getString("level"));
        userInfo.setPhotoVerifyState(userinfoOBJ.getString("photoVerifyState"));
        userInfo.setNowExposeCar(userinfoOBJ.getString("nowExposeCar"));
        userInfo.setCarVerifyState(userinfoOBJ.getString("carVerifyState"));
        userInfo.setUserType(userinfoOBJ.getString("userType"));
        userInfo.setStrData(userinfoOBJ.getString("strData"));
        userInfo.setFansNum(userinfoOBJ.getString("fansNum"));
        carInfo.setUserInfo(userInfo);
        return carInfo;
    }

    /**
     * 解析专业评车列表
     */
    public List<CarInfo> parseExpertCommentCarList(JSONObject dataObj) throws Exception {
        // Reads car fields straight from each commentList element, which has no nested car or user
        // object. The resulting CarInfo entries have no UserInfo attached.
        List<CarInfo> carInfoList = new ArrayList<CarInfo>();
        JSONArray carInfoArray = dataObj.getJSONArray("commentList");
        for (int i = 0; i < carInfoArray.length(); i++) {
            JSONObject carinfoOBJ = (JSONObject) carInfoArray.opt(i);
            CarInfo carInfo = new CarInfo();
            carInfo.setId(carinfoOBJ.getString("carCommentId"));
            carInfo.setCarid(carinfoOBJ.getString("carId"));
            carInfo.setGrade(carinfoOBJ.getString("grade"));
            carInfo.setSmallimage(carinfoOBJ.getString("smallImage"));
            carInfo.setBigimage(carinfoOBJ.getString("bigImage"));
            carInfo.setCommenttotal(carinfoOBJ.getString("commentTotal"));
            carInfo.setNicetotal(carinfoOBJ.getString("niceTotal"));
            carInfoList.add(carInfo);
        }

        return carInfoList;
    }

    /**
     * 解析用户晒图视频
     */
    public List<PhotoVideoEntity> parsegetUserFiles(JSONObject dataObj) throws Exception {
        // Flattens every friendcirclefile entry of every friendCircles element into one list.
        // Unlike parseMyPhotoList, each entity keeps the file's own id. Errors are not caught, so
        // a missing key throws to the caller.
        List<PhotoVideoEntity> photoVideoEntityList = new ArrayList<PhotoVideoEntity>();
        JSONArray photoVideoInfoArray = dataObj.getJSONArray("friendCircles");
        for (int i = 0; i < photoVideoInfoArray.length(); i++) {
            JSONObject photoVideoInfoOBJ = (JSONObject) photoVideoInfoArray.opt(i);
            JSONObject detailinfoOBJ = photoVideoInfoOBJ.getJSONObject("detailinfo");
            JSONArray friendcirclefileArray = detailinfoOBJ.getJSONArray("friendcirclefile");
            for (int j = 0; j < friendcirclefileArray.length(); j++) {
                JSONObject friendcirclefileOBj = (JSONObject) friendcirclefileArray.opt(j);
                PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
                photoVideoEntity.setId(friendcirclefileOBj.getString("id"));
                photoVideoEntity.setUserid(friendcirclefileOBj.getString("userid"));
                photoVideoEntity.setImageaddbig(friendcirclefileOBj.getString("imageaddbig"));
                photoVideoEntity.setImageaddbigwpx(friendcirclefileOBj.getString("imageaddbigwpx"));
                photoVideoEntity.setImageaddbighpx(friendcirclefileOBj.getString("imageaddbighpx"));
                // This count comes from the enclosing detailinfo, so all files of one circle get
                // the same value.
                photoVideoEntity.setFriendcirclewordsnum(detailinfoOBJ.getString("friendcirclewordsnum"));
                photoVideoEntity.setImageaddsmall(friendcirclefileOBj.getString("imageaddsmall"));
                photoVideoEntity.setImageaddsmallwpx(friendcirclefileOBj.getString("imageaddsmallwpx"));
                photoVideoEntity.setImageaddsmallhpx(friendcirclefileOBj.getString("imageaddsmallhpx"));
                photoVideoEntity.setVideoaddress(friendcirclefileOBj.getString("videoaddress"));
                photoVideoEntity.setType(friendcirclefileOBj.getString("type"));
                photoVideoEntity.setBelongtoid(friendcirclefileOBj.getString("belongtoid"));
                photoVideoEntityList.add(photoVideoEntity);
            }
        }

        return photoVideoEntityList;
    }

    /**
     * Builds a user's timeline from userdynamic. For each element, parseSingleDynamic reads the
     * header from dynamicInfo, and a type-specific parser writes the body from detailinfo into the
     * same DynamicData. The body parsers change that object in place, so their return values are
     * not needed. Elements whose type has no case below are left out of the result.
     */
    public List<DynamicData> parseDynamicData(final JSONObject data) throws Exception {
        List<DynamicData> dynamics = new ArrayList<DynamicData>();

        final JSONArray infos = data.getJSONArray("userdynamic");
        final int len = infos.length();

        for (int i = 0; i < len; i++) {
            final JSONObject info = infos.getJSONObject(i);
            final DynamicData dynamic = parseSingleDynamic(info.getJSONObject("dynamicInfo"));
            final JSONObject detailInfo = info.getJSONObject("detailinfo");
            boolean shouldAdd = true;
            // Logs the resolved type of each entry at debug level.
            Log.d("数据-->类型", dynamic.getType() + "");
            // CIRCLE and FORUM share one body parser. PHOTO, CAR_PHOTO and VIDEO all go through
            // parseMediaDynamicData, each with its own fixed description.
            switch (dynamic.getType()) {
                case CIRCLE:
                    parseCircleDynamicData(detailInfo, dynamic);
                    break;
                case PHOTO:
                    parsePhotoDynamicData(detailInfo, dynamic);
                    break;
                case CAR_PHOTO:
                    parseCarPhotoDynamicData(detailInfo, dynamic);
                    break;
                case VIDEO:
                    parseVideoDynamicData(detailInfo, dynamic);
                    break;
                case ADD_CAR:
                    parseAddCarDynamicData(detailInfo, dynamic);
                    break;
                case CAR_COMMENT:
                    parseCarCommentDynamicData(detailInfo, dynamic);
                    break;
                case FORUM:
                    parseCircleDynamicData(detailInfo, dynamic);
                    break;
                case DISCUSS:
                    parseTopicDiscussDynamicData(detailInfo, dynamic);
                    break;
                // NONE, which intToDynamicType returns for code 0 and any unlisted code, lands
                // here. Such entries are skipped rather than added with an empty body.
                default:
                    shouldAdd = false;
                    break;
            }
            if (shouldAdd) {
                dynamics.add(dynamic);
            }

        }

        return dynamics;
    }

    //解析用户的问答数据:
    public List<QAndA> parseUserQandAData(JSONObject data) throws Exception {
        List<QAndA> qAndAs = new ArrayList<>();

        final JSONArray infos = data.getJSONArray("userdynamic");
        final int len = infos.length();
        for (int i = 0; i < len; i++) {
            final JSONObject info = infos.getJSONObject(i);
            final JSONObject detailInfo = info.getJSONObject("detailinfo");
            final JSONObject replyinfo = detailInfo.getJSONObject("replyinfo");
            final JSONObject gambitarticleinfo = detailInfo.getJSONObject("gambitarticleinfo");
            QAndA qAndA = new QAndA();
            // Each reply key is checked separately, so a reply holding only some keys still yields
            // a QAndA with the rest unset.
            if (replyinfo != null && replyinfo.has("words")) {
                qAndA.setReplyWords(replyinfo.getString("words"));
            }
            if (replyinfo != null && replyinfo.has("id")) {
                qAndA.setReplyId(replyinfo.getString("id"));
            }
            if (replyinfo != null && replyinfo.has("fUserId")) {
                qAndA.setReplyUserId(replyinfo.getString("fUserId"));
            }
            if (replyinfo != null && replyinfo.has("agree")) {
                // agree is read as text and then parsed, so "7" gives 7. An empty or non-numeric
                // value throws NumberFormatException and aborts the list.
                qAndA.setReplyAgreeNum(Integer.parseInt(replyinfo.getString("agree")));
            }

            qAndA.setId(gambitarticleinfo.getString("articleId"));
            qAndA.setTitle(gambitarticleinfo.getString("title"));
            qAndA.setAnswerNum(gambitarticleinfo.getInt("articleWordsNum"));
            String createTime = gambitarticleinfo.getString("createTime");
            // createTime is passed through DateUtil.getDateByTimeStamp before storing, so QAndA
            // holds the converted text rather than the raw value.
            createTime = DateUtil.getDateByTimeStamp(createTime);
            qAndA.setCreateTime(createTime);
            qAndAs.add(qAndA);
        }

        return qAndAs;
    }

    //查询问答列表数据:
    public List<QAndA> parseQandAListData(JSONObject data) throws Exception {
        // Question-list form: each gambitArticleList element holds gambitArticleInfo. It is read
        // with the same four fields as the question part of parseUserQandAData, with no reply.
        List<QAndA> qAndAs = new ArrayList<>();

        final JSONArray infos = data.getJSONArray("gambitArticleList");
        final int len = infos.length();

        for (int i = 0; i < len; i++) {
            final JSONObject info = infos.getJSONObject(i);
            final JSONObject gambitarticleinfo = info.getJSONObject("gambitArticleInfo");
            QAndA qAndA = new QAndA();
            qAndA.setId(gambitarticleinfo.getString("articleId"));
            qAndA.setTitle(gambitarticleinfo.getString("title"));
            qAndA.setAnswerNum(gambitarticleinfo.getInt("articleWordsNum"));
            String createTime = gambitarticleinfo.getString("createTime");
            createTime = DateUtil.getDateByTimeStamp(createTime);
            qAndA.setCreateTime(createTime);
            qAndAs.add(qAndA);
        }

        return qAndAs;
    }

    /**
     * 解析车辆点赞数和评论数
     */
    private void parseCarCommentDynamicData(final JSONObject detailInfo, DynamicData dynamic) {
        if (dynamic == null) {
            dynamic = new DynamicData();
        }
        if (dynamic.getMedia() == null) {
            dynamic.setMedia(new ArrayList<Media>());
        } else {
            dynamic.getMedia().clear();
        }
        try {
            JSONObject usercarcominfo = detailInfo.getJSONObject("usercarcominfo");
            dynamic.setCar_map(JsonUtils.JsonToMap(detailInfo.getJSONObject("usercarcominfo")));
            // The like count is set to 0 first and replaced only when SPUtil.isNum accepts the
            // praisenum text from the map.
            String num = dynamic.getCar_map().get("praisenum");
            dynamic.setLikeNumber(0);
            if (SPUtil.isNum(num)) {
                dynamic.setLikeNumber(Integer.parseInt(num));
            }
            dynamic.setCommentNumber(0);
            // The save id is the comment record's id, not the id from the dynamic header.
            dynamic.setSaveId(usercarcominfo.getString("id"));
            // The comment count comes from the outer detailInfo, not from usercarcominfo. Like the
            // praise count, it stays 0 unless the text passes SPUtil.isNum.
            String commentNum = detailInfo.getString("usercarcomwordsnum");
            if (SPUtil.isNum(commentNum)) {
                dynamic.setCommentNumber(Integer.parseInt(commentNum));
            }
            dynamic.setDescription(usercarcominfo.getString("describe"));

            // Each media item gets its id and its small and big URLs; no sizes are read for car
            // comment images.
            JSONArray usercarcomimage = detailInfo.getJSONArray("usercarcomimage");
            for (int i = 0; i < usercarcomimage.length(); i++) {
                JSONObject imageJson = usercarcomimage.getJSONObject(i);
                Media media = new Media();
                media.setType(Media.MediaType.CAR_COMMENT);
                media.setMediaId(imageJson.getString("id"));
                media.setThumbnailUrl(imageJson.getString("imageaddsmall"));
                media.setMediaUrl(imageJson.getString("imageaddbig"));
                dynamic.getMedia().add(media);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析车辆信息
     */
    private void parseAddCarDynamicData(final JSONObject detailInfo, DynamicData dynamic) {
        if (dynamic == null) {
            dynamic = new DynamicData();
        }
        if (dynamic.getMedia() == null) {
            dynamic.setMedia(new ArrayList<Media>());
        }
        try {
            dynamic.setCar_map(JsonUtils.JsonToMap(detailInfo.getJSONObject("baseinfo")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the header common to all timeline entries: ids, owner id, type and creation time. It
     * starts an empty media list so the body parsers can append to it. Only the owner's id is set;
     * the rest of that User keeps its defaults.
     */
    public DynamicData parseSingleDynamic(final JSONObject data) throws Exception {
        DynamicData dynamic = new DynamicData();

        dynamic.setId(data.getString("id"));
        dynamic.setDynamicId(data.getString("dynamicid"));

        User owner = new User();
        owner.setUserId(data.getString("userid"));
        dynamic.setOwner(owner);

        // The numeric type is mapped by intToDynamicType: 41 gives VIDEO, 6 gives CAR_PHOTO, and 3
        // or any other unlisted code gives NONE.
        dynamic.setType(intToDynamicType(data.getInt("type")));
        long createTime = data.getLong("createtime");
        // createtime is in seconds and is scaled to milliseconds for the Date.
        dynamic.setCreateTime(new Date(1000 * createTime));
        dynamic.setMedia(new ArrayList<Media>());
        return dynamic;
    }

    /**
     * Fills a DISCUSS entry from a gambitarticleinfo block through parseDynamicDiscussInfo. The
     * discussion id becomes both the save id and the dynamic id, replacing the header's dynamicid.
     * Each discussion image becomes a Media.
     */
    public DynamicData parseTopicDiscussDynamicData(final JSONObject data, DynamicData dynamic) throws Exception {

        if (dynamic == null) {
            dynamic = new DynamicData();
        }
        if (dynamic.getMedia() == null) {
            dynamic.setMedia(new ArrayList<Media>());
        }
        Discuss discuss = parseDynamicDiscussInfo(data);
        dynamic.setSaveId(discuss.getDiscussId());
        dynamic.setDynamicId(discuss.getDiscussId());
        dynamic.setLikeNumber(discuss.getPraiseNum());
        String description = discuss.getDiscussDesc();
        // An empty description falls back to a fixed posted-topic message.
        if (description != null && description.length() > 0) {
            dynamic.setDescription(description);
        } else {
            dynamic.setDescription("我发布了新话题动态");
        }
        dynamic.setCommentNumber(discuss.getCommentsNum());
        List<FriendCircleImage> images = discuss.getImages();
        for (int i = 0, len = images.size(); i < len; i++) {
            FriendCircleImage image = images.get(i);
            final Media media = new Media();
            media.setMediaId(image.getFriendcircleimageID());

            // The image type arrives as a string and is parsed to an int, so a non-numeric type
            // throws NumberFormatException. The int is then mapped with the media codes; for
            // example, "2" gives VIDEO.
            int typeVal = Integer.parseInt(image.getType());
            media.setType(intToMediaType(typeVal));
            // For videos the main URL is the video address, for photos the big image; both use the
            // small image as the thumbnail.
            if (media.getType() != Media.MediaType.VIDEO) {
                media.setMediaUrl(image.getImageaddbig());
            } else {
                media.setMediaUrl(image.getVideoaddress());
            }
            media.setThumbnailUrl(image.getImageaddsmall());
            // The thumbnail size is the small-image size that parseDynamicDiscussInfo built from
            // imageaddsmallwpx and imageaddsmallhpx.
            media.setThumbnailSize(image.getPhotoSize());
            dynamic.getMedia().add(media);
        }

        return dynamic;
    }

    /**
     * Fills CIRCLE and FORUM entries from friendcircleinfo plus the outer friendcirclewordsnum and
     * friendcirclefile. Counts and sizes go through getInt and getDouble, so numeric text converts
     * but empty text throws.
     */
    public DynamicData parseCircleDynamicData(final JSONObject data, DynamicData dynamic)
            throws Exception {
        if (dynamic == null) {
            dynamic = new DynamicData();
        }
        if (dynamic.getMedia() == null) {
            dynamic.setMedia(new ArrayList<Media>());
        }
        JSONObject friendcircleinfo = data.getJSONObject("friendcircleinfo");

        dynamic.setSaveId(friendcircleinfo.getString("id"));
        // Both ids become the circle id, replacing the dynamicid read in parseSingleDynamic.
        dynamic.setDynamicId(friendcircleinfo.getString("id"));
        dynamic.setLikeNumber(friendcircleinfo.getInt("praisenum"));
        String description = friendcircleinfo.getString("describe");
        if (description != null && description.length() > 0) {
            // An empty describe is replaced by a fixed posted-update message.
            dynamic.setDescription(description);
        } else {
            dynamic.setDescription("我发布了新动态");
        }
        dynamic.setCommentNumber(data.getInt("friendcirclewordsnum"));

        JSONArray mediaJsons = data.getJSONArray("friendcirclefile");
        for (int i = 0, len = mediaJsons.length(); i < len; i++) {
            JSONObject mediaJson = mediaJsons.getJSONObject(i);

            final Media media = new Media();
            media.setMediaId(mediaJson.getString("id"));

            int typeVal = mediaJson.getInt("type");
            media.setType(intToMediaType(typeVal));
            // Only non-video media get a full-size PhotoSize. A video's main URL is its video
            // address, and it carries just a thumbnail size.
            if (media.getType() != Media.MediaType.VIDEO) {
                media.setMediaUrl(mediaJson.getString("imageaddbig"));

                double photoWidth = mediaJson.getDouble("imageaddbigwpx");
                double photoHeight = mediaJson.getDouble("imageaddbighpx");
                PhotoSize photoSize = new PhotoSize(photoWidth, photoHeight);
                media.setPhotoSize(photoSize);

            } else {
                media.setMediaUrl(mediaJson.getString("videoaddress"));
            }
            media.setThumbnailUrl(mediaJson.getString("imageaddsmall"));

            // Thumbnail sizes are required for every file, videos included.
            double thumbnailWidth = mediaJson.getDouble("imageaddsmallwpx");
            double thumbnailHeight = mediaJson.getDouble("imageaddsmallhpx");
            PhotoSize thumbnailSize = new PhotoSize(thumbnailWidth,
                    thumbnailHeight);
            media.setThumbnailSize(thumbnailSize);

            dynamic.getMedia().add(media);
        }

        return dynamic;
    }

    /**
     * Media and counts come from parseMediaDynamicData. The description is then set to the fixed
     * personal-photo caption.
     */
    public DynamicData parsePhotoDynamicData(final JSONObject data,
                                             DynamicData dynamicData) throws Exception {
        final DynamicData dynamic = parseMediaDynamicData(data, dynamicData);
        dynamic.setDescription("上传了一张个人照片");


        return dynamic;
    }

    /**
     * Same as parsePhotoDynamicData but with the car-photo caption.
     */
    public DynamicData parseCarPhotoDynamicData(final JSONObject data,
                                                DynamicData dynamicData) throws Exception {
        final DynamicData dynamic = parseMediaDynamicData(data, dynamicData);
        dynamic.setDescription("上传了一张车辆照片");

        return dynamic;
    }

    /**
     * Same as parsePhotoDynamicData but with the video caption. The Media's own type still comes
     * from the type code in imageinfo.
     */
    public DynamicData parseVideoDynamicData(final JSONObject data,
                                             DynamicData dynamicData) throws Exception {
        final DynamicData dynamic = parseMediaDynamicData(data, dynamicData);
        dynamic.setDescription("上传了一段视频");

        return dynamic;
    }

    /**
     * Shared body parser for photo, car-photo and video entries; it reads the single imageinfo
     * object. Ids and the praise and message counts are set only when present, and a Media is
     * built only when id exists. The caller must pass a DynamicData whose media list already
     * exists, as parseSingleDynamic provides.
     */
    private DynamicData parseMediaDynamicData(final JSONObject data,
                                              DynamicData dynamicData) throws Exception {

        JSONObject info = data.getJSONObject("imageinfo");
        if (info.equals("{}")) {
            return dynamicData;
        }
        if (info.has("id")) {
            // imageinfo's id becomes both the dynamic id and the save id, replacing the header's
            // values.
            dynamicData.setDynamicId(info.getString("id"));
        }
        if (info.has("id")) {
            dynamicData.setSaveId(info.getString("id"));
        }
        if (info.has("praisenum")) {
            dynamicData.setLikeNumber(info.getInt("praisenum"));
        }

        if (info.has("messagenum")) {
            dynamicData.setCommentNumber(info.getInt("messagenum"));
        }
        final Media media = new Media();
        // Without an id no Media is added, and the entry keeps an empty media list. Once id is
        // present, type, both URLs and both size pairs become required.
        if (info.has("id")) {
            media.setMediaId(info.getString("id"));

            int typeVal = info.getInt("type");
            media.setType(intToMediaType(typeVal));
            if (media.getType() != Media.MediaType.VIDEO) {
                media.setMediaUrl(info.getString("imageaddbig"));

                double photoWidth = info.getDouble("imageaddbigwpx");
                double photoHeight = info.getDouble("imageaddbighpx");
                PhotoSize photoSize = new PhotoSize(photoWidth, photoHeight);
                media.setPhotoSize(photoSize);

            } else {
                media.setMediaUrl(info.getString("videoaddress"));
            }
            media.setThumbnailUrl(info.getString("imageaddsmall"));

            double thumbnailWidth = info.getDouble("imageaddsmallwpx");
            double thumbnailHeight = info.getDouble("imageaddsmallhpx");
            PhotoSize thumbnailSize = new PhotoSize(thumbnailWidth,
                    thumbnailHeight);
            media.setThumbnailSize(thumbnailSize);
            dynamicData.getMedia().add(media);
        }

        return dynamicData;
    }

    /**
     * Reads the list array and passes each element to parseIntegralProductInfo.
     */
    public List<IntegralProductInfo> parseIntegralProductInfoList(JSONObject dataObj) throws Exception {
        List<IntegralProductInfo> integralProductInfoList = new ArrayList<IntegralProductInfo>();
        JSONArray productInfoArray = dataObj.getJSONArray("list");
        for (int i = 0; i < productInfoArray.length(); i++) {
            JSONObject productInfoJsonObject = (JSONObject) productInfoArray.opt(i);
            IntegralProductInfo productInfo = parseIntegralProductInfo(productInfoJsonObject);
            integralProductInfoList.add(productInfo);
        }
        return integralProductInfoList;
    }


    /**
     * Copies one product record, keeping every field as text, including coin cost, exchange limit,
     * stock and money.
     */
    public IntegralProductInfo parseIntegralProductInfo(JSONObject dataObj) throws Exception {
        IntegralProductInfo productInfo = new IntegralProductInfo();
        productInfo.setId(dataObj.getString("id"));
        productInfo.setTitle(dataObj.getString("title"));
        productInfo.setImageSmall(dataObj.getString("imageSmall"));
        productInfo.setImageBig(dataObj.getString("imageBig"));
        productInfo.setContent(dataObj.getString("content"));
        productInfo.setChangeCoin(dataObj.getString("changeCoin"));// 需要积分
        productInfo.setLimitedExchange(dataObj.getString("limitedExchange"));
        productInfo.setStock(dataObj.getString("stock"));
        productInfo.setType(dataObj.getString("type"));
        productInfo.setProMoney(dataObj.getString("proMoney"));
        return productInfo;
    }

    /**
     * Builds one ProductRecordInfo per list element. All sixteen fields are required and kept as
     * text, so a record missing, for example, courierNumber aborts the whole list.
     */
    public List<ProductRecordInfo> parseExchangeRecordsInfoList(JSONObject dataObj) throws Exception {
        List<ProductRecordInfo> productRecordInfoList = new ArrayList<ProductRecordInfo>();
        JSONArray productRecordInfoArray = dataObj.getJSONArray("list");
        for (int i = 0; i < productRecordInfoArray.length(); i++) {
            JSONObject productRecordInfoObject = (JSONObject) productRecordInfoArray.opt(i);
            ProductRecordInfo productRecordInfo = new ProductRecordInfo();
            productRecordInfo.setId(productRecordInfoObject.getString("id"));
            productRecordInfo.setUserId(productRecordInfoObject.getString("userId"));
            productRecordInfo.setRealname(productRecordInfoObject.getString("realname"));
            productRecordInfo.setProductId(productRecordInfoObject.getString("productId"));
            productRecordInfo.setSum(productRecordInfoObject.getString("sum"));
            productRecordInfo.setUserCellphone(productRecordInfoObject.getString("userCellphone"));
            productRecordInfo.setUserCity(productRecordInfoObject.getString("userCity"));
            productRecordInfo.setUserAddress(productRecordInfoObject.getString("userAddress"));
            productRecordInfo.setNeedCoin(productRecordInfoObject.getString("needCoin"));
            productRecordInfo.setExpress(productRecordInfoObject.getString("express"));
            productRecordInfo.setCourierNumber(productRecordInfoObject.getString("courierNumber"));
            productRecordInfo.setStatus(productRecordInfoObject.getString("status"));
            productRecordInfo.setTitle(productRecordInfoObject.getString("title"));
            productRecordInfo.setImage(productRecordInfoObject.getString("image"));
            productRecordInfo.setContent(productRecordInfoObject.getString("content"));
            productRecordInfo.setChangeCoin(productRecordInfoObject.getString("changeCoin"));
            productRecordInfoList.add(productRecordInfo);
        }
        return productRecordInfoList;
    }

    /**
     * Maps a media type code: 1 is PHOTO, 2 VIDEO, 4 CAR_PHOTO, 5 ADD_CAR and 7 CAR_COMMENT; any
     * other code, such as 3 or 6, is UNKNOWN. These codes differ from the dynamic codes: 4 means
     * CAR_PHOTO here but PHOTO in intToDynamicType.
     */
    private Media.MediaType intToMediaType(final int value) {
        Media.MediaType type;
        switch (value) {
            case 1:
                type = Media.MediaType.PHOTO;
                break;
            case 2:
                type = Media.MediaType.VIDEO;
                break;
            case 4:
                type = Media.MediaType.CAR_PHOTO;
                break;
            case 5:
                type = Media.MediaType.ADD_CAR;
                break;
            case 7:
                type = Media.MediaType.CAR_COMMENT;
                break;
            default:
                type = Media.MediaType.UNKNOWN;
                break;
        }
        return type;
    }

    /**
     * Maps dynamic type codes: 0 NONE, 1 CIRCLE, 4 PHOTO, 5 ADD_CAR, 6 CAR_PHOTO, 7 FORUM, 8
     * DISCUSS and 41 VIDEO. Any other code keeps the initial NONE.
     */
    private DynamicData.DynamicType intToDynamicType(final int value) {
        DynamicData.DynamicType type = DynamicData.DynamicType.NONE;
        switch (value) {
            case 0:
                type = DynamicData.DynamicType.NONE;
                break;
            case 1:
                type = DynamicData.DynamicType.CIRCLE;
                break;
            case 4:
                type = DynamicData.DynamicType.PHOTO;
                break;

            case 6: {
                type = DynamicData.DynamicType.CAR_PHOTO;
                break;
            }
            case 5:
                type = DynamicData.DynamicType.ADD_CAR;
                break;
            case 41:
                type = DynamicData.DynamicType.VIDEO;
                break;
            case 7:
                type = DynamicData.DynamicType.FORUM;
                break;
            case 8:
                type = DynamicData.DynamicType.DISCUSS;
                break;
            default:
                break;

        }
        return type;
    }

    /**
     * Maps 0 to NOT_VERIFIED, 1 to VERIFIED, 2 to VERIFYING and 3 to VERIFY_FAIL. Any other value
     * keeps NOT_VERIFIED from the initial assignment.
     */
    private Media.VerifyState intToVerifyState(final int value) {
        Media.VerifyState state = Media.VerifyState.NOT_VERIFIED;
        switch (value) {
            case 0:
                state = Media.VerifyState.NOT_VERIFIED;
                break;
            case 1:
                state = Media.VerifyState.VERIFIED;
                break;
            case 2:
                state = Media.VerifyState.VERIFYING;
                break;
            case 3:
                state = Media.VerifyState.VERIFY_FAIL;
                break;
            default:
                break;

        }
        return state;
    }

    /**
     * Maps 1 to FOLLOWING, 2 to FAN and 3 to VISITOR; any other code, 0 included, becomes UNKNOWN.
     */
    private StatusedUser.StatusedUserType intToStatusedUserType(final int value) {
        StatusedUser.StatusedUserType type;
        switch (value) {
            case 1:
                type = StatusedUser.StatusedUserType.FOLLOWING;
                break;
            case 2:
                type = StatusedUser.StatusedUserType.FAN;
                break;
            case 3:
                type = StatusedUser.StatusedUserType.VISITOR;
                break;
            default:
                type = StatusedUser.StatusedUserType.UNKNOWN;
                break;
        }
        return type;
    }

    /**
     * Only 1 means unread, so a missing-but-defaulted or unexpected code such as 2 reads as
     * already seen.
     */
    private StatusedUser.UserReadStatus intToUserReadStatus(final int value) {
        return value == 1 ? StatusedUser.UserReadStatus.UNREAD
                : StatusedUser.UserReadStatus.READ;
    }

    /**
     * Each rewardInfo element gives the reward amount and time from itself and the giver's profile
     * from its userInfo object; money stays text. The user fields resemble parseUserInfo's but add
     * lastlogintime and verifyPicSmall, so they are read inline.
     */
    public List<AwardUser> parseAwardUserInfoList(JSONObject dataObj) throws Exception {
        List<AwardUser> awardUserList = new ArrayList<AwardUser>();
        JSONArray awardUserInfoArray = dataObj.getJSONArray("rewardInfo");
        for (int i = 0; i < awardUserInfoArray.length(); i++) {
            JSONObject awardInfoObj = (JSONObject) awardUserInfoArray.opt(i);
            JSONObject awardUserInfoObj = awardInfoObj.getJSONObject("userInfo");
            AwardUser awardUserInfo = new AwardUser();
            awardUserInfo.setMoney(awardInfoObj.getString("money"));
            awardUserInfo.setCreateTime(awardInfoObj.getString("createTime"));
            awardUserInfo.setUserId(awardUserInfoObj.getString("userId"));
            awardUserInfo.setGender(awardUserInfoObj.getString("gender"));
            awardUserInfo.setNickName(awardUserInfoObj.getString("nickName"));
            awardUserInfo.setSmallIcon(awardUserInfoObj.getString("smallIcon"));
            awardUserInfo.setIcon(awardUserInfoObj.getString("icon"));
            awardUserInfo.setBirthday(awardUserInfoObj.getString("birthday"));
            awardUserInfo.setProvince(awardUserInfoObj.getString("province"));
            awardUserInfo.setLastlogintime(awardUserInfoObj.getString("lastlogintime"));
            awardUserInfo.setTodayHeat(awardUserInfoObj.getString("todayHeat"));
            awardUserInfo.setLevel(awardUserInfoObj.getString("level"));
            awardUserInfo.setPhotoVerifyState(awardUserInfoObj.getString("photoVerifyState"));
            awardUserInfo.setNowExposeCar(awardUserInfoObj.getString("nowExposeCar"));
            awardUserInfo.setCarVerifyState(awardUserInfoObj.getString("carVerifyState"));
            awardUserInfo.setUserType(awardUserInfoObj.getString("userType"));
            awardUserInfo.setStrData(awardUserInfoObj.getString("strData"));
            awardUserInfo.setFansNum(awardUserInfoObj.getString("fansNum"));
            awardUserInfo.setVerifyPicSmall(awardUserInfoObj.getString("verifyPicSmall"));
            awardUserInfo.setCity(awardUserInfoObj.getString("city"));
            awardUserList.add(awardUserInfo);
        }
        return awardUserList;
    }

    /**
     * Passes each articleList element to parseSingleCommentArticleInfo.
     */
    public List<CommentArticleInfo> parseCommentArticleInfoList(JSONObject dataObj) throws Exception {
        List<CommentArticleInfo> commentArticleInfos = new ArrayList<CommentArticleInfo>();
        JSONArray commentArticleInfoArray = dataObj.getJSONArray("articleList");
        for (int i = 0; i < commentArticleInfoArray.length(); i++) {
            JSONObject articleInfoObj = (JSONObject) commentArticleInfoArray.opt(i);
            CommentArticleInfo articleInfo = parseSingleCommentArticleInfo(articleInfoObj);
            commentArticleInfos.add(articleInfo);
        }
        return commentArticleInfos;
    }

    /**
     * Passes each gambitArticleList element to parseSingleDiscussInfo.
     */
    public List<Discuss> parseTopicDiscussInfoList(JSONObject dataObj) throws Exception {
        List<Discuss> discussInfos = new ArrayList<Discuss>();
        JSONArray topicDiscussInfoArray = dataObj.getJSONArray("gambitArticleList");
        for (int i = 0; i < topicDiscussInfoArray.length(); i++) {
            JSONObject discussInfoObj = (JSONObject) topicDiscussInfoArray.opt(i);
            Discuss discussInfo = parseSingleDiscussInfo(discussInfoObj);
            discussInfos.add(discussInfo);
        }
        return discussInfos;
    }

    /**
     * Reads a discussion from gambitArticleInfo and the poster from the outer userInfo. Each image
     * keeps only its small-image size. The content is stored as given, with no topic tag in front.
     */
    public Discuss parseSingleDiscussInfo(JSONObject discussInfoObj)
            throws Exception {
        Discuss discussInfo = new Discuss();
        JSONObject contentInfo = discussInfoObj
                .getJSONObject("gambitArticleInfo");
        discussInfo.setDiscussId(contentInfo.getString("articleId"));
        discussInfo.setBelongToTopicId(contentInfo.getString("gambitId"));
        discussInfo.setDiscussDesc(contentInfo.getString("content"));

        discussInfo.setTopicName(contentInfo.getString("gambitName"));
        JSONArray friendcircleimageArray = contentInfo
                .getJSONArray("articleImages");
        List<FriendCircleImage> images = new ArrayList<FriendCircleImage>();
        for (int i = 0; i < friendcircleimageArray.length(); i++) {
            JSONObject friendcircleimageOBJ = friendcircleimageArray
                    .getJSONObject(i);
            FriendCircleImage friendCircleImage = new FriendCircleImage();
            friendCircleImage.setFriendcircleimageID(friendcircleimageOBJ
                    .getString("id"));
            friendCircleImage.setImageaddsmall(friendcircleimageOBJ
                    .getString("imageaddsmall"));
            friendCircleImage.setImageaddbig(friendcircleimageOBJ
                    .getString("imageaddbig"));
            friendCircleImage.setType(friendcircleimageOBJ.getString("type"));
            friendCircleImage.setVideoaddress(friendcircleimageOBJ
                    .getString("videoaddress"));
            // Sizes are read as text and parsed, so "320" becomes 320.0, while empty text throws
            // NumberFormatException.
            Double width = Double.parseDouble(friendcircleimageOBJ
                    .getString("imageaddsmallwpx"));
            Double height = Double.parseDouble(friendcircleimageOBJ
                    .getString("imageaddsmallhpx"));
            PhotoSize photoSize = new PhotoSize(width, height);
            friendCircleImage.setPhotoSize(photoSize);

            images.add(friendCircleImage);
        }
        discussInfo.setImages(images);
        discussInfo.setCommentsNum(contentInfo.getInt("articleWordsNum"));
        // nice is parsed from text, so "12" gives 12; an empty or non-numeric value throws.
        discussInfo.setPraiseNum(Integer.parseInt(contentInfo
                .getString("nice")));
        discussInfo.setCreateTime(contentInfo.getString("createTime"));
        String stick = contentInfo.getString("stick");
        // Only the text "0" means not pinned; "1", an empty string or any other value counts as
        // pinned.
        if (stick == null || stick.equals("0")) {
            discussInfo.setIsStick(false);
        } else {
            discussInfo.setIsStick(true);
        }
        JSONObject userInfoObj = discussInfoObj.getJSONObject("userInfo");
        UserInfo userInfo = parseUserInfo(userInfoObj);
        discussInfo.setUserInfo(userInfo);
        return discussInfo;
    }

    /**
     * Timeline form of a discussion: keys sit under lower-case gambitarticleinfo and no user block
     * is read. The description is prefixed with the topic name inside a coloured font tag.
     */
    public Discuss parseDynamicDiscussInfo(JSONObject discussInfoObj)
            throws Exception {
        Discuss discussInfo = new Discuss();
        JSONObject contentInfo = discussInfoObj
                .getJSONObject("gambitarticleinfo");
        discussInfo.setDiscussId(contentInfo.getString("articleId"));
        discussInfo.setBelongToTopicId(contentInfo.getString("gambitId"));
        // For gambitName "Trips" and content "hello", the stored text is <font
        // color='0x507daf'>#Trips#</font> hello.
        discussInfo.setDiscussDesc("<font color='0x507daf'>#"
                + contentInfo.getString("gambitName") + "#</font> "
                + contentInfo.getString("content"));
        JSONArray friendcircleimageArray = contentInfo
                .getJSONArray("articleImages");
        List<FriendCircleImage> images = new ArrayList<FriendCircleImage>();
        for (int i = 0; i < friendcircleimageArray.length(); i++) {
            JSONObject friendcircleimageOBJ = friendcircleimageArray
                    .getJSONObject(i);
            FriendCircleImage friendCircleImage = new FriendCircleImage();
            friendCircleImage.setFriendcircleimageID(friendcircleimageOBJ
                    .getString("id"));
            friendCircleImage.setImageaddsmall(friendcircleimageOBJ
                    .getString("imageaddsmall"));
            friendCircleImage.setImageaddbig(friendcircleimageOBJ
                    .getString("imageaddbig"));
            friendCircleImage.setType(friendcircleimageOBJ.getString("type"));
            friendCircleImage.setVideoaddress(friendcircleimageOBJ
                    .getString("videoaddress"));
            Double width = Double.parseDouble(friendcircleimageOBJ
                    .getString("imageaddsmallwpx"));
            Double height = Double.parseDouble(friendcircleimageOBJ
                    .getString("imageaddsmallhpx"));
            PhotoSize photoSize = new PhotoSize(width, height);
            friendCircleImage.setPhotoSize(photoSize);

            images.add(friendCircleImage);
        }
        discussInfo.setImages(images);
        discussInfo.setCommentsNum(contentInfo.getInt("articleWordsNum"));
        discussInfo.setPraiseNum(Integer.parseInt(contentInfo
                .getString("nice")));
        discussInfo.setCreateTime(contentInfo.getString("createTime"));
        String stick = contentInfo.getString("stick");
        if (stick == null || stick.equals("0")) {
            discussInfo.setIsStick(false);
        } else {
            discussInfo.setIsStick(true);
        }
        return discussInfo;
    }

    /**
     * Builds an article from one object. Scalar fields are kept as text, and articleImages go
     * through parseSinglePhotoVideoEntity. The entries come from the articleContent text. The
     * media list is filed either as a video list or as images, depending on its content.
     */
    public CommentArticleInfo parseSingleCommentArticleInfo(
            JSONObject articleInfoObj) throws Exception {

        CommentArticleInfo articleInfo = new CommentArticleInfo();
        articleInfo.setArticleId(articleInfoObj.getString("articleId"));
        articleInfo.setCommentId(articleInfoObj.getString("commentId"));
        articleInfo.setUserId(articleInfoObj.getString("userId"));
        articleInfo.setCarId(articleInfoObj.getString("carId"));
        articleInfo.setTitle(articleInfoObj.getString("title"));
        articleInfo.setDesc(articleInfoObj.getString("desc"));
        articleInfo.setVoice(articleInfoObj.getString("voice"));
        articleInfo.setVoiceTime(articleInfoObj.getString("voiceTime"));
        articleInfo.setArticleWordsNum(articleInfoObj
                .getString("articleWordsNum"));
        articleInfo.setNice(articleInfoObj.getString("nice"));
        articleInfo.setBad(articleInfoObj.getString("bad"));
        articleInfo.setCreateTime(articleInfoObj.getString("createTime"));
        List<PhotoVideoEntity> imageEntityList = new ArrayList<PhotoVideoEntity>();
        JSONArray articleImages = articleInfoObj.getJSONArray("articleImages");
        for (int j = 0; j < articleImages.length(); j++) {
            JSONObject videoJsonObj = articleImages.getJSONObject(j);
            PhotoVideoEntity photoVideoEntity = parseSinglePhotoVideoEntity(videoJsonObj);
            imageEntityList.add(photoVideoEntity);
        }

        // A single media item of type "2" marks a video article: type becomes "2" and the list
        // goes to the video field. Every other case gives type "1" with the list stored as images.
        // That covers zero items, one photo, or several items even when one is a video.
        if (articleImages != null && articleImages.length() == 1) {
            JSONObject videoJsonObj = articleImages.getJSONObject(0);
            String type = videoJsonObj.getString("type");
            if (type.equals("2")) {
                // 视频
                articleInfo.setType("2");
                articleInfo.setPhotoVideoEntityList(imageEntityList);
            } else {
                articleInfo.setType("1");
                articleInfo.setArticleImages(imageEntityList);
            }
        } else {
            articleInfo.setType("1");
            articleInfo.setArticleImages(imageEntityList);
        }

        List<ArticleEntry> articleEntries = new ArrayList<ArticleEntry>();
        // articleContent holds a JSON document as a string, so it is parsed a second time to reach
        // its entries array; malformed text throws JSONException.
        JSONObject articleContextObj = new JSONObject(
                articleInfoObj.getString("articleContent"));
        JSONArray entries = articleContextObj.getJSONArray("entries");
        // Each entry needs type, typeName and content; they are kept in array order.
        for (int j = 0; j < entries.length(); j++) {
            JSONObject entryJsonObj = entries.getJSONObject(j);
            ArticleEntry articleEntry = new ArticleEntry();
            articleEntry.setType(entryJsonObj.getString("type"));
            articleEntry.setTypeName(entryJsonObj.getString("typeName"));
            articleEntry.setContent(entryJsonObj.getString("content"));
            articleEntries.add(articleEntry);
        }
        articleInfo.setArticleEntries(articleEntries);
        return articleInfo;
    }

    /**
     * Combines the article under info with cmId and grade from carCommentInfo and the author from
     * userInfo; all three objects must be present.
     */
    public CommentArticleInfo parseSingleArticleDetailInfo(JSONObject dataJson)
            throws Exception {
        JSONObject articleInfoObj = dataJson.getJSONObject("info");
        CommentArticleInfo articleInfo = parseSingleCommentArticleInfo(articleInfoObj);
        JSONObject carCommentInfoObj = dataJson.getJSONObject("carCommentInfo");
        articleInfo.setCmId(carCommentInfoObj.getString("cmId"));
        articleInfo.setGrade(carCommentInfoObj.getString("grade"));
        JSONObject userInfoObj = dataJson.getJSONObject("userInfo");
        UserInfo userInfo = parseUserInfo(userInfoObj);
        articleInfo.setUserInfo(userInfo);
        return articleInfo;
    }

    /**
     * A contentType of "1" means the content object is an article; any other value is read as a
     * news item. The raw contentType is stored as well, so callers can tell which of the two
     * fields is filled.
     */
    public List<ExpertDynamic> parseExpertDynamics(JSONObject dataObj) throws Exception {
        List<ExpertDynamic> expertDynamics = new ArrayList<ExpertDynamic>();
        JSONArray dynamicArray = dataObj.getJSONArray("contentList");
        for (int i = 0; i < dynamicArray.length(); i++) {
            ExpertDynamic expertDynamic = new ExpertDynamic();

            JSONObject dynamic = dynamicArray.getJSONObject(i);
            String contentType = dynamic.getString("contentType");
            expertDynamic.setDynamicType(contentType);
            if (contentType.equals("1")) {
                JSONObject articleJson = dynamic.getJSONObject("content");
                CommentArticleInfo articleInfo = parseSingleCommentArticleInfo(articleJson);
                expertDynamic.setArticleInfo(articleInfo);
            } else {
                JSONObject newsJson = dynamic.getJSONObject("content");
                Information newsInfo = parseSingleNewsInfo(newsJson);
                expertDynamic.setNewsInfo(newsInfo);
            }
            expertDynamics.add(expertDynamic);
        }

        return expertDynamics;
    }

    /**
     * Copies one media record. Every key, videoaddress included, must exist even for photos.
     */
    public PhotoVideoEntity parseSinglePhotoVideoEntity(JSONObject dataObj)
            throws Exception {
        PhotoVideoEntity photoVideoEntity = new PhotoVideoEntity();
        photoVideoEntity.setId(dataObj.getString("id"));
        photoVideoEntity.setUserid(dataObj.getString("userid"));
        photoVideoEntity.setImageaddbig(dataObj.getString("imageaddbig"));
        photoVideoEntity.setImageaddbighpx(dataObj.getString("imageaddbighpx"));
        photoVideoEntity.setImageaddbigwpx(dataObj.getString("imageaddbigwpx"));
        photoVideoEntity.setImageaddsmall(dataObj.getString("imageaddsmall"));
        photoVideoEntity.setImageaddsmallhpx(dataObj
                .getString("imageaddsmallhpx"));
        photoVideoEntity.setImageaddsmallwpx(dataObj
                .getString("imageaddsmallwpx"));
        photoVideoEntity.setVideoaddress(dataObj.getString("videoaddress"));
        photoVideoEntity.setType(dataObj.getString("type"));

        return photoVideoEntity;
    }

    /**
     * Passes each newsList element to parseSingleNewsInfo.
     */
    public List<Information> parseNewsList(JSONObject dataObj) throws Exception {
        List<Information> informationList = new ArrayList<Information>();
        JSONArray newsArray = dataObj.getJSONArray("newsList");
        for (int i = 0; i < newsArray.length(); i++) {
            JSONObject newsObj = newsArray.getJSONObject(i);
            Information information = parseSingleNewsInfo(newsObj);
            informationList.add(information);
        }

        return informationList;
    }

    /**
     * Takes the array itself rather than a wrapping object. Each element pairs newsInfo with the
     * author's userInfo, and both are required.
     */
    public List<NewsDetail> parseWonderfulNewsList(JSONArray newsArray) throws Exception {
        List<NewsDetail> newsDetailList = new ArrayList<NewsDetail>();
        for (int i = 0; i < newsArray.length(); i++) {
            NewsDetail newsDetail = new NewsDetail();
            JSONObject newsDetailObj = newsArray.getJSONObject(i);
            JSONObject newsObj = newsDetailObj.getJSONObject("newsInfo");
            Information information = parseSingleNewsInfo(newsObj);
            JSONObject userInfoObj = newsDetailObj.getJSONObject("userInfo");
            UserInfo userInfo = parseUserInfo(userInfoObj);
            newsDetail.setNewsInfo(information);
            newsDetail.setUserInfo(userInfo);
            newsDetailList.add(newsDetail);
        }
        return newsDetailList;
    }

    /**
     * Reads the array under the key "List", with a capital L, into ForumInfo entries whose counts
     * stay as text.
     */
    public List<ForumInfo> parseForumInfosList(JSONObject dataObj) throws Exception {
        List<ForumInfo> forumInfoList = new ArrayList<ForumInfo>();
        JSONArray newsArray = dataObj.getJSONArray("List");
        for (int i = 0; i < newsArray.length(); i++) {
            JSONObject forumInfoObj = newsArray.getJSONObject(i);
            ForumInfo forumInfo = new ForumInfo();
            forumInfo.setId(forumInfoObj.getString("id"));
            forumInfo.setCatagoryName(forumInfoObj.getString("catagoryName"));
            forumInfo.setCatagoryIcon(forumInfoObj.getString("catagoryIcon"));
            forumInfo.setDescribe(forumInfoObj.getString("describe"));
            forumInfo.setTotalNum(forumInfoObj.getString("totalNum"));
            forumInfoList.add(forumInfo);
        }
        return forumInfoList;
    }


    /**
     * Each gambitList element is one topic, with gambitId as its id. parseSingleTopicInfo reads
     * the same fields from one gambitInfo object.
     */
    public List<TopicInfo> parseTopicInfosList(JSONObject dataObj) throws Exception {
        List<TopicInfo> topicInfoList = new ArrayList<TopicInfo>();
        JSONArray newsArray = dataObj.getJSONArray("gambitList");
        for (int i = 0; i < newsArray.length(); i++) {
            JSONObject topicInfoObj = newsArray.getJSONObject(i);
            TopicInfo topicInfo = new TopicInfo();
            topicInfo.setTopicId(topicInfoObj.getString("gambitId"));
            topicInfo.setCategoryId(topicInfoObj.getString("categoryId"));
            topicInfo.setName(topicInfoObj.getString("name"));
            topicInfo.setDesc(topicInfoObj.getString("desc"));
            topicInfo.setSmallImage(topicInfoObj.getString("smallImage"));
            topicInfo.setBigImage(topicInfoObj.getString("bigImage"));
            topicInfo.setPageView(topicInfoObj.getString("pageView"));
            topicInfo.setGambitTotal(topicInfoObj.getString("gambitTotal"));
            topicInfo.setCreatetime(topicInfoObj.getString("createtime"));
            topicInfoList.add(topicInfo);
        }
        return topicInfoList;
    }

    public TopicInfo parseSingleTopicInfo(JSONObject dataObj) throws Exception {
        JSONObject topicInfoObj = dataObj.getJSONObject("gambitInfo");
        TopicInfo topicInfo = new TopicInfo();
        topicInfo.setTopicId(topicInfoObj.getString("gambitId"));
        topicInfo.setCategoryId(topicInfoObj.getString("categoryId"));
        topicInfo.setName(topicInfoObj.getString("name"));
        topicInfo.setDesc(topicInfoObj.getString("desc"));
        topicInfo.setSmallImage(topicInfoObj.getString("smallImage"));
        topicInfo.setBigImage(topicInfoObj.getString("bigImage"));
        topicInfo.setPageView(topicInfoObj.getString("pageView"));
        topicInfo.setGambitTotal(topicInfoObj.getString("gambitTotal"));
        topicInfo.setCreatetime(topicInfoObj.getString("createtime"));
        return topicInfo;
    }

    /**
     * Field parsing for each userList element is left to UserInfo.ParseData rather than
     * parseUserInfo, so the keys required here are set by that method.
     */
    public List<UserInfo> parseUserInfoList(JSONObject dataObj) throws Exception {
        List<UserInfo> userInfos = new ArrayList<UserInfo>();
        JSONArray userInfoArray = dataObj.getJSONArray("userList");
        for (int i = 0; i < userInfoArray.length(); i++) {
            UserInfo userInfo = new UserInfo();
            JSONObject jsonOBj = (JSONObject) userInfoArray.opt(i);
            userInfo.ParseData(jsonOBj);
            userInfos.add(userInfo);
        }
        return userInfos;
    }

    /**
     * Reads one news item. categoryId, editor, source and desc are optional and stay unset when
     * absent; all other keys are required.
     */
    public Information parseSingleNewsInfo(JSONObject newsObj) throws Exception {
        Information information = new Information();
        information.setNewsId(newsObj.getString("newsId"));
        information.setUserId(newsObj.getString("userId"));
        information.setCbId(newsObj.getString("cbId"));
        information.setCsId(newsObj.getString("csId"));
        information.setCarId(newsObj.getString("carId"));
        information.setType(newsObj.getString("type"));
        information.setPageView(newsObj.getString("pageView"));
        if (newsObj.has("categoryId"))
            information.setCategoryId(newsObj.getString("categoryId"));
        if (newsObj.has("editor"))
            information.setEditor(newsObj.getString("editor"));
        if (newsObj.has("source"))
            information.setSource(newsObj.getString("source"));
        information.setContentUrl(newsObj.getString("contentUrl"));
        information.setSmallImage(newsObj.getString("smallImage"));
        information.setTitle(newsObj.getString("title"));
        if (newsObj.has("desc"))
            information.setDesc(newsObj.getString("desc"));
        information.setNice(newsObj.getString("nice"));
        information.setBad(newsObj.getString("bad"));
        information.setWordsNum(newsObj.getString("wordsNum"));
        // createTime is converted by DateUtil.getDateByTimeStamp, and the converted text is what
        // Information keeps.
        String createTime = newsObj.getString("createTime");
        createTime = DateUtil.getDateByTimeStamp(createTime);
        information.setCreateTime(createTime);
        return information;
    }

    /**
     * Wraps one news item with its author. The userInfo object is fetched before the user id
     * check, so it must exist even for news that ends up with no user attached.
     */
    public NewsDetail parseNewsDetailInfo(JSONObject newsDetailObj) throws Exception {
        NewsDetail newsDetail = new NewsDetail();
        JSONObject newsInfoObj = newsDetailObj.getJSONObject("newsInfo");
        Information information = parseSingleNewsInfo(newsInfoObj);
        newsDetail.setNewsInfo(information);
        JSONObject userinfoOBJ = newsDetailObj.getJSONObject("userInfo");
        // A UserInfo is built only when the news has a user id other than "0"; for "0" the detail
        // carries no user at all.
        if (information.getUserId() != null && !information.getUserId().equals("0")) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(userinfoOBJ.getString("userId"));
            userInfo.setGender(userinfoOBJ.getString("gender"));
            userInfo.setNickName(userinfoOBJ.getString("nickName"));
            userInfo.setSmallIcon(userinfoOBJ.getString("smallIcon"));
            userInfo.setIcon(userinfoOBJ.getString("icon"));
            userInfo.setBirthday(userinfoOBJ.getString("birthday"));
            userInfo.setProvince(userinfoOBJ.getString("province"));
            userInfo.setCity(userinfoOBJ.getString("city"));
            userInfo.setTodayHeat(userinfoOBJ.getString("todayHeat"));
            userInfo.setLevel(userinfoOBJ.getString("level"));
            userInfo.setPhotoVerifyState(userinfoOBJ
                    .getString("photoVerifyState"));
            userInfo.setNowExposeCar(userinfoOBJ.getString("nowExposeCar"));
            userInfo.setCarVerifyState(userinfoOBJ.getString("carVerifyState"));
            userInfo.setUserType(userinfoOBJ.getString("userType"));
            userInfo.setStrData(userinfoOBJ.getString("strData"));
            userInfo.setFansNum(userinfoOBJ.getString("fansNum"));
            newsDetail.setUserInfo(userInfo);
        }
        return newsDetail;
    }

    /**
     * Builds a circle detail from three required parts: friendcircleInfo for the post, userInfo
     * for the poster through parseUserInfo, and friendcircleImage for the media. Post fields such
     * as highlight, stick and recommend stay as text.
     */
    public FriendCircleDetail parseFriendCircleDetailInfo(
            JSONObject friendCircleDetailObj) throws Exception {
        FriendCircleDetail friendCircleDetail = new FriendCircleDetail();
        FriendCircleInfo friendCircleInfo = new FriendCircleInfo();
        List<FriendCircleImage> imageList = new ArrayList<FriendCircleImage>();

        JSONObject friendcircleInfoObj = friendCircleDetailObj
                .getJSONObject("friendcircleInfo");
        friendCircleInfo.setUserid(friendcircleInfoObj.getString("userid"));
        friendCircleInfo.setPraisenum(friendcircleInfoObj
                .getString("praisenum"));
        friendCircleInfo.setWordsNum(friendcircleInfoObj.getString("wordsNum"));
        friendCircleInfo.setId(friendcircleInfoObj.getString("id"));
        friendCircleInfo.setForumCataId(friendcircleInfoObj
                .getString("forumCataId"));
        friendCircleInfo.setTitle(friendcircleInfoObj.getString("title"));
        friendCircleInfo.setDescribe(friendcircleInfoObj.getString("describe"));
        friendCircleInfo
                .setRecommend(friendcircleInfoObj.getString("recommend"));
        friendCircleInfo
                .setCreatetime(friendcircleInfoObj.getString("createtime"));
        friendCircleInfo.setHighlight(friendcircleInfoObj.getString("highlight"));
        friendCircleInfo.setStick(friendcircleInfoObj.getString("stick"));
        friendCircleInfo
                .setUpdatetime(friendcircleInfoObj.getString("updatetime"));
        friendCircleDetail.setFriendCircleInfo(friendCircleInfo);

        JSONObject userInfoObj = friendCircleDetailObj
                .getJSONObject("userInfo");
        UserInfo userInfo = parseUserInfo(userInfoObj);
        friendCircleDetail.setUserInfo(userInfo);

        JSONArray friendcircleimageArray = friendCircleDetailObj
                .getJSONArray("friendcircleImage");
        for (int i = 0; i < friendcircleimageArray.length(); i++) {
            JSONObject friendcircleimageOBJ = friendcircleimageArray
                    .getJSONObject(i);
            FriendCircleImage friendCircleImage = new FriendCircleImage();
            friendCircleImage.setFriendcircleimageID(friendcircleimageOBJ
                    .getString("id"));
            friendCircleImage.setImageaddsmall(friendcircleimageOBJ
                    .getString("imageaddsmall"));
            friendCircleImage.setImageaddbig(friendcircleimageOBJ
                    .getString("imageaddbig"));
            // describe is optional per image, and the stored size is the small image's only.
            if (friendcircleimageOBJ.has("describe")) {
                friendCircleImage.setDescribe(friendcircleimageOBJ
                        .getString("describe"));
            }
            friendCircleImage.setType(friendcircleimageOBJ.getString("type"));
            friendCircleImage.setVideoaddress(friendcircleimageOBJ
                    .getString("videoaddress"));
            Double width = Double.parseDouble(friendcircleimageOBJ
                    .getString("imageaddsmallwpx"));
            Double height = Double.parseDouble(friendcircleimageOBJ
                    .getString("imageaddsmallhpx"));
            PhotoSize photoSize = new PhotoSize(width, height);
            friendCircleImage.setPhotoSize(photoSize);

            imageList.add(friendCircleImage);
        }
        friendCircleDetail.setImageList(imageList);
        return friendCircleDetail;
    }

    /**
     * Reads a question from gambitArticleInfo, its asker from userInfo, and its images with both
     * size pairs. The answer count is read with getInt, while the other fields stay text.
     */
    public QuestionDetail parseQuestionDetailInfo(JSONObject questionDetailObj)
            throws Exception {
        QuestionDetail questionDetail = new QuestionDetail();
        InternetImage internetImage;
        List<InternetImage> imageList = new ArrayList<InternetImage>();

        JSONObject gambitArticleInfo = questionDetailObj
                .getJSONObject("gambitArticleInfo");
        questionDetail.setId(gambitArticleInfo.getString("articleId"));
        questionDetail.setUserId(gambitArticleInfo.getString("userId"));
        questionDetail.setTitle(gambitArticleInfo.getString("title"));
        questionDetail.setDesc(gambitArticleInfo.getString("content"));
        questionDetail.setAnswerNum(gambitArticleInfo.getInt("articleWordsNum"));
        questionDetail.setCreateTime(gambitArticleInfo.getString("createTime"));

        JSONObject userInfoObj = questionDetailObj.getJSONObject("userInfo");
        UserInfo userInfo = parseUserInfo(userInfoObj);
        questionDetail.setUserInfo(userInfo);

        JSONArray articleImages = gambitArticleInfo
                .getJSONArray("articleImages");
        for (int i = 0; i < articleImages.length(); i++) {
            JSONObject articleImageOBJ = articleImages.getJSONObject(i);
            internetImage = new InternetImage();
            internetImage.setImageaddsmall(articleImageOBJ
                    .getString("imageaddsmall"));
            internetImage.setImageaddsmallwpx(articleImageOBJ
                    .getString("imageaddsmallwpx"));
            internetImage.setImageaddsmallhpx(articleImageOBJ
                    .getString("imageaddsmallhpx"));
            internetImage.setImageaddbig(articleImageOBJ
                    .getString("imageaddbig"));
            internetImage
                    .setImageaddbigwpx(articleImageOBJ
                            .getString("imageaddbigwpx"));
            internetImage
                    .setImageaddbighpx(articleImageOBJ
                            .getString("imageaddbighpx"));
            if (articleImageOBJ.has("describe")) {
                internetImage.setDescribe(articleImageOBJ.getString("describe"));
            }
            imageList.add(internetImage);
        }
        questionDetail.setImageList(imageList);
        return questionDetail;
    }

    /**
     * Each carSeries element is one maker with a name and a list array. parseMakerCarSeries reads
     * the list, and parseInternetImages in turn reads each series' coverImages.
     */
    public List<CarMaker> parseCarMakerListInfo(JSONObject dataJsonObj)
            throws Exception {
        List<CarMaker> carMakerList = new ArrayList<CarMaker>();
        JSONObject makerJson;
        CarMaker carmaker;
        final JSONArray series = dataJsonObj.getJSONArray("carSeries");
        for (int i = 0; i < series.length(); i++) {
            makerJson = series.getJSONObject(i);
            carmaker = new CarMaker();
            carmaker.setMakerName(makerJson.getString("maker"));
            List<MakerCarSeries> makerCarSeriesList = parseMakerCarSeries(makerJson.getJSONArray("list"));
            carmaker.setCarSeries(makerCarSeriesList);
            carMakerList.add(carmaker);

        }
        return carMakerList;
    }

    /**
     * Each series stores its own maker text and price range as text. The cover images go through
     * parseInternetImages, so every image needs both URLs and both size pairs.
     */
    private List<MakerCarSeries> parseMakerCarSeries(
            JSONArray makerCarSeriesList) throws Exception {
        List<MakerCarSeries> carSeriesList = new ArrayList<MakerCarSeries>();
        MakerCarSeries carSeries;

        for (int i = 0; i < makerCarSeriesList.length(); i++) {
            JSONObject makerCarSeries = makerCarSeriesList.getJSONObject(i);

            carSeries = new MakerCarSeries();
            carSeries.setMakerName(makerCarSeries.getString("maker"));
            carSeries.setCbId(makerCarSeries.getString("cbId"));
            carSeries.setCsId(makerCarSeries.getString("csId"));
            carSeries.setCsName(makerCarSeries.getString("csName"));
            carSeries.setLevel(makerCarSeries.getString("level"));
            carSeries.setMinPrice(makerCarSeries.getString("minPrice"));
            carSeries.setMaxPrice(makerCarSeries.getString("maxPrice"));

            List<InternetImage> images = parseInternetImages(makerCarSeries
                    .getJSONArray("coverImages"));
            carSeries.setImages(images);

            carSeriesList.add(carSeries);
        }
        return carSeriesList;
    }

    /**
     * Reads one series from carSeries, with its counts kept as text. coverImages become the show
     * images, while showImagesNum is stored as given rather than taken from the list size.
     */
    public CarSeriesDetail parseCarSeriesDetail(JSONObject dataObj) throws Exception {
        CarSeriesDetail seriesDetail = new CarSeriesDetail();

        JSONObject detailObj = dataObj.getJSONObject("carSeries");

        seriesDetail.setCsId(detailObj.getString("csId"));
        seriesDetail.setCbId(detailObj.getString("cbId"));
        seriesDetail.setCsName(detailObj.getString("csName"));
        seriesDetail.setMinPrice(detailObj.getString("minPrice"));
        seriesDetail.setMaxPrice(detailObj.getString("maxPrice"));
        seriesDetail.setMaker(detailObj.getString("maker"));
        seriesDetail.setLevel(detailObj.getString("level"));
        seriesDetail.setGeneralNewsTotal(detailObj.getString("generalNewsTotal"));
        seriesDetail.setVideoNewsTotal(detailObj.getString("videoNewsTotal"));
        seriesDetail.setCarCommentTotal(detailObj.getString("carCommentTotal"));
        seriesDetail.setShowImagesNum(detailObj.getString("showImagesNum"));

        List<InternetImage> images = parseInternetImages(detailObj
                .getJSONArray("coverImages"));
        seriesDetail.setShowImages(images);
        return seriesDetail;
    }

    /**
     * Converts an image array into InternetImage entries with both URLs and both size pairs.
     * Unlike the question and answer parsers, it does not read describe.
     */
    public List<InternetImage> parseInternetImages(JSONArray coverImages)
            throws Exception {
        List<InternetImage> images = new ArrayList<InternetImage>();
        InternetImage image;

        for (int i = 0; i < coverImages.length(); i++) {
            JSONObject imageObj = coverImages.getJSONObject(i);

            image = new InternetImage();
            image.setImageaddsmall(imageObj.getString("imageaddsmall"));
            image.setImageaddsmallwpx(imageObj.getString("imageaddsmallwpx"));
            image.setImageaddsmallhpx(imageObj.getString("imageaddsmallhpx"));
            image.setImageaddbig(imageObj.getString("imageaddbig"));
            image.setImageaddbigwpx(imageObj.getString("imageaddbigwpx"));
            image.setImageaddbighpx(imageObj.getString("imageaddbighpx"));
            images.add(image);

        }

        return images;
    }

    /**
     * Reads each carModels element into a CarModel. The price and the three carParam values are
     * copied as plain text, with none of the URL decoding used in parseCarParamsDetailInfo.
     */
    public List<CarModel> parseCarModelList(JSONObject modelListJsonObj)
            throws Exception {
        final JSONArray modelListJsonArray = modelListJsonObj
                .getJSONArray("carModels");
        List<CarModel> carModels = new ArrayList<CarModel>();
        CarModel carModel;
        JSONObject carModelJson;
        for (int i = 0; i < modelListJsonArray.length(); i++) {
            carModelJson = modelListJsonArray.getJSONObject(i);
            carModel = new CarModel();
            carModel.setCmId(carModelJson.getString("cmId"));
            carModel.setCsId(carModelJson.getString("csId"));
            carModel.setCbId(carModelJson.getString("cbId"));
            carModel.setCmName(carModelJson.getString("cmName"));
            carModel.setFormalPrice(carModelJson.getString("formalPrice"));
            carModel.setCarParam1(carModelJson.getString("carParam1"));
            carModel.setCarParam2(carModelJson.getString("carParam2"));
            carModel.setCarParam3(carModelJson.getString("carParam3"));
            carModels.add(carModel);
        }
        return carModels;
    }
}
