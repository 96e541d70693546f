package com.garrenia.stub;

import com.garrenia.stub.Backend.Failure;
import com.garrenia.stub.BackendState.Account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in backend (see StandInServer): the paths that take a picture in a multipart
 * post (HttpClientHelper.uploadFileIsOk) and keep it in the upload store. They need a session and
 * answer {url}, the picture's URL under the files host; they change nothing else of the user.
 */
public class UploadEndpoints {

    private final BackendState state;
    private final UploadStore store;

    public UploadEndpoints(BackendState state, UploadStore store) {
        this.state = state;
        this.store = store;
    }

    public void addTo(Backend backend) {
        backend.add("upload/icon", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return upload(call, "icon");
            }
        });
        backend.add("upload/smallIcon", new Backend.Endpoint() {
            @Override
            public JSONObject answer(Call call) throws Failure, JSONException {
                return upload(call, "smallIcon");
            }
        });
    }

    /**
     * The first file of the post, whatever its part name, goes under {folder}/{userId}/.
     */
    JSONObject upload(Call call, String folder) throws Failure, JSONException {
        Account account = call.account();
        Call.Upload picture = call.file(null);
        if (picture == null) {
            throw new Failure(Backend.ERR_PARAM, "没有收到图片");
        }
        JSONObject data = new JSONObject();
        data.put("url", state.fileUrl(store.add(folder + "/" + account.userId, picture)));
        return data;
    }
}
