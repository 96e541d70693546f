/*
 * Runs the expert-certification form: six text fields plus a photo grid are checked, the photos
 * are uploaded through the base class's OSS upload, and the fields and uploaded image URLs are
 * then posted to the expert-authentication endpoint. The grid is backed by the inherited
 * publicList, whose last entry is a placeholder tile with photo URL "1"; tapping it opens the
 * photo picker, and onActivityResult rebuilds the list through the base class's update() or
 * setImage(). Bimp.drr and Bimp.bmp are static selection caches, cleared when the screen is built
 * and destroyed. On a successful post the cached self info gets expertStatus "2",
 * Configuration.deleteState is set, and the screen closes.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.multiple.albums.Bimp;
import com.garrenia.baseUtils.uploadoss.ImageFile;
import com.garrenia.baseUtils.uploadoss.OssCallBack;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.config.Configuration;
import com.garrenia.chemei.dynamic.BaseMultipleFileUploadActivity;
import com.garrenia.chemei.dynamic.ReleaseDynamicAdapter;
import com.garrenia.chemei.me.adapter.MaxLengthWatcher;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.HttpUploadFileInfo;
import com.garrenia.entity.PhotoEntity;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.TakePhotoHelp;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyGridView;
import com.garrenia.myview.UploadDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家认证界面
 */
public class ExpertAuthenticateActivity extends BaseMultipleFileUploadActivity implements AdapterView.OnItemClickListener {
    private Context mcontext = this;
    private InitUserTitle title;
    private final int FINISH_BTN = 1;
    private final int RELEASE_BTN = 2;

    /**
     * Marks the "add photo" placeholder tile. onItemClick compares the photo URL with the literal
     * "1", and upload_Multl_Filt compares the last entry's big-image URL with this constant.
     */
    private final String IS_LAST_ONE = "1";

    private EditText content_edit_text;
    private TextView text_number;
    private EditText name_edittext;
    private EditText telephone_edittext;
    private EditText Identity_edittext;

    private EditText tv_email;
    private EditText tv_vehicles;

    private Button submit_btn;//提交按钮
    private UploadDialog uploadDialog;//上传图片等待提示框

    private String smallPathUrl;
    private String strImgPath;
    private boolean isFromphotoAlbum = true;

    @Override
    public void onSubclassCreate() {
        // The layout must be set before InitView looks up its views.
        setContentView(R.layout.activity_expert_authenticate);


        title = InitUserTitle.getInstance();
        title.initTitle(this, "专家认证");
        title.title_left.setOnClickListener(new MyOnclickListen(FINISH_BTN));

        // InitView must run before InitData, because InitData sets the adapter and click listener
        // on gridView_release_Photo, which InitView assigns.
        InitView();

        InitData();
    }

    private void InitView() {
        //适配gridView
        gridView_release_Photo = (MyGridView) findViewById(R.id.gridView_expert_Photo);

        //编辑输入信息
        content_edit_text = (EditText) findViewById(R.id.content_edit_text);
        //输入信息的个数限制
        text_number = (TextView) findViewById(R.id.text_number);
        name_edittext = (EditText) findViewById(R.id.name_edittext);
        telephone_edittext = (EditText) findViewById(R.id.telephone_edittext);
        Identity_edittext = (EditText) findViewById(R.id.Identity_edittext);
        tv_email = (EditText) findViewById(R.id.tv_email);
        tv_vehicles = (EditText) findViewById(R.id.tv_vehicles);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        // One dialog is created here and reused for every submission by beginUploadImage and
        // afterUploadImage.
        uploadDialog = new UploadDialog(mcontext, "上传图片中....");
        //提交按钮的点击监听器
        submit_btn.setOnClickListener(new MyOnclickListen(RELEASE_BTN));


        //设置编辑框的输入个数限制,超出不允许EditText输入
        content_edit_text.addTextChangedListener(new MaxLengthWatcher(100, content_edit_text, text_number));
    }

