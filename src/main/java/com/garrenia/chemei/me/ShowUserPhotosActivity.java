/*
 * Supplies NewShowPicture with the image URLs of one user's photos. initView reads the "userId"
 * extra. getImagesUrl posts type "1", the user id, the offset and the count to the
 * photos-and-videos endpoint, parses the reply into media items, and hands the callback each
 * item's small image address.
 */
package com.garrenia.chemei.me;

import com.garrenia.chemei.NewShowPicture;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.NewMedia;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShowUserPhotosActivity extends NewShowPicture{
    private String userId;
    @Override
    public void initView() {
        super.initView();
        userId = getIntent().getStringExtra("userId");
        // A missing extra becomes an empty string, so the request always has a userId value.
        if(userId == null) {
            userId = "";
        }
    }

    @Override
    public void getImagesUrl(int index, int num, final StaticData.OnCallBackForImagesUrlResponse callback) {
        // index and num are sent as decimal strings, e.g. 0 and 20 become "0" and "20".
        ApiNewPostService apiService = new ApiNewPostService(new String[] { "type", "userId", "index", "num" }, new String[] { "1", userId, index + "", num + "" }, null,new StaticData.OnCallBackForResponse() {
            @Override public void onSuccess(JSONObject jsonObj) {
                List<NewMedia> mediaList = null;
                // A parse exception leaves mediaList null, so the callback gets onSuccess with an
                // empty list rather than onFail.
                try {
                    mediaList = ResponseParser.getInstance().parsePhotosAndVideosList(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onSuccess(convertPhotosToUrlList(mediaList));
            }
            @Override public void onFail(int errCode) {
                callback.onFail(errCode);
            }
        });
        apiService.execute(new String[] { Utils.GET_PHTOTO_AND_VIDEOS });
    }

    /**
     * Keeps the order of the media list; a null list gives an empty list.
     */
    private List<String> convertPhotosToUrlList(List<NewMedia> photos) {
        List<String> urlList = new ArrayList<>();
        if(photos != null) {
            for(int i = 0; i < photos.size(); i++) {
                urlList.add(photos.get(i).getImageaddsmall());
            }
        }
        return urlList;
    }
}
