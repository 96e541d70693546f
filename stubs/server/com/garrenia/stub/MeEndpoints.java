package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): what the user keeps under "me", as the
 * profile, car, album, authentication and comment screens read and change it: the head picture
 * (user/modIcon), the user's cars ("userCars"), photos and videos ("userFiles"), the comments
 * others left on the user's things ("commentNotices", seeded and added by noticeComment), and
 * expert and talent applications ("expertApplications"). Every path here needs a session.
 */
public class MeEndpoints {

    /** Car states as the car screens read them: "0" not verified, "2" under review, "1" verified. */
    static final String CAR_UNVERIFIED = "0";
    static final String CAR_PENDING = "2";
    static final String CAR_VERIFIED = "1";

    private final BackendState state;
    private final UploadStore store;
    private int lastId = 0;

    /** The seeded cars ("userCars") go into their owners' self info. */
    public MeEndpoints(BackendState state, UploadStore store) {
        this.state = state;
        this.store = store;
        try {
            for (JSONObject car : state.table("userCars")) {
                Account owner = state.account(car.getString("userid"));
                if (owner != null) {
                    syncCars(owner);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("seeded userCars: " + e.getMessage(), e);
        }
    }

    public void addTo(Backend backend) {
        backend.add("user/modIcon", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return modIcon(call);
            }
        });
        backend.add("car/addCar_v4", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return addCar(call);
            }
        });
        backend.add("car/reVerify", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return reVerify(call);
            }
        });
        backend.add("car/deleteCar", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return deleteCar(call);
            }
        });
        backend.add("car/getCarList_v3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return carList(call);
            }
        });
        backend.add("user/getCarInfo", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return carInfo(call);
            }
        });
        backend.add("user/delCar", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return deleteCar(call);
            }
        });
        backend.add("user/modCar", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return modCar(call);
            }
        });
        backend.add("user/showCar", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return showCar(call);
            }
        });
        backend.add("user/exposeCar", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return exposeCar(call);
            }
        });
        backend.add("user/carPhotoOP", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return carPhoto(call);
            }
        });
        backend.add("user/verifyCar", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return verifyCar(call);
            }
        });
        backend.add("upload/carPhoto", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return upload(call, "car");
            }
        });
        backend.add("upload/verifyCarCert", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return upload(call, "car");
            }
        });
        backend.add("user/uploadBigImage", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return uploadCarImage(call);
            }
        });
        backend.add("user/delImage", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return deleteCarImage(call);
            }
        });
        backend.add("user/addUserFiles_v4_3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return addFiles(call);
            }
        });
        backend.add("user/getUserFiles_v4_3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return files(call);
            }
        });
        backend.add("user/delUserFiles_v4_3", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return deleteFiles(call);
            }
        });
        backend.add("user/getUserAllComment", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return comments(call);
            }
        });
        backend.add("user/expertAuthentication", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return expertAuthentication(call);
            }
        });
    }

    /**
     * The head picture as file "imageFile". The stand-in approves it at once, so the checked
     * copies are the same file; the four picture fields come back in selfChanged.
     */
    JSONObject modIcon(Call call) throws Failure, JSONException {
        Account account = call.account();
        Call.Upload picture = call.file("imageFile");
        if (picture == null) {
            throw new Failure(Backend.ERR_PARAM, "头像不可为空");
        }
        String iconUrl = state.fileUrl(store.add("icon/" + account.userId, picture));
        for (String key : new String[]{"smallIcon", "icon", "verifySmallIcon", "verifyIcon"}) {
            account.userData.put(key, iconUrl);
            call.changed(key, iconUrl);
        }
        return new JSONObject();
    }

    /**
     * carId (the series), cmId, ident and carcertificate (the URLs of the ID card and the car's
     * licence in the upload store): adds a car waiting for review. Answers {id}.
     * With carId alone (the my-cars tab): a model goes on the user's first car without one (a new
     * car when there is none); any other value adds a car without a model, not verified, for the
     * user to pick its model.
     */
    JSONObject addCar(Call call) throws Failure, JSONException {
        Account account = call.account();
        String carId = call.required("carId");
        if (call.param("cmId") == null) {
            JSONObject model = model(carId);
            JSONObject car = null;
            for (JSONObject own : state.table("userCars")) {
                if (model != null && car == null && own.getString("userid").equals(account.userId)
                        && own.getString("cmid").isEmpty()) {
                    car = own;
                }
            }
            if (car == null) {
                car = newCar(account, "", "", "", "", CAR_UNVERIFIED);
            }
            if (model != null) {
                car.put("carid", model.getString("csId"));
                car.put("cmid", model.getString("cmId"));
            }
            syncCars(account);
            return new JSONObject().put("id", car.getString("id"));
        }
        String cmId = call.required("cmId");
        String ident = call.required("ident");
        String certificate = call.required("carcertificate");
        if (model(cmId) == null || !model(cmId).getString("csId").equals(carId)) {
            throw new Failure(Backend.ERR_PARAM, "车型不存在");
        }
        JSONObject car = newCar(account, carId, cmId, ident, certificate, CAR_PENDING);
        syncCars(account);
        JSONObject data = new JSONObject();
        data.put("id", car.getString("id"));
        return data;
    }

    /** A new row of the user's cars, added to "userCars". */
    private JSONObject newCar(Account account, String carId, String cmId, String ident, String certificate,
            String verifyState) throws JSONException {
        JSONObject car = new JSONObject();
        car.put("id", nextId());
        car.put("userid", account.userId);
        car.put("carid", carId);
        car.put("cmid", cmId);
        car.put("carcertificate", certificate);
        car.put("idcard", ident);
        car.put("verifystate", verifyState);
        for (String key : new String[]{"buytime", "carprice", "grade", "gradedetail", "smallimage", "bigimage",
                "carCommentId"}) {
            car.put(key, "");
        }
        car.put("hascomment", "0");
        car.put("showcar", "0");
        car.put("carstatus", "");
        car.put("image", new JSONArray());
        state.table("userCars").add(car);
        return car;
    }

    /**
     * id, ident, carcertificate: sends one of the user's cars back for review with new papers.
     */
    JSONObject reVerify(Call call) throws Failure, JSONException {
        JSONObject car = ownCar(call, call.required("id"));
        car.put("idcard", call.required("ident"));
        car.put("carcertificate", call.required("carcertificate"));
        car.put("verifystate", CAR_PENDING);
        syncCars(call.account());
        return new JSONObject();
    }

    /**
     * usercarid: removes one of the user's cars (car/deleteCar and user/delCar). Without it (the
     * my-cars tab): index, the car's place in the user's list. The car on show stays on show; when
     * it is the car removed, none is.
     */
    JSONObject deleteCar(Call call) throws Failure, JSONException {
        JSONObject car = call.param("usercarid") == null ? carAt(call) : ownCar(call, call.required("usercarid"));
        state.table("userCars").remove(car);
        syncCars(call.account());
        if (shown(car)) {
            call.changed("nowExposeCar", "0");
        }
        return new JSONObject();
    }

    /**
     * userId (empty for the user's own): answers {nowExposeCar, nowExposeCmid, cars: [{baseinfo}]},
     * nowExposeCar being the series of the car the user shows ("0" when none) and nowExposeCmid
     * its model ("" when none).
     */
    JSONObject carList(Call call) throws Failure, JSONException {
        Account account = owner(call, call.param("userId"));
        String exposedModel = "";
        JSONArray cars = new JSONArray();
        for (JSONObject car : state.table("userCars")) {
            if (car.getString("userid").equals(account.userId)) {
                cars.put(new JSONObject().put("baseinfo", car));
                if (shown(car)) {
                    exposedModel = car.getString("cmid");
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("nowExposeCar", account.userData.getString("nowExposeCar"));
        data.put("nowExposeCmid", exposedModel);
        data.put("cars", cars);
        return data;
    }

    /**
     * userId: answers {cars: [{baseinfo, usercarcom}]}, the user's cars as the my-car screen reads
     * them, each with showcar "1" for the car shown, its photos under image, its rating under
     * gradedetail and the rating's words under gradewordsdetail; usercarcom is the
     * car's own review (see CarCommentEndpoints), empty while the car has none.
     */
    JSONObject carInfo(Call call) throws Failure, JSONException {
        Account account = owner(call, call.param("userId"));
        JSONArray cars = new JSONArray();
        for (JSONObject car : state.table("userCars")) {
            if (car.getString("userid").equals(account.userId)) {
                JSONObject baseinfo = new JSONObject(car.toString());
                baseinfo.put("showcar", shown(car) ? "1" : "0");
                JSONObject words = new JSONObject();
                for (String key : new String[]{"kj", "dl", "ck", "hy", "wg", "ls", "ssx", "xjb"}) {
                    words.put(key, "");
                }
                baseinfo.put("gradewordsdetail", car.optString("gradewordsdetail", words.toString()));
                JSONObject review = new JSONObject();
                for (JSONObject com : state.table("userCarComs")) {
                    if (com.getString("usercarid").equals(car.getString("id"))) {
                        review = new JSONObject(com.toString());
                        review.remove("images");
                    }
                }
                cars.put(new JSONObject().put("baseinfo", baseinfo).put("usercarcom", review));
            }
        }
        JSONObject data = new JSONObject();
        data.put("cars", cars);
        return data;
    }

    /**
     * id and either the car's licence as file "myfile", which sends the car back for review, or
     * carid, a new series for it. Without id (the my-cars tab): index, the car's place in the
     * user's list, and info, a JSON object of carStatus (the state text) and/or carId (a model).
     */
    JSONObject modCar(Call call) throws Failure, JSONException {
        Account account = call.account();
        if (call.param("id") == null) {
            JSONObject car = carAt(call);
            JSONObject info;
            try {
                info = new JSONObject(call.required("info"));
            } catch (JSONException e) {
                throw new Failure(Backend.ERR_PARAM, "参数info格式错误");
            }
            if (info.has("carStatus")) {
                car.put("carstatus", info.getString("carStatus"));
            }
            if (info.has("carId")) {
                JSONObject model = model(info.getString("carId"));
                if (model == null) {
                    throw new Failure(Backend.ERR_PARAM, "车型不存在");
                }
                car.put("cmid", model.getString("cmId"));
                car.put("carid", model.getString("csId"));
            }
            syncCars(account);
            return new JSONObject();
        }
        JSONObject car = ownCar(call, call.required("id"));
        Call.Upload licence = call.file("myfile");
        if (licence != null) {
            car.put("carcertificate", state.fileUrl(store.add("car/" + account.userId, licence)));
            car.put("verifystate", CAR_PENDING);
        } else {
            String carId = call.required("carid");
            boolean known = false;
            for (JSONObject series : state.table("series")) {
                known |= series.getString("csId").equals(carId);
            }
            if (!known) {
                throw new Failure(Backend.ERR_PARAM, "车系不存在");
            }
            car.put("carid", carId);
        }
        syncCars(account);
        return new JSONObject();
    }

    /**
     * usercarid: shows one of the user's verified cars on the profile (see expose).
     */
    JSONObject showCar(Call call) throws Failure, JSONException {
        return expose(call, ownCar(call, call.required("usercarid")));
    }

    /**
     * index: shows the user's car at that place in the list on the profile (see expose).
     */
    JSONObject exposeCar(Call call) throws Failure, JSONException {
        return expose(call, carAt(call));
    }

    /**
     * Puts a verified car of the user on show: it alone of the user's cars has showcar "1". Its
     * series comes back as nowExposeCar in selfChanged.
     */
    private JSONObject expose(Call call, JSONObject shown) throws Failure, JSONException {
        Account account = call.account();
        if (!shown.getString("verifystate").equals(CAR_VERIFIED)) {
            throw new Failure(Backend.ERR_PARAM, "未完成认证不可展示");
        }
        for (JSONObject car : state.table("userCars")) {
            if (car.getString("userid").equals(account.userId)) {
                car.put("showcar", car == shown ? "1" : "0");
            }
        }
        syncCars(account);
        call.changed("nowExposeCar", shown.getString("carid"));
        return new JSONObject();
    }

    /**
     * The place in the user's list of the car on show, as user/selfInfo answers nowExposeCar for
     * the my-cars tab; "-1" when none is.
     */
    static String exposedPlace(BackendState state, Account account) throws JSONException {
        int place = 0;
        for (JSONObject car : state.table("userCars")) {
            if (car.getString("userid").equals(account.userId)) {
                if (shown(car)) {
                    return String.valueOf(place);
                }
                place++;
            }
        }
        return "-1";
    }

    /** Whether the car is the one its owner shows (seeded cars show none). */
    private static boolean shown(JSONObject car) {
        return car.optString("showcar").equals("1");
    }

    /**
     * index, op ("1" add, "2" delete), photoUrl and smallPhotoUrl (URLs in the upload store): adds
     * a photo to the car at that place in the user's list, or deletes the one with that photoUrl.
     */
    JSONObject carPhoto(Call call) throws Failure, JSONException {
        JSONObject car = carAt(call);
        String op = call.required("op");
        String photoUrl = call.required("photoUrl");
        JSONArray images = car.getJSONArray("image");
        if (op.equals("1")) {
            JSONObject image = new JSONObject();
            image.put("id", nextId());
            image.put("imageaddbig", photoUrl);
            image.put("imageaddsmall", call.required("smallPhotoUrl"));
            image.put("createtime", CommunityEndpoints.now());
            images.put(image);
        } else if (op.equals("2")) {
            JSONArray kept = new JSONArray();
            for (int i = 0; i < images.length(); i++) {
                if (!images.getJSONObject(i).getString("imageaddbig").equals(photoUrl)) {
                    kept.put(images.getJSONObject(i));
                }
            }
            car.put("image", kept);
        } else {
            throw new Failure(Backend.ERR_PARAM, "参数op错误");
        }
        syncCars(call.account());
        return new JSONObject();
    }

    /**
     * index, photoUrl (the car's licence in the upload store): sends the car at that place in the
     * user's list for review.
     */
    JSONObject verifyCar(Call call) throws Failure, JSONException {
        JSONObject car = carAt(call);
        car.put("carcertificate", call.required("photoUrl"));
        car.put("verifystate", CAR_PENDING);
        syncCars(call.account());
        return new JSONObject();
    }

    /**
     * type "4" (a photo of one of the user's cars), id (that car), describe and the picture as
     * file "myfile[]": adds the photo to the car. Answers {imageinfo: [{id, bigimageurl,
     * smallimageurl}]}; the stand-in keeps one picture, so both URLs are the same.
     */
    JSONObject uploadCarImage(Call call) throws Failure, JSONException {
        Account account = call.account();
        if (!"4".equals(call.param("type"))) {
            throw new Failure(Backend.ERR_PARAM, "参数type错误");
        }
        JSONObject car = ownCar(call, call.required("id"));
        Call.Upload picture = call.file("myfile[]");
        if (picture == null) {
            throw new Failure(Backend.ERR_PARAM, "没有收到图片");
        }
        String url = state.fileUrl(store.add("car/" + account.userId, picture));
        JSONObject image = new JSONObject();
        image.put("id", nextId());
        image.put("imageaddbig", url);
        image.put("imageaddsmall", url);
        car.getJSONArray("image").put(image);
        syncCars(account);
        JSONObject info = new JSONObject();
        info.put("id", image.getString("id"));
        info.put("bigimageurl", url);
        info.put("smallimageurl", url);
        return new JSONObject().put("imageinfo", new JSONArray().put(info));
    }

    /**
     * id: deletes that photo from the user's cars.
     */
    JSONObject deleteCarImage(Call call) throws Failure, JSONException {
        Account account = call.account();
        String id = call.required("id");
        for (JSONObject car : state.table("userCars")) {
            JSONArray images = car.getJSONArray("image");
            for (int i = 0; i < images.length(); i++) {
                if (car.getString("userid").equals(account.userId) && images.getJSONObject(i).getString("id").equals(id)) {
                    images.remove(i);
                    syncCars(account);
                    return new JSONObject();
                }
            }
        }
        throw new Failure(Backend.ERR_PARAM, "图片不存在");
    }

    /**
     * A picture as file "myfile", kept under {folder}/{userId}/: answers {url}.
     */
    JSONObject upload(Call call, String folder) throws Failure, JSONException {
        Account account = call.account();
        Call.Upload picture = call.file("myfile");
        if (picture == null) {
            throw new Failure(Backend.ERR_PARAM, "没有收到图片");
        }
        JSONObject data = new JSONObject();
        data.put("url", state.fileUrl(store.add(folder + "/" + account.userId, picture)));
        return data;
    }

    /**
     * files: a JSON array of {imageaddbig, imageaddbigwpx, imageaddbighpx, imageaddsmall,
     * imageaddsmallwpx, imageaddsmallhpx, videoaddress, type ("1" photo, "2" video)}, files the
     * app has put in the upload store. Answers {ids}.
     */
    JSONObject addFiles(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONArray files;
        try {
            files = new JSONArray(call.required("files"));
        } catch (JSONException e) {
            throw new Failure(Backend.ERR_PARAM, "参数files格式错误");
        }
        JSONArray ids = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            JSONObject given = files.getJSONObject(i);
            String type = given.optString("type");
            if (!type.equals("1") && !type.equals("2")) {
                throw new Failure(Backend.ERR_PARAM, "文件类型错误");
            }
            JSONObject file = new JSONObject();
            file.put("id", nextId());
            file.put("userid", account.userId);
            for (String key : new String[]{"imageaddbig", "imageaddbigwpx", "imageaddbighpx", "imageaddsmall",
                    "imageaddsmallwpx", "imageaddsmallhpx", "videoaddress"}) {
                file.put(key, given.optString(key));
            }
            file.put("type", type);
            file.put("createtime", CommunityEndpoints.now());
            state.table("userFiles").add(0, file);
            ids.put(file.getString("id"));
        }
        JSONObject data = new JSONObject();
        data.put("ids", ids);
        return data;
    }

    /**
     * type ("1" photos, "2" videos, "" both), userId (empty for the user's own), index, num:
     * answers {userFiles}, newest first.
     */
    JSONObject files(Call call) throws Failure, JSONException {
        Account account = owner(call, call.param("userId"));
        String type = call.param("type") == null ? "" : call.param("type");
        int index = number(call, "index");
        int num = number(call, "num");
        List<JSONObject> matching = new ArrayList<JSONObject>();
        for (JSONObject file : state.table("userFiles")) {
            if (file.getString("userid").equals(account.userId) && (type.isEmpty() || file.getString("type").equals(type))) {
                matching.add(file);
            }
        }
        JSONArray page = new JSONArray();
        for (int i = index; i < matching.size() && i < index + num; i++) {
            page.put(matching.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("userFiles", page);
        return data;
    }

    /**
     * fileIdList: a JSON array of the ids of the user's own files to delete.
     */
    JSONObject deleteFiles(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONArray ids;
        try {
            ids = new JSONArray(call.required("fileIdList"));
        } catch (JSONException e) {
            throw new Failure(Backend.ERR_PARAM, "参数fileIdList格式错误");
        }
        List<String> wanted = new ArrayList<String>();
        for (int i = 0; i < ids.length(); i++) {
            wanted.add(ids.getString(i));
        }
        for (Iterator<JSONObject> files = state.table("userFiles").iterator(); files.hasNext(); ) {
            JSONObject file = files.next();
            if (file.getString("userid").equals(account.userId) && wanted.contains(file.getString("id"))) {
                files.remove();
            }
        }
        return new JSONObject();
    }

    /**
     * index, num: answers {comment: [{commentrecord, fuserinfo}]}, the comments left on the
     * user's things, newest first, each with who left it; the user has now read them all.
     */
    JSONObject comments(Call call) throws Failure, JSONException {
        Account account = call.account();
        int index = number(call, "index");
        int num = number(call, "num");
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject notice : state.table("commentNotices")) {
            if (notice.getString("tuserid").equals(account.userId)) {
                mine.add(0, notice);
            }
        }
        JSONArray page = new JSONArray();
        for (int i = index; i < mine.size() && i < index + num; i++) {
            JSONObject notice = mine.get(i);
            Account from = state.account(notice.getString("fuserid"));
            JSONObject entry = new JSONObject();
            entry.put("commentrecord", new JSONObject(notice.toString()));
            entry.put("fuserinfo", from == null ? new JSONObject() : from.userData);
            page.put(entry);
            notice.put("readstatu", "1");
        }
        JSONObject data = new JSONObject();
        data.put("comment", page);
        return data;
    }

    /**
     * Tells the owner (tuserid) of a thing that another user (fuserid) commented on it: a row of
     * "commentNotices", unread. type is what a tap on it opens (JumpHelperUtils: "71" a news item,
     * "73" a video news item, "81" a review's article, "101" a post), typeid that thing's id and
     * imageurl its picture. A comment on one's own thing tells nobody.
     */
    static void noticeComment(BackendState state, String fuserid, String tuserid, String type, String typeid,
                              String imageurl) throws JSONException {
        if (fuserid.equals(tuserid) || state.account(tuserid) == null) {
            return;
        }
        int lastId = 0;
        for (JSONObject notice : state.table("commentNotices")) {
            lastId = Math.max(lastId, Integer.parseInt(notice.getString("id")));
        }
        JSONObject notice = new JSONObject();
        notice.put("id", String.valueOf(lastId + 1));
        notice.put("fuserid", fuserid);
        notice.put("tuserid", tuserid);
        notice.put("typeid", typeid);
        notice.put("type", type);
        notice.put("imageurl", imageurl);
        notice.put("readstatu", "0");
        notice.put("createtime", String.valueOf(System.currentTimeMillis() / 1000));
        state.table("commentNotices").add(notice);
    }

    /**
     * name, phone, ident, email, series, desc, authType ("1" expert, "2" talent) and for an
     * expert image (a JSON array of uploaded pictures): keeps the application for review; the
     * user's expertStatus becomes "2" (expert) or "4" (talent), waiting, as the screens set it.
     */
    JSONObject expertAuthentication(Call call) throws Failure, JSONException {
        Account account = call.account();
        String authType = call.required("authType");
        if (!authType.equals("1") && !authType.equals("2")) {
            throw new Failure(Backend.ERR_PARAM, "认证类型错误");
        }
        JSONObject application = new JSONObject();
        application.put("userId", account.userId);
        application.put("authType", authType);
        for (String key : new String[]{"name", "phone", "ident", "email", "series", "desc"}) {
            application.put(key, call.required(key));
        }
        application.put("image", call.param("image") == null ? "[]" : call.param("image"));
        state.table("expertApplications").add(application);
        String status = authType.equals("1") ? "2" : "4";
        account.userData.put("expertStatus", status);
        call.changed("expertStatus", status);
        return new JSONObject();
    }

    /** The account named by a userId parameter, or the session's when it is empty. */
    private Account owner(Call call, String userId) throws Failure {
        Account self = call.account();
        if (userId == null || userId.isEmpty()) {
            return self;
        }
        Account account = state.account(userId);
        if (account == null) {
            throw new Failure(Backend.ERR_NO_ACCOUNT, "用户不存在");
        }
        return account;
    }

    private JSONObject ownCar(Call call, String id) throws Failure, JSONException {
        Account account = call.account();
        for (JSONObject car : state.table("userCars")) {
            if (car.getString("id").equals(id) && car.getString("userid").equals(account.userId)) {
                return car;
            }
        }
        throw new Failure(Backend.ERR_PARAM, "车辆不存在");
    }

    /** The user's car at the place the parameter index names in the list of the user's cars. */
    private JSONObject carAt(Call call) throws Failure, JSONException {
        Account account = call.account();
        int index = number(call, "index");
        for (JSONObject car : state.table("userCars")) {
            if (car.getString("userid").equals(account.userId) && index-- == 0) {
                return car;
            }
        }
        throw new Failure(Backend.ERR_PARAM, "车辆不存在");
    }

    /**
     * Writes the user's cars into the self info's "cars", JSON text of {cars: [{carId (the
     * model), carPics ([{n, s}] as text), carCertificate, verifyState, carStatus}]}, as the
     * my-cars tab reads it, and the series of the car on show ("0" when none) into its
     * "nowExposeCar", as the login and the others' views of the user read it.
     */
    private void syncCars(Account account) throws JSONException {
        JSONArray cars = new JSONArray();
        String exposed = "0";
        for (JSONObject car : state.table("userCars")) {
            if (car.getString("userid").equals(account.userId)) {
                if (shown(car)) {
                    exposed = car.getString("carid");
                }
                JSONArray pics = new JSONArray();
                JSONArray images = car.getJSONArray("image");
                for (int i = 0; i < images.length(); i++) {
                    pics.put(new JSONObject().put("n", images.getJSONObject(i).getString("imageaddbig"))
                            .put("s", images.getJSONObject(i).getString("imageaddsmall")));
                }
                JSONObject entry = new JSONObject();
                entry.put("carId", car.getString("cmid"));
                entry.put("carPics", pics.toString());
                entry.put("carCertificate", car.getString("carcertificate"));
                entry.put("verifyState", car.getString("verifystate"));
                entry.put("carStatus", car.getString("carstatus"));
                cars.put(entry);
            }
        }
        account.userData.put("cars", new JSONObject().put("cars", cars).toString());
        account.userData.put("nowExposeCar", exposed);
    }

    private JSONObject model(String cmId) throws JSONException {
        for (JSONObject model : state.table("models")) {
            if (model.getString("cmId").equals(cmId)) {
                return model;
            }
        }
        return null;
    }

    private String nextId() {
        return String.valueOf(++lastId);
    }

    private static int number(Call call, String name) throws Failure {
        try {
            return Integer.parseInt(call.required(name));
        } catch (NumberFormatException e) {
            throw new Failure(Backend.ERR_PARAM, "参数" + name + "格式错误");
        }
    }
}
