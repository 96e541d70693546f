/*
 * Shows another user's profile in a fragment: the gifts they received in a grid, their photo
 * verification state, id, age, height, weight, job and area. onCreateView binds the views and
 * attaches an adapter to the static gift list. Only when the fragment was built with an
 * OtherUserInfo does it call InitData, which parses that user's JSON strings into the views. The
 * gift list is static, so every instance and GetGiftList share it; InitData clears it before
 * refilling. Tapping a grid item opens OthersHarvestedGiftActivity, and tapping the avatar opens
 * ShowPicture with the verification picture.
 */
package com.garrenia.chemei.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garrenia.baseUtils.JsonUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.entity.Gift;
import com.garrenia.entity.OtherUserInfo;
import com.garrenia.helper.DateUtil;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.MyImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherGiftFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{

    private View view;
    private TextView text_nothing,gift_txt, photo_certification_txt, id_txt, age_txt,
            height_txt,weight_txt, profession_txt, area_txt;
    private MyGridView gridView_gift;
    private MyImageView user_icon;
    /**
     * Returns the same static list the adapter draws from, so callers see whatever the latest
     * InitData put in it.
     */
    public static List<Gift> GetGiftList(){return gifts;}
    private static List<Gift> gifts = new ArrayList<>();
    private OthersGift_GridViewAdapter othersGiftAdapter;
    private OtherUserInfo otherUserInfo;

    /**
     * The only place otherUserInfo is set; with the no-argument constructor it stays null, so
     * InitData is skipped and avatar taps do nothing.
     */
    public OtherGiftFragment(OtherUserInfo otherUserInfo){
        this.otherUserInfo = otherUserInfo;
    }

    public OtherGiftFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.other_love_car_fragment, null);
        text_nothing = (TextView)view.findViewById(R.id.text_nothing);
        gift_txt = (TextView) view.findViewById(R.id.gift_txt);
        photo_certification_txt = (TextView) view.findViewById(R.id.photo_certification_txt);
        id_txt = (TextView) view.findViewById(R.id.id_txt);
        age_txt = (TextView) view.findViewById(R.id.age_txt);
        height_txt = (TextView) view.findViewById(R.id.height_txt);
        weight_txt = (TextView) view.findViewById(R.id.weight_txt);
        profession_txt = (TextView) view.findViewById(R.id.profession_txt);
        area_txt = (TextView) view.findViewById(R.id.area_txt);
        gridView_gift = (MyGridView) view.findViewById(R.id.gridView_gift);
        user_icon = (MyImageView) view.findViewById(R.id.user_icon);

        gridView_gift.setOnItemClickListener(this);
        user_icon.setOnClickListener(this);
        // The adapter holds the static list itself, so refilling it and calling
        // notifyDataSetChanged redraws the grid without a new adapter.
        othersGiftAdapter = new OthersGift_GridViewAdapter(getActivity(), gifts);
        gridView_gift.setAdapter(othersGiftAdapter);
        if(otherUserInfo!=null) {
            InitData();
        }

        return view;
    }

    /**
     * Each section runs only if its source string is non-null; otherwise the layout's default text
     * stays. All parsing shares one try, so a JSONException in any section skips every later
     * section, including the empty-placeholder update, and is only printed.
     */
    private void InitData() {
        try {
            // the list is shared, so drop gifts from an earlier view or user
            gifts.clear();
            if (otherUserInfo.getGifts() != null) {
                JSONArray giftJsonArray = new JSONArray(otherUserInfo.getGifts());

                for (int i = 0; i < giftJsonArray.length(); i++) {
                    // Each array element is cast to a JSONObject and handed to Gift.ParseData,
                    // which fills the new gift from it.
                    JSONObject giftOBj = (JSONObject) giftJsonArray.opt(i);
                    Gift gift = new Gift();
                    gift.ParseData(giftOBj);
                    gifts.add(gift);
                }
                othersGiftAdapter.notifyDataSetChanged();
            }
            // "1" shows the verification picture and the yellow verified label; "2" changes
            // nothing; any other non-null value hides the avatar and shows the gray unverified
            // label.
            if (otherUserInfo.getPhotoVerifyState() != null) {
                if (otherUserInfo.getPhotoVerifyState().equals("1")) {
                    ImageLoader.getInstance().displayImage(otherUserInfo.getVerifyPic(), user_icon);
                    photo_certification_txt.setText("已认证");
                    photo_certification_txt.setBackgroundColor(getResources().getColor(R.color.yellow));
                } else if (otherUserInfo.getPhotoVerifyState().equals("2")){
                    // state "2" leaves the current display unchanged
                } else {
                    user_icon.setVisibility(View.INVISIBLE);
                    photo_certification_txt.setText("未认证");
                    photo_certification_txt.setBackgroundColor(getResources().getColor(R.color.authenticate_gray));
                }
            }
            // Concatenating with "" turns the id into text whatever its type, e.g. 1024 becomes
            // "1024".
            id_txt.setText("" + otherUserInfo.getUserId());
            if(otherUserInfo.getBirthday()!=null) {
                age_txt.setText(DateUtil.getAge(otherUserInfo.getBirthday()) + "岁");
            }
            if (otherUserInfo.getNumData() != null) {
                // NumData must hold a "vars" object; if that key is missing, getJSONObject throws
                // and the remaining sections are skipped. An empty value means the field was not
                // filled in, so a height of "175" shows "175cm" and "" shows 未填.
                JSONObject varsJSONOBj = new JSONObject(otherUserInfo.getNumData()).getJSONObject("vars");
                String weight = JsonUtils.getJsonObjValueByKey(varsJSONOBj, "weight");
                String height = JsonUtils.getJsonObjValueByKey(varsJSONOBj, "height");
                if (!height.equals(""))
                    height_txt.setText(height + "cm");
                else
                    height_txt.setText("未填");
                if (!weight.equals(""))
                    weight_txt.setText(weight + "kg");
                else
                    weight_txt.setText("未填");
            }

            if (otherUserInfo.getStrData() != null) {
                // Here "vars" is read as a string and searched for "job", with 未填 passed as the
                // default; an empty result is still mapped to 未填 below.
                String jobString = JsonUtils.getJsonKeyToValue(new JSONObject(otherUserInfo.getStrData()).getString("vars"),
                                                            "job", "未填").toString();
                if (jobString.equals("")) {
                    profession_txt.setText("未填");
                } else {
                    profession_txt.setText(jobString);
                }
            }
            if(otherUserInfo.getLocation()!=null) {
                JSONObject locationOBj = new JSONObject(otherUserInfo.getLocation());

                // getString throws if either key is absent, which skips the placeholder update;
                // otherwise the area reads as province and city joined by a space.
                String province = locationOBj.getString("province");
                String city = locationOBj.getString("city");
                area_txt.setText(province+" "+city);
            }
            // The placeholder is shown only when no gifts were parsed, and hidden otherwise.
            text_nothing.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is ignored, so every item opens the same activity with no extras.
        Intent intent = new Intent(getActivity(), OthersHarvestedGiftActivity.class);
        startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        if(otherUserInfo!=null) {
            // ShowPicture receives a one-item list holding the verification picture, starting at
            // position 0 with isFromAlbum set to false.
            ArrayList<String> imageList = new ArrayList<>();
            imageList.add(otherUserInfo.getVerifyPic());
            Intent intent = new Intent();
            intent.setClass(getActivity(), ShowPicture.class);
            intent.putStringArrayListExtra("imagesUrl", imageList);
            intent.putExtra("position", 0);
            intent.putExtra("isFromAlbum", false);
            getActivity().startActivity(intent);
        }
    }
}
