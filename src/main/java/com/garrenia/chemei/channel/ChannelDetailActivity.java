/*
 * Shows one channel's topics and lets the user publish a text post with an optional photo, start a
 * vote, or collect the channel. The channel id and title come from intent extras. initLoad fetches
 * the first num topics on a background thread, and parseJson posts the result to the list view so
 * that contentList and voteList, both shared with the adapter, change only on the UI thread. A
 * send click leads to upLoadImage, which uploads the cropped photo from a fixed path when havePic
 * is set, then calls the publish API and appends the returned topic through parseJsonForCreated.
 * onActivityResult turns a taken or picked photo into the preview and sets havePic; sending and
 * the delete button clear it.
 */
package com.garrenia.chemei.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.chemei.R;
import com.garrenia.helper.HttpClientHelper;
import com.garrenia.helper.ImageThumbnail;
import com.garrenia.helper.SDkSavaHelper;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.CreateVoteItem;
import com.garrenia.myview.ProgressLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDetailActivity extends Activity {
    /**
     * Request codes handed to TakePhotoHelp and matched in onActivityResult. A camera result
     * arrives as TAKE_PHOTO_REQUEST and is sent on to cropping, whose result arrives as
     * PHOTO_REQUEST_CUT.
     */
    private final int PHOTO_REQUEST_CUT = 1;
    private final int TAKE_PHOTO_REQUEST = 2;

    private ImageLoader imageLoader;
    /**
     * options serves full topic images with disk caching only. smalloptions serves small images
     * from memory with corners rounded to radius 20. The adapter receives both.
     */
    private DisplayImageOptions options, smalloptions;

    private TextView textView_channelD_title, textView_channel_loadmore;
    private ListView listView_channel_content;
    private EditText editText_channel_publish;
    private LinearLayout linear_channel_photoShow;
    private ImageView imageView_photo_show;

    private ChannelDetailListAdapter channelAdapter;
    /**
     * contentList holds one map per topic, keyed by field name. voteList runs parallel to it:
     * entry i holds the vote counts of topic i, keyed by entry position. The adapter holds these
     * same instances, so they are cleared and refilled rather than replaced.
     */
    private List<Map<String, String>> contentList;

    private String channelId, title, imageUrl;
    private ProgressLayout progressLayout, progressLayout2;

    /**
     * Number of topics the list request asks for. It starts at 10 and grows by 10 per load-more
     * click. Each load starts again from topic 0, so the whole list is replaced rather than
     * appended to.
     */
    private int num = 10;
    /**
     * Set only when onActivityResult produced a cropped bitmap; upLoadImage uploads the photo file
     * only while this is true.
     */
    private boolean havePic = false;
    private List<Map<Integer, String>> voteList = new ArrayList<>();

    private boolean isUploaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_detail);

        // The loader must exist before initView, because the adapter is built with imageLoader and
        // both option sets. initLoad comes last, since parseJson posts to the list view and uses
        // the adapter.
        initImageLoader();
        initView();
        initLoad();
    }

    public void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        smalloptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.carsocial)
                .showImageForEmptyUri(R.drawable.carsocial)
                .showImageOnFail(R.drawable.carsocial)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    public void upLoadImage() {
        // The spinner is shown on the UI thread before the worker starts. The finally block hides
        // it through post, so it goes away on success, on failure and after an exception.
        progressLayout2.setVisibility(View.VISIBLE);
        isUploaded = false;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String filepath = "/sdcard/photograph/me/temp.jpg";

                    String response = "";
                    // state starts at "0", so a post without a photo skips the upload and goes
                    // straight to publishing. With a photo, a response lacking "err" yields "1"
                    // and is treated as a failed upload.
                    String state = "0";

                    if (havePic) {
                        response = HttpClientHelper.uploadFileIsOk(Utils.CHANNELPHOTO, filepath);
                        state = StaticData.getJsonKeyToValue(response, "err", "1").toString();
                    }

                    if (state.equals("0")) {
                        if (havePic) {
                            // The URL is read from the nested data.url of the upload response.
                            // Without a photo, imageUrl is null and is sent as an empty
                            // picContent.
                            imageUrl = StaticData.getJsonKeyToValue(StaticData.getJsonKeyToValue(response, "data", "").toString(), "url", "").toString();
                        } else {
                            imageUrl = null;
                        }


                        isUploaded = true;

                        //数据存储完成之后才能进行数据的发送
                        String response_topics = StaticData.callAPI(
                                Utils.PUBLISHTOPIC,
                                new String[]{"channelId", "textContent",
                                        "picContent", "voteContent"},
                                new String[]{channelId, editText_channel_publish.
                                        getText().toString(),
                                        imageUrl, null});


                        // After a successful publish, the local photo is written into the disk
                        // cache under imageUrl, so a later display of that URL can be served from
                        // disk.
                        if (response_topics != null) {
                            if (havePic) {
                                InputStream iStream = SDkSavaHelper.openFileGetInputStream("/sdcard/photograph/me/temp.jpg");
                                if (null != iStream) {
                                    imageLoader.getDiskCache().save(imageUrl, iStream, null);
                                }
                            }
                            parseJsonForCreated(response_topics);
                            ToastUnityHelper.showMessage(ChannelDetailActivity.this, "发布成功");
                        }

                        // Reset after every attempt, so the next post is text-only unless a new
                        // photo is chosen.
                        havePic = false;

                    } else {
                        havePic = false;
                        ToastUnityHelper.showMessage(ChannelDetailActivity.this, "~~上传失败啦");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressLayout2.post(new Runnable() {
                        @Override
                        public void run() {
                            progressLayout2.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();

    }


    private void initView() {
        // channelId is sent with every API call on this screen.
        channelId = getIntent().getStringExtra("channelId");
        title = getIntent().getStringExtra("title");

        textView_channelD_title = (TextView) findViewById(R.id.textView_channelD_title);
        listView_channel_content = (ListView) findViewById(R.id.listView_channel_content);
        editText_channel_publish = (EditText) findViewById(R.id.editText1_channel_publish);
        linear_channel_photoShow = (LinearLayout) findViewById(R.id.linear_channel_photoShow);
        imageView_photo_show = (ImageView) findViewById(R.id.imageView_photo_show);


        textView_channelD_title.setText(title);
        contentList = new ArrayList<>();

        // The footer holds the load-more text and its spinner. progressLayout2 comes from the
        // activity layout and is the publish spinner.
        View footView = getLayoutInflater().inflate(R.layout.click_load_more, null);

        textView_channel_loadmore = (TextView) footView.findViewById(R.id.textView_channel_loadmore);
        progressLayout = (ProgressLayout) footView.findViewById(R.id.progress_layout);
        progressLayout2 = (ProgressLayout) findViewById(R.id.progress_layout2);

        textView_channel_loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after two clicks num is 30, and the request asks for 30 topics from
                // topic 0. Load-more is hidden while a load runs; parseJson shows it again if
                // topics come back.
                num += 10;
                progressLayout.setVisibility(View.VISIBLE);
                if (!contentList.isEmpty()) {
                    textView_channel_loadmore.setVisibility(View.GONE);
                }
                initLoad();
            }
        });
        // The footer is added before setAdapter, which is required on older Android releases.
        listView_channel_content.addFooterView(footView);

        channelAdapter = new ChannelDetailListAdapter(contentList, this, imageLoader, options, smalloptions);
        channelAdapter.setVoteList(voteList);

        // Pauses image loading while the list scrolls and while it flings.
        listView_channel_content.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        listView_channel_content.setAdapter(channelAdapter);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the rows from the current lists whenever the activity becomes visible again, for
        // example after the photo chooser returns.
        if (channelAdapter != null)
            channelAdapter.notifyDataSetChanged();
    }

    private void initLoad() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // startTopicId is always "0"; num is sent as its decimal string.
                String response = StaticData.callAPI(Utils.GETTOPICLIST,
                        new String[]{"channelId", "startTopicId", "num"},
                        new String[]{channelId, "0", "" + num});
                parseJson(response);
            }
        }).start();
    }

    /**
     * Appends one newly created topic. It is called from the upload worker thread and from the
     * vote callback. topicInfo is re-parsed from its string form, and missing fields take the
     * defaults below. Unlike parseJson, it sets no publishTime or messageNum.
     */
    public void parseJsonForCreated(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONObject object_topicInfo = new JSONObject(object.getString("topicInfo"));

            Map<String, String> map = new HashMap<>();

            map.put("topicId", StaticData.JsonToWithDefault(object_topicInfo, "topicId", "1").toString());
            map.put("channelId", StaticData.JsonToWithDefault(object_topicInfo, "channelId", "1").toString());
            map.put("userId", StaticData.JsonToWithDefault(object_topicInfo, "userId", "1000").toString());
            map.put("textContent", StaticData.JsonToWithDefault(object_topicInfo, "textContent", "标题").toString());
            map.put("picContent", StaticData.JsonToWithDefault(object_topicInfo, "picContent", "default").toString());
            map.put("voteContent", StaticData.JsonToWithDefault(object_topicInfo, "voteContent", "null").toString());
            map.put("likeNum", StaticData.JsonToWithDefault(object_topicInfo, "likeNum", "0").toString());
            map.put("takeVote", "false");

            // If voteContent is not an object with an entries array, a JSONException is thrown
            // here and the catch below drops the topic.
            JSONObject content_array = object_topicInfo.getJSONObject("voteContent");
            JSONArray jArray = content_array.getJSONArray("entries");

            Map<Integer, String> map2 = new HashMap<>();
            // Maps each entry's index to its voteNum string. For example, entries
            // [{voteNum:3},{voteNum:5}] become {0:"3",1:"5"}.
            for (int j = 0; j < jArray.length(); j++) {
                JSONObject entries_item = jArray.getJSONObject(j);
                map2.put(j, entries_item.getString("voteNum"));
            }
            final Map<Integer, String> votes = map2;
            final Map<String, String> topic = map;


            // The lists the adapter shows change on the UI thread only.
            listView_channel_content.post(new Runnable() {
                @Override
                public void run() {
                    // Both lists grow together, so index i in contentList stays paired with index
                    // i in voteList.
                    voteList.add(votes);
                    contentList.add(topic);
                    channelAdapter.notifyDataSetChanged();
                    // The input is cleared only once the topic is in the list.
                    editText_channel_publish.setText("");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null response is ignored, leaving the footer spinner as it was. Topics are built into
     * temporary lists on the calling thread, so an exception partway through leaves the shown
     * lists untouched.
     */
    public void parseJson(String response) {
        if (response != null) {
            try {
                List<Map<String, String>> tempList = new ArrayList<>();
                List<Map<Integer, String>> tempVoteList = new ArrayList<>();

                JSONObject object = new JSONObject(response);
                JSONArray jArray_topics = object.getJSONArray("topics");

                for (int i = 0; i < jArray_topics.length(); i++) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject jarray_item = jArray_topics.getJSONObject(i);

                    map.put("topicId", StaticData.JsonToWithDefault(jarray_item, "topicId", "1").toString());
                    map.put("channelId", StaticData.JsonToWithDefault(jarray_item, "channelId", "1").toString());

                    String userId = StaticData.JsonToWithDefault(jarray_item, "userId", "1000").toString();
                    map.put("userId", userId);
                    map.put("textContent", StaticData.JsonToWithDefault(jarray_item, "textContent", "标题").toString());
                    map.put("picContent", StaticData.JsonToWithDefault(jarray_item, "picContent", "default").toString());
                    map.put("voteContent", StaticData.JsonToWithDefault(jarray_item, "voteContent", "null").toString());
                    map.put("messageNum", StaticData.JsonToWithDefault(jarray_item, "messageNum", "0").toString());
                    // Every loaded topic starts with takeVote set to "false".
                    map.put("takeVote", "false");

                    JSONObject content_array = jarray_item.getJSONObject("voteContent");
                    JSONArray jArray = content_array.getJSONArray("entries");


                    Map<Integer, String> map2 = new HashMap<>();
                    for (int j = 0; j < jArray.length(); j++) {
                        JSONObject entries_item = jArray.getJSONObject(j);
                        map2.put(j, entries_item.getString("voteNum"));
                    }
                    tempVoteList.add(map2);

                    map.put("likeNum", StaticData.JsonToWithDefault(jarray_item, "likeNum", "0").toString());
                    // A missing publishTime falls back to a fixed numeric timestamp string.
                    map.put("publishTime", StaticData.JsonToWithDefault(jarray_item, "publishTime", "1421221465").toString());

                    tempList.add(map);
                }

                final List<Map<String, String>> loaded = tempList;
                final List<Map<Integer, String>> loadedVotes = tempVoteList;
                // List and view updates go through post because parseJson runs on the loader
                // thread; the lists the adapter shows change there too.
                listView_channel_content.post(new Runnable() {
                    @Override
                    public void run() {
                        // clear plus addAll keeps the same list instances the adapter holds, and
                        // it replaces both lists in one UI-thread step so their indexes stay
                        // paired.
                        voteList.clear();
                        voteList.addAll(loadedVotes);
                        contentList.clear();
                        contentList.addAll(loaded);
                        progressLayout.setVisibility(View.GONE);
                        // Load-more reappears only when at least one topic was returned.
                        if (!contentList.isEmpty()) {
                            textView_channel_loadmore.setVisibility(View.VISIBLE);
                        }
                        channelAdapter.notifyDataSetChanged();
                    }
                });

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }


    public void initOtherInfo(String userId, int i) {
        List<String> list = new ArrayList<>();
        list.add(userId);

        StaticData.LoadBaseInfoNoThread(new StaticData.OnLoadBaseInfo() {
            @Override
            public void onBaseInfoLoaded(String userid, Map<String, String> map) {

            }
        }, list);
    }


    /**
     * Click handler shared by the screen's buttons, dispatched on the view id.
     */
    public void btnOnClick(final View v) {
        switch (v.getId()) {
            case R.id.imageView_channel_back:
                finish();
                break;
            case R.id.textView_channel_like:
                // op "1" collects the channel. A non-null response counts as success: selfInfo is
                // cleared and reloaded so the cached own profile reflects the change. A null
                // response shows the already-collected message.
                StaticData.callAPIWithThread(Utils.COLLECTCHANNEL, new String[]{"channelId", "op"},
                        new String[]{channelId, "1"},
                        new StaticData.OnCallApiForResponse() {
                            @Override
                            public void getResponse(String response) {
                                if (response != null) {
                                    StaticData.selfInfo.clear();
                                    StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
                                        @Override
                                        public void onUserInfoLoaded(Map<String, String> map) {
                                        }
                                    });
                                    ToastUnityHelper.showMessage(ChannelDetailActivity.this, "收藏成功");
                                } else {
                                    ToastUnityHelper.showMessage(ChannelDetailActivity.this, "你已经收藏了这个频道");
                                }
                            }
                        });
                break;
            case R.id.imageView_photo_delete:
                linear_channel_photoShow.setVisibility(View.GONE);
                // Hides the preview and clears havePic, so the next send posts text only.
                havePic = false;
                break;
            case R.id.imageView_channel_img:
                // The chooser gets both request codes so its results route through
                // onActivityResult.
                TakePhotoHelp.chooseYourImage(ChannelDetailActivity.this, PHOTO_REQUEST_CUT, TAKE_PHOTO_REQUEST);
                break;
            case R.id.imageView_channel_takeVote:
                // CreateVoteItem creates the vote, and its response is appended like a text post.
                CreateVoteItem.createVote(ChannelDetailActivity.this, channelId, new StaticData.OnCallApiForResponse() {
                    @Override
                    public void getResponse(String response) {
                        if (response != null) {
                            parseJsonForCreated(response);
                            ToastUnityHelper.showMessage(ChannelDetailActivity.this, "发布成功");
                        }
                    }
                });
                break;
            case R.id.imageView1_channel_send:
                String content = editText_channel_publish.getText().toString();
                // Text shorter than 5 characters is rejected. For example, 4 characters shows a
                // toast and returns before the preview is hidden or anything is uploaded.
                if (content.length() < 5) {
                    ToastUnityHelper.toastShortShow(this, "字数不足5个");
                    return;
                }
                // Only the preview is hidden here; havePic stays set so upLoadImage still uploads
                // the photo.
                linear_channel_photoShow.setVisibility(View.GONE);
                upLoadImage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and crops are ignored.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case PHOTO_REQUEST_CUT:
                    // Crop output is read from the same fixed path that upLoadImage uploads. It is
                    // scaled to a 100 by 100 thumbnail and then cropped. The preview panel opens
                    // even when no bitmap results, but havePic is set only when one does.
                    String filePath = "/sdcard/photograph/me/temp.jpg";
                    Bitmap bitmap = ImageThumbnail.createThumbnail(filePath, 100, 100);
                    bitmap = ImageThumbnail.ImageCrop(bitmap);
                    linear_channel_photoShow.setVisibility(View.VISIBLE);
                    if (bitmap != null) {
                        havePic = true;
                        imageView_photo_show.setImageBitmap(bitmap);
                    }
                    break;
                case TAKE_PHOTO_REQUEST:
                    // A camera photo is sent to cropping at size 500, and the crop returns as
                    // PHOTO_REQUEST_CUT.
                    TakePhotoHelp.startPhotoZoom(ChannelDetailActivity.this, 500, PHOTO_REQUEST_CUT);
                    break;
                default:
                    break;
            }
        }
    }

}
