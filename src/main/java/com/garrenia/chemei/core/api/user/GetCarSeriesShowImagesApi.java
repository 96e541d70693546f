/*
 * Requests one page of a car series' show images and builds a CarSeriesShowImages from the reply's
 * "carSeries" object. The image list is parsed only when present and non-empty, and the image
 * count is always read. Any failure discards the partly built object and returns the raw reply.
 */
package com.garrenia.chemei.core.api.user;

import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.parser.ResponseParser;
import com.garrenia.entity.CarSeriesShowImages;
import com.garrenia.entity.InternetImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCarSeriesShowImagesApi extends BaseApi {

	private String csId;

	private int index;

	private int num;

	public GetCarSeriesShowImagesApi(String csId, int index, int num) {
		this.csId = csId;
		this.index = index;
		this.num = num;
	}

	@Override
	public boolean ignoreCache() {
		return true;
	}

	@Override
	public Map<String, Object> requestParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("csId", csId);
		// index and num are autoboxed to Integer here.
		params.put("index", index);
		params.put("num", num);
		return params;
	}

	@Override
	public String requestUrl() {
		return "appconfig/getCarSeriesShowImages_v4_3";
	}

	@Override
	public Object parseData(Object object) {
		Object resultObject = object;
		if ((object instanceof JSONObject)) {
			JSONObject jsonObject = (JSONObject) object;

			try {
				// Throws when "carSeries" is absent or is not an object, jumping straight to the
				// catch.
				JSONObject carseriesJson = jsonObject
						.getJSONObject("carSeries");

				CarSeriesShowImages images = new CarSeriesShowImages();
				// When "showImages" is missing or is an empty array, setShowImages is never
				// called, so the list keeps CarSeriesShowImages' own default.
				if (carseriesJson.has("showImages")) {
					JSONArray imagesJsonArray = carseriesJson
							.getJSONArray("showImages");
					if (imagesJsonArray != null
							&& imagesJsonArray.length() != 0) {
						List<InternetImage> list = ResponseParser.getInstance()
								.parseInternetImages(imagesJsonArray);
						images.setShowImages(list);
					}
				}

				// Read even when no images were parsed. If "showImagesNum" is missing, getString
				// throws and the partly built images object is dropped in favour of the raw
				// JSONObject.
				images.setShowImagesNum(carseriesJson
						.getString("showImagesNum"));

				return images;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			resultObject = new Object();
		}

		// Either the raw JSONObject after an exception, or a bare Object for non-JSON input.
		return resultObject;
	}

}
