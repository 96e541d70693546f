/*
 * Starts a one-off background thread that uploads the file at the given path to the small-icon
 * endpoint. When the reply's err field is "0", it parses the data string as JSON and reads its
 * url. Nothing is returned to the caller, and any failure only prints a stack trace.
 */
package com.garrenia.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class StartUpLoading {

    public void uploadMyPicture(final String imageUrl) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String smallresponse = HttpClientHelper.uploadFileIsOk(Utils.SMALLICON, imageUrl);
                    if (smallresponse != null) {
                        JSONObject object_small = new JSONObject(smallresponse);
                        if (object_small.getString("err").equals("0")) {
                            // The reply carries data as a string, so that string is parsed as JSON
                            // a second time.
                            JSONObject jsdata = new JSONObject(object_small.getString("data"));
                            String smallurl = jsdata.getString("url").trim();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

}
