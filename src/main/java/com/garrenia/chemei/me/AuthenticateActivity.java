/*
 * Shows the user's photo, expert or talent, and car verification rows, with icons derived from the
 * application's cached self info. Each time the screen resumes, onResume re-reads that info and
 * passes it to updateStatus. updateStatus redraws the icons, stores the map for click handling and
 * only then attaches the click listeners. A tap on the photo row depends on the stored photo
 * state, while the expert and car rows open their own screens.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.ShowPicture;
import com.garrenia.chemei.manager.ImageViewManager;
import com.garrenia.myview.MyImageView;
import com.garrenia.myview.SwipeBackActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Serves as the click listener for all three rows; the listeners are attached in updateStatus
 * rather than in InitView.
 */
public class AuthenticateActivity extends SwipeBackActivity implements View.OnClickListener {

    private Context mcontext = this;
    private InitUserTitle title;

    private MyImageView head_photo_authenticate_img;
    private ImageView expert_certification_statue;
    private ImageView car_certification_staute;
    private RelativeLayout photo_certification_layout;
    private RelativeLayout expert_certification_layout;
    private RelativeLayout car_certification_layout;
    private ImageView photo_img;
    private ImageView photo_authenticate_statue;

    /**
     * Last info passed to updateStatus; onClick reads the photo state and picture from it, and it
     * is already set by the time any row listener exists.
     */
    private Map<String, String> userInfoMap;
    private ImageView talent_expert_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate);
        // 初始化标题
        title = InitUserTitle.getInstance();
        title.initTitle(this, "认证");
        // The left title control closes the screen.
        title.title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthenticateActivity.this.finish();
            }
        });
        // 初始化View
        InitView();

    }

    /**
     * Only looks up views; icons and listeners are set later, from onResume.
     */
    private void InitView() {
        head_photo_authenticate_img = (MyImageView) findViewById(R.id.head_photo_authenticate_img);
        talent_expert_image = (ImageView) findViewById(R.id.talent_expert_image);
        photo_certification_layout = (RelativeLayout) findViewById(R.id.photo_certification_layout);
        expert_certification_layout = (RelativeLayout) findViewById(R.id.expert_certification_layout);
        car_certification_layout = (RelativeLayout) findViewById(R.id.car_certification_layout);
        photo_authenticate_statue = (ImageView) findViewById(R.id.photo_authenticate_statue);
        expert_certification_statue = (ImageView) findViewById(R.id.expert_certification_statue);
        car_certification_staute = (ImageView) findViewById(R.id.car_certification_staute);
        photo_img = (ImageView) findViewById(R.id.photo_img);
    }

    /**
     * onStart, onPause, onStop and onActivityResult only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the cached info on every resume rather than once, then redraws the icons from it.
        Map<String, String> selfMap = CarBeautyApplication.getSelfInfo();
        updateStatus(selfMap);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // One intent is reused for whichever row was tapped.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.photo_certification_layout:
                // State "2" only shows a toast. State "1" opens ShowPicture on the full
                // verification picture at index 0. Any other state opens PictureApproveActivity.
                String photoVerifyState = userInfoMap.get("photoVerifyState");
                if (photoVerifyState.equals("2")) {
                    Toast.makeText(mcontext, "照片认证中", Toast.LENGTH_SHORT).show();
                } else if (photoVerifyState.equals("1")) {
                    ArrayList<String> publicList = new ArrayList<String>();
                    String imagStirng = userInfoMap.get("verifyPic");
                    publicList.add(imagStirng);
                    intent.setClass(mcontext, ShowPicture.class);
                    intent.putStringArrayListExtra("imagesUrl", publicList);
                    intent.putExtra("position", 0);
                    // 标识该url是直接从网络上得到的。
                    intent.putExtra("isFromAlbum", false);
                    startActivity(intent);
                } else {
                    intent.setClass(mcontext, PictureApproveActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.expert_certification_layout:
                intent.setClass(mcontext, AuthenticateDetailActivity.class);
                startActivity(intent);
                break;

            case R.id.car_certification_layout:
                intent.setClass(mcontext, AuthenticateMyLoveCarActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新认证的图标状态
     */
    private void updateStatus(Map<String, String> userInfo) {
        // With null info nothing is drawn and no listeners are attached, so the rows do not
        // respond to taps.
        if (userInfo != null) {
            userInfoMap = userInfo;
            // 照片认证的状态 1表示已认证 2表示待审核
            String photoVerifyState = userInfo.get("photoVerifyState");
            // State "1" swaps in the done photo icon and loads the small verification picture into
            // the thumbnail. State "2" and any other value hide the thumbnail and show the
            // in-progress or not-started badge.
            if (photoVerifyState.equals("1")) {
                photo_img.setImageDrawable(getResources().getDrawable(R.drawable.phone_certification_ok));
                photo_authenticate_statue.setVisibility(View.GONE);
                head_photo_authenticate_img.setVisibility(View.VISIBLE);

                // 设置头像图片
                String smallVerifyIcon = userInfo.get("verifyPicSmall");
                ImageViewManager.getInstance().loadImage(head_photo_authenticate_img, smallVerifyIcon);
            } else if (photoVerifyState.equals("2")) {
                photo_authenticate_statue.setVisibility(View.VISIBLE);
                photo_authenticate_statue.setImageResource(R.drawable.certificate_ing_img);
                head_photo_authenticate_img.setVisibility(View.GONE);
            } else {
                photo_authenticate_statue.setImageResource(R.drawable.certificate_pre_img);
                photo_authenticate_statue.setVisibility(View.VISIBLE);
                head_photo_authenticate_img.setVisibility(View.GONE);

            }

            // 达人/专家认证的当前状态

            String userType = userInfo.get("userType");
            String expertVerifyState = userInfo.get("expertStatus");

            // The expert icon keeps its laid-out image when either value is missing.
            if (expertVerifyState != null && userType != null) {
                // For userType "0" no badge is shown, and expertStatus "2" or "4" counts as in
                // progress. For userType "2", status "2" is in progress and anything else shows
                // the talent badge and done icon. Any other userType shows the expert badge and
                // done icon whatever the status; userType "1" with status "2" still shows done.
                if (userType.equals("0")) {
                    this.talent_expert_image.setVisibility(View.INVISIBLE);

                    if (expertVerifyState.equals("2") || expertVerifyState.equals("4")) {
                        expert_certification_statue.setImageResource(R.drawable.certificate_ing_img);
                    } else {
                        expert_certification_statue.setImageResource(R.drawable.certificate_pre_img);
                    }
                } else {
                    if (userType.equals("2")) {
                        if (expertVerifyState.equals("2")) {
                            this.talent_expert_image.setVisibility(View.INVISIBLE);

                            expert_certification_statue.setImageResource(R.drawable.certificate_ing_img);
                        } else {
                            this.talent_expert_image.setVisibility(View.VISIBLE);
                            this.talent_expert_image.setImageResource(R.drawable.talent_image);
                            expert_certification_statue.setImageResource(R.drawable.certificate_do_img);
                        }
                    } else {
                        this.talent_expert_image.setVisibility(View.VISIBLE);
                        this.talent_expert_image.setImageResource(R.drawable.expert_image);
                        expert_certification_statue.setImageResource(R.drawable.certificate_do_img);
                    }
                }
            }

            String exposeCar = userInfo.get("nowExposeCar");
            if (exposeCar != null) {
                // Any positive count marks the car row done; zero or a negative value leaves its
                // icon unchanged.
                int exposeCarVal = Integer.parseInt(exposeCar);
                if (exposeCarVal > 0) {
                    car_certification_staute.setImageResource(R.drawable.certificate_do_img);
                }
            }

            // Listeners are attached only here, after userInfoMap is set, so onClick never runs
            // before the map exists.
            photo_certification_layout.setOnClickListener(this);
            expert_certification_layout.setOnClickListener(this);
            car_certification_layout.setOnClickListener(this);
        }

    }


}
