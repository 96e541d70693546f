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
 * others left on the user's things ("commentNotices", seeded), and expert and talent applications
 * ("expertApplications"). Every path here needs a session.
 */
public class MeEndpoints {

    /** Car states as the car screens read them: "2" under review, "1" verified. */
    static final String CAR_PENDING = "2";
    static final String CAR_VERIFIED = "1";

    private final BackendState state;
    private final UploadStore store;
    private int lastId = 0;

    public MeEndpoints(BackendState state, UploadStore store) {
        this.state = state;
        this.store = store;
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
     */
    JSONObject addCar(Call call) throws Failure, JSONException {
        Account account = call.account();
        String carId = call.required("carId");
        String cmId = call.required("cmId");
        String ident = call.required("ident");
        String certificate = call.required("carcertificate");
        if (model(cmId) == null || !model(cmId).getString("csId").equals(carId)) {
            throw new Failure(Backend.ERR_PARAM, "车型不存在");
        }
        JSONObject car = new JSONObject();
        car.put("id", nextId());
        car.put("userid", account.userId);
        car.put("carid", carId);
        car.put("cmid", cmId);
        car.put("carcertificate", certificate);
        car.put("idcard", ident);
        car.put("verifystate", CAR_PENDING);
        for (String key : new String[]{"buytime", "carprice", "grade", "gradedetail", "smallimage", "bigimage",
                "carCommentId"}) {
            car.put(key, "");
        }
        car.put("hascomment", "0");
        car.put("carstatus", "0");
        car.put("image", new JSONArray());
        state.table("userCars").add(car);
        JSONObject data = new JSONObject();
        data.put("id", car.getString("id"));
        return data;
    }

    /**
     * id, ident, carcertificate: sends one of the user's cars back for review with new papers.
     */
    JSONObject reVerify(Call call) throws Failure, JSONException {
        JSONObject car = ownCar(call, call.required("id"));
        car.put("idcard", call.required("ident"));
        car.put("carcertificate", call.required("carcertificate"));
        car.put("verifystate", CAR_PENDING);
        return new JSONObject();
    }

    /**
     * usercarid: removes one of the user's cars (car/deleteCar and user/delCar).
     */
    JSONObject deleteCar(Call call) throws Failure, JSONException {
        JSONObject car = ownCar(call, call.required("usercarid"));
        state.table("userCars").remove(car);
        return new JSONObject();
    }

    /**
     * userId (empty for the user's own): answers {nowExposeCar, nowExposeCmid, cars: [{baseinfo}]},
     * nowExposeCar being the series of the car the user shows ("0" when none) and nowExposeCmid
     * its model ("" when none).
     */
    JSONObject carList(Call call) throws Failure, JSONException {
        Account account = owner(call, call.param("userId"));
        String exposed = account.userData.getString("nowExposeCar");
        String exposedModel = "";
        JSONArray cars = new JSONArray();
        for (JSONObject car : state.table("userCars")) {
            if (car.getString("userid").equals(account.userId)) {
                cars.put(new JSONObject().put("baseinfo", car));
                if (car.getString("carid").equals(exposed)) {
                    exposedModel = car.getString("cmid");
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("nowExposeCar", exposed);
        data.put("nowExposeCmid", exposedModel);
        data.put("cars", cars);
        return data;
    }

    /**
     * userId: answers {cars: [{baseinfo, usercarcom}]}, the user's cars as the my-car screen reads
     * them, each with showcar "1" for the car shown and its photos under image; usercarcom is the
     * car's own review (see CarCommentEndpoints), empty while the car has none.
     */
    JSONObject carInfo(Call call) throws Failure, JSONException {
        Account account = owner(call, call.param("userId"));
        String exposed = account.userData.getString("nowExposeCar");
        JSONArray cars = new JSONArray();
        for (JSONObject car : state.table("userCars")) {
            if (car.getString("userid").equals(account.userId)) {
                JSONObject baseinfo = new JSONObject(car.toString());
                baseinfo.put("showcar", car.getString("carid").equals(exposed) ? "1" : "0");
                baseinfo.remove("gradedetail");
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
     * carid, a new series for it.
     */
    JSONObject modCar(Call call) throws Failure, JSONException {
        Account account = call.account();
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
        return new JSONObject();
    }

    /**
     * usercarid: shows one of the user's verified cars on the profile; nowExposeCar becomes its
     * series and comes back in selfChanged.
     */
    JSONObject showCar(Call call) throws Failure, JSONException {
        Account account = call.account();
        JSONObject car = ownCar(call, call.required("usercarid"));
        if (!car.getString("verifystate").equals(CAR_VERIFIED)) {
            throw new Failure(Backend.ERR_PARAM, "未完成认证不可展示");
        }
        account.userData.put("nowExposeCar", car.getString("carid"));
        call.changed("nowExposeCar", car.getString("carid"));
        return new JSONObject();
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
