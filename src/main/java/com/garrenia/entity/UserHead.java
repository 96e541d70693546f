/*
 * Binds a user header block inside an Activity. initUserHeadView looks up and stores its views,
 * and it must run first, because setUserInfo, setCreateTime, enableDeleteBtn and
 * enableOnIconClickListener all work through those stored view fields. setUserInfo draws the
 * avatar, exposed car logo, level icon, user type badge, name, gender background and age from a
 * UserInfo, loading the images through LoadManager.
 */
package com.garrenia.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.chemei.homepage.OthersDetailActivity;
import com.garrenia.helper.DateUtil;
import com.garrenia.loginPage.UserIsLoad;
import com.garrenia.myview.MyImageView;

/**
 * 用户头像处理
 */
public class UserHead {

    //头像
    private MyImageView user_icon;

    //达人图标
    private ImageView expert_image;

    //是否公开的车
    private ImageView image_self_car;

    //用户级别
    private ImageView image_level;

    //置顶标签
    private ImageView stick_img;

    //精华标签
    private ImageView highlight_img;

    //用户姓名
    private TextView tv_name;

    //年龄
    private TextView age_txt;

    //车辆是否认证标签
    private TextView car_verif_state;

    //发表时间
    private TextView tv_create_time;

    //删除标签
    private TextView tv_delete;

    //性别
    private RelativeLayout sex_layout;

    /**
     * 初始化自定义UserHeadView
     * @param act 对应的Activity
     */
    public void initUserHeadView(Activity act){
        // findViewById returns null for an id that is not in the Activity's layout, and later
        // calls on that view would then throw NullPointerException.
        this.user_icon = (MyImageView) act.findViewById(R.id.user_icon);
        this.expert_image = (ImageView) act.findViewById(R.id.expert_image);
        this.image_self_car = (ImageView) act.findViewById(R.id.image_self_car);
        this.image_level = (ImageView) act.findViewById(R.id.image_level);
        this.stick_img = (ImageView) act.findViewById(R.id.stick_img);
        this.highlight_img = (ImageView) act.findViewById(R.id.highlight_img);
        this.tv_name = (TextView) act.findViewById(R.id.tv_name);
        this.age_txt = (TextView) act.findViewById(R.id.age_txt);
        this.car_verif_state = (TextView) act.findViewById(R.id.car_verif_state);
        this.tv_create_time = (TextView) act.findViewById(R.id.tv_create_time);
        this.tv_delete = (TextView) act.findViewById(R.id.tv_delete);
        this.sex_layout = (RelativeLayout) act.findViewById(R.id.sex_layout);
    }

    /**
     * 对用户头像模块，赋值
     * @param userInfo 用户数据
     */
    public void setUserInfo(UserInfo userInfo){

        LoadManager.getInstance().InitImageLoader(this.user_icon,userInfo.getSmallIcon(), R.drawable.person_default);
        // getNowExposeCar, getUserType and getGender are each compared with equals, so each must
        // be non-null. UserInfo gives a default only to gender, so a UserInfo not filled by
        // ParseData can throw here.
        if(!userInfo.getNowExposeCar().equals("0")){
            image_self_car.setVisibility(View.VISIBLE);
            // A value other than "0" is passed to getCarLogoByDetail, and the "brandIcon" entry of
            // the returned map is loaded as the logo.
            String logoUrl = LoadManager.getInstance().getCarLogoByDetail(userInfo.getNowExposeCar()).get("brandIcon");
            LoadManager.getInstance().InitImageLoader(this.image_self_car,logoUrl);
        }else{
            image_self_car.setVisibility(View.GONE);
        }
        image_level.setImageResource(LoadManager.getInstance().getLevelIcon(userInfo.getLevel()));

        String userType=userInfo.getUserType();
        // User type "1" shows the expert badge and "2" the talent badge. Any other value hides the
        // badge with INVISIBLE, which keeps its space in the layout, unlike GONE.
        if(userType.equals("1")){
            //专家
            this.expert_image.setVisibility(View.VISIBLE);
            this.expert_image.setImageResource(R.drawable.expert_image);
        }else if(userType.equals("2")){
            //达人
            this.expert_image.setVisibility(View.VISIBLE);
            this.expert_image.setImageResource(R.drawable.talent_image);
        }else{
            //普通人
            this.expert_image.setVisibility(View.INVISIBLE);
        }

        this.tv_name.setText(userInfo.getNickName());

        // The layout is hidden here and nothing later in this method shows it. Its background is
        // still picked: "1" gives female and "0" male, and any other value keeps the previous
        // background.
        this.sex_layout.setVisibility(View.GONE);
        String sex = userInfo.getGender();

        if(sex.equals("1")){
            //女
            this.sex_layout.setBackgroundResource(R.drawable.female);
        }else if(sex.equals("0")){
            this.sex_layout.setBackgroundResource(R.drawable.male);
        }
        // The age text comes from DateUtil.getAge applied to the stored birthday string.
        this.age_txt.setText(DateUtil.getAge(userInfo.getBirthday()));


    }

    /**
     * 设置创建时间
     * @param createTime
     */
    public void setCreateTime(String createTime){
        this.tv_create_time.setText(createTime);
    }

    /**
     * 使删除按钮可操作
     */
    public void enableDeleteBtn(View.OnClickListener onClickListener){
        // Once shown, the delete view stays visible, since this class has no call that hides it
        // again.
        this.tv_delete.setVisibility(View.VISIBLE);
        this.tv_delete.setOnClickListener(onClickListener);
    }

    /**
     * 设置头像点击监听，以便可以跳转到OthersDetailActivity
     * @param selfId 该用户登陆账号
     * @param toUserId 对应的用户
     */
    public void enableOnIconClickListener(String selfId,final String toUserId){
        // The listener is attached only when both ids are non-null and differ (so the user's own
        // avatar does not open the detail page), UserIsLoad.isLoading() is true and the avatar
        // view was found. Otherwise any listener set earlier is left in place.
        if(selfId!=null&&toUserId!=null&&!selfId.equals(toUserId)&& UserIsLoad.isLoading()&&this.user_icon!=null){
            this.user_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked view's own context starts the activity, and the target id
                    // travels as the "userID" extra.
                    Context context = view.getContext();
                    Intent intent = new Intent(context,OthersDetailActivity.class);
                    intent.putExtra("userID",toUserId);
                    context.startActivity(intent);
                }
            });
        }
    }
}