    private void InitData() {
        //清除发布发布认证缓存图片
        publicList.clear();

        // These are static fields shared through the Bimp class. Clearing them keeps photos picked
        // on an earlier screen out of this form.
        Bimp.drr.clear();
        Bimp.bmp.clear();

        // The placeholder is added before the adapter is built, so a fresh grid shows only the add
        // tile.
        add_Photo_IS_LAST_ONE();
        publicPhotoAdapter = new ReleaseDynamicAdapter(publicList, this, 1, true);

        if (publicPhotoAdapter != null) {
            gridView_release_Photo.setAdapter(publicPhotoAdapter);
        }
        gridView_release_Photo.setOnItemClickListener(this);

    }

    @Override
    public void onSubclassStart() {

    }

    @Override
    public void onSubclassResume() {

    }

    @Override
    public void onSubclassPause() {

    }

    private void beginUploadImage() {
        // Shows the upload dialog and disables the submit button, so the form can't be sent again
        // while images upload. afterUploadImage reverses both.
        uploadDialog.showDialog();
        submit_btn.setEnabled(false);
    }

    private void afterUploadImage() {
        uploadDialog.dismissDialog();
        submit_btn.setEnabled(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Only the placeholder tile, whose URL is "1", opens the picker. Taps on photos already
        // chosen do nothing.
        if (publicList.get(position).getPhotoUrl().equals("1")) {
            TakePhotoHelp.chooseMultiplePhoto(R.id.gridView_expert_Photo, this, false, 512, TakePhotoHelp.ALL_PHOTO_REQUESTCODE, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After multi-photo selection, the list is emptied and rebuilt by the base class's
        // update().
        if (requestCode == TakePhotoHelp.ALL_PHOTO_REQUESTCODE) {
            Log.e("TAG", "-------onActivityResult------");
            Log.e("TAG", "-------------Bimp.drr.size()=" + Bimp.drr.size());
            publicList.clear();

            update();
        } else if (requestCode == 2) {
            publicList.clear();

            setImage(TakePhotoHelp.photoPath);
        } else {
            Log.d("TAG", "unsupport result");
        }
    }

    @Override
    public void onSubclassStop() {

    }

    @Override
    public void onSubclassDestory() {
        // Clears the shared static caches so the next screen using Bimp starts with no selection.
        Bimp.drr.clear();
        Bimp.bmp.clear();
    }

    /**
     * 有图片上传中带参数上传
     */
    //上传图片用另外的方法
    private void upload_Multl_Filt(List<ImageFile> publicList) {
        // Reads the fields again when the uploads finish, so the values sent are the ones in the
        // boxes at that moment, not at tap time.
        String nameString = name_edittext.getText().toString();
        String telephoneString = telephone_edittext.getText().toString();
        String identityString = Identity_edittext.getText().toString();
        String releaseString = content_edit_text.getText().toString();
        String emailString = tv_email.getText().toString();
        String vehiclesString = tv_vehicles.getText().toString();

        // Stays empty, so no file parts are sent. The images go as a JSON array of URLs under
        // "image".
        List<HttpUploadFileInfo> files = new ArrayList<HttpUploadFileInfo>();
        JSONArray jsonArray = new JSONArray();
        if (publicList.size() > 0) {
            String isLastOne;
            // The last entry decides how many to send. If its big-image URL is "1", it is the
            // placeholder and is skipped. For example, three entries ending in the placeholder
            // give num = 2, so two URLs are sent.
            ImageFile imgFile = publicList.get(publicList.size() - 1);

            isLastOne = imgFile.getImgBigUrl();

            int num = publicList.size();
            if (isLastOne.equals(IS_LAST_ONE)) {
                num = publicList.size() - 1;
            } else {
                num = publicList.size();
            }
            for (int i = 0; i < num; i++) {
                // Each remaining entry's big-image URL is appended to the JSON array in list
                // order.
                String smallImgUrl = publicList.get(i).getImgBigUrl();
                //添加到jsonArray
                jsonArray.put(smallImgUrl);
            }
        }

        // Keys and values are matched by position, so both arrays must keep the same order and
        // length. "image" gets the serialised URL array, and "authType" is fixed at "1".
        ApiNewPostService postService = new ApiNewPostService(new String[]{"name", "phone",
                "ident", "email", "series", "desc", "image", "authType"},
                new String[]{nameString, telephoneString, identityString, emailString, vehiclesString, releaseString, jsonArray.toString(), "1"}, files,
                new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        Log.e("TAG", "-------------jsonObj.toString()=" + jsonObj.toString());
                        // Updates the locally cached self info so other screens see the new expert
                        // status without fetching it again.
                        CarBeautyApplication.getSelfInfo().put("expertStatus", "2");
                        Toast.makeText(mcontext, "发布成功", Toast.LENGTH_SHORT).show();
                        // Sets a static flag on Configuration that code elsewhere can read after
                        // this screen closes.
                        Configuration.deleteState = true;
                        ExpertAuthenticateActivity.this.finish();
                    }

                    // A failed request leaves the screen open and shows a short message.
                    @Override
                    public void onFail(int errCode) {
                        ToastUnityHelper.toastShortShow(mcontext, "提交认证失败，请重试");
                    }
                });
        //等待对话框提示
        postService.showDialog(mcontext, "玩命上传中...");
        postService.execute(new String[]{Utils.EXPERT_AUTHENTICATION});//专家认证接口
    }

    /**
     * 添加一个标志 IS_LAST_ONE = "1" 到图片集合里面
     */
    private void add_Photo_IS_LAST_ONE() {
        // Appends the placeholder entry whose photo URL is IS_LAST_ONE.
        PhotoEntity photoEntity = new PhotoEntity();
        photoEntity.setPhotoUrl(IS_LAST_ONE);
        publicList.add(photoEntity);
    }

    /**
     * A single listener class for both title-back and submit. The type passed to the constructor
     * selects the branch in onClick.
     */
    class MyOnclickListen implements View.OnClickListener {
        int type;

        public MyOnclickListen(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case FINISH_BTN:
                    ExpertAuthenticateActivity.this.finish();
                    break;
                case RELEASE_BTN://点击发送按钮

                    String nameString = name_edittext.getText().toString();
                    String telephoneString = telephone_edittext.getText().toString();
                    String identityString = Identity_edittext.getText().toString();
                    String releaseString = content_edit_text.getText().toString();
                    String emailString = tv_email.getText().toString();
                    String vehiclesString = tv_vehicles.getText().toString();

                    // Every one of the six fields must be non-empty. Otherwise the user gets one
                    // combined message and nothing is sent.
                    if (releaseString == null || releaseString.isEmpty() ||
                            nameString == null || nameString.isEmpty() ||
                            telephoneString == null || telephoneString.isEmpty() ||
                            identityString == null || identityString.isEmpty() ||
                            emailString == null || emailString.isEmpty() ||
                            vehiclesString == null || vehiclesString.isEmpty()) {
                        ToastUnityHelper.toastShortShow(mcontext, "您有未填完善的内容");
                        return;
                    }
                    //判断输入长度不能大于100个字
                    if (releaseString.length() > 100) {
                        ToastUnityHelper.toastShortShow(mcontext, "您输入的内容不能超过100字");
                        return;
                    }

                    // The placeholder always takes one slot, so fewer than two entries means no
                    // real photo. For example, one photo plus the placeholder makes 2 and passes.
                    if (publicList == null || publicList.size() < 2) {
                        ToastUnityHelper.toastShortShow(mcontext, "请上传照片");
                        return;
                    }
                    // Locks the form, starts the OSS upload of the selected images, and then
                    // assigns the two callback fields the base class reports through.
                    beginUploadImage();
                    //有图片上传
                    uploadFileOSS();
                    //图片上传成功的监听
                    uploadImageSuccessCallBack = new OssCallBack.OssUploadImageSuccessCallBack() {
                        @Override
                        public void OnImageSuccess(List<ImageFile> imageFileList) {
                            afterUploadImage();
                            Log.e("TAG", "--------------abnaimageFileList.size=" + imageFileList.size());
                            upload_Multl_Filt(imageFileList);
                        }
                    };
                    uploadImageCallback = new OssCallBack.OssUploadImageCallback() {
                        @Override
                        public void onUploadImageSuccess(int index, String objectKey, double width, double height) {

                        }

                        @Override
                        public void onProgress(int curIndex, int index) {
                        }

                        @Override
                        public void onUploadImageFail(int errorCode, String errMsg) {
                            ToastUnityHelper.toastShortShow(mcontext, "上传认证图片失败");
                            afterUploadImage();
                        }
                    };
                    break;
            }
        }
    }

}
