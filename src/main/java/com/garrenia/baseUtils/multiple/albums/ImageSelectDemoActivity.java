/*
 * Demonstrates the multi-image picker. A button opens MultipleSelectAlbumsActivity for a result
 * and passes how many images may still be chosen. The returned paths are appended to a text view.
 * nowImageAmount and paths persist across picks, so repeated selections add up until
 * maxImageAmount is reached; after that the button only shows a toast.
 */
package com.garrenia.baseUtils.multiple.albums;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.chemei.R;

import java.util.ArrayList;
import java.util.List;

/**   
 * @ClassName: ImageSelectDemoActivity   
 * @Description: 选择图片demo
 */

public class ImageSelectDemoActivity extends Activity{
    //选择图片列表的路径
    private List<String> imagePathList;
    //最大可选图片数目
    private int maxImageAmount;
    //当前选中的图片数目
    private int nowImageAmount;
    //选择图片按钮
    private Button btn_select_image;
    //用来显示路径
    private TextView tv_show_paths;
    //用来拼接路径字符串
    private String paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select_demo);
        imagePathList=new ArrayList<String>();
        // The cap covers the whole life of the activity, not each pick.
        maxImageAmount = 9;
        nowImageAmount = 0;
        paths = "";
        initView();
    }

    private void initView() {
        btn_select_image = (Button) this.findViewById(R.id.btn_select_image);
        tv_show_paths = (TextView) this.findViewById(R.id.tv_show_paths);

        btn_select_image.setOnClickListener(new View.OnClickListener() {            //选择图片点击监听
            @Override
            public void onClick(View v) {
                if(nowImageAmount < maxImageAmount) {
                    Intent intent = new Intent();                                   //跳转到多图片选择界面
                    intent.setClass(ImageSelectDemoActivity.this, MultipleSelectAlbumsActivity.class);
                    // Sends the remaining quota rather than the cap. For example, with a cap of 9
                    // and 4 already chosen, the picker receives 5.
                    intent.putExtra("maxImageAmount", maxImageAmount - nowImageAmount);
                    startActivityForResult(intent, MultipleSelectAlbumsActivity.SELECT_IMAGE_REQUESTCODE);
                }
                else
                {
                    Toast.makeText(ImageSelectDemoActivity.this, "选择图片数量已达上限", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    //获取到选取的图片路径
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other request or result code leaves the count and the text
        // unchanged, and data is read only inside this branch.
        if(requestCode == MultipleSelectAlbumsActivity.SELECT_IMAGE_REQUESTCODE && resultCode == MultipleSelectAlbumsActivity.SELECT_IMAGE_RESULTCODE)
        {
            // Replaces the list with the paths from this pick only; the running totals live in
            // nowImageAmount and paths.
            imagePathList = data.getStringArrayListExtra("selectedImagePathList");
            nowImageAmount += imagePathList.size();
            for(int i=0;i<imagePathList.size();i++)
                paths +=imagePathList.get(i)+"\n";
            tv_show_paths.setText(paths);
        }

    }
}
