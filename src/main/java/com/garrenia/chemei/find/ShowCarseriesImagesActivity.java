/*
 * Feeds the picture viewer inherited from NewShowPicture with images of one car series, whose id
 * arrives as the 'csId' intent extra in initView. Each getImagesUrl call requests the page given
 * by start and count from GetCarSeriesShowImagesApi. It then hands the callback either the list of
 * large-image addresses or the error code.
 */
package com.garrenia.chemei.find;

import com.garrenia.chemei.NewShowPicture;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.GetCarSeriesShowImagesApi;
import com.garrenia.entity.CarSeriesShowImages;
import com.garrenia.entity.InternetImage;
import com.garrenia.helper.StaticData;

import java.util.ArrayList;
import java.util.List;

public class ShowCarseriesImagesActivity extends NewShowPicture {

    private String csId;

    @Override
    public void initView() {
        super.initView();
        csId = getIntent().getStringExtra("csId");
    }

    @Override
    public void getImagesUrl(int start, int count, final StaticData.OnCallBackForImagesUrlResponse callback) {
        // Without a series id no request is made and the callback is never invoked, so the caller
        // gets neither success nor failure.
        if (csId == null || csId.isEmpty()) {
            return;
        }

        GetCarSeriesShowImagesApi getCarSeriesShowImagesApi = new GetCarSeriesShowImagesApi(csId, start, count);
        getCarSeriesShowImagesApi.setApiCallback(new ApiCallback() {
            @Override
            public void onApiReqeustSuccess(BaseApi api, Object data) {
                CarSeriesShowImages carSeriesShowImages = (CarSeriesShowImages) data;
                List<InternetImage> list = carSeriesShowImages.getShowImages();
                callback.onSuccess(convertImagesToUrlList(list));
            }

            @Override
            public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                callback.onFail(errorCode);
            }
        });
        getCarSeriesShowImagesApi.start();
    }

    /**
     * Keeps the order of the response; a null image list yields an empty list rather than null.
     */
    private List<String> convertImagesToUrlList(List<InternetImage> images) {
        List<String> cardComListPhoto = new ArrayList<>();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                cardComListPhoto.add(images.get(i).getImageaddbig());
            }
        }
        return cardComListPhoto;
    }
}
