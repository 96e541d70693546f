/*
 * Filter screen where the user picks a price band from a grid, an expert-only switch value, and a
 * car from ChooseCarActivity, then returns them to the caller. The grid's selection list and the
 * switch and car values are kept in SPUtil, so the screen reopens with the last choices. initView
 * restores them and rebuilds minprice and maxprice from the selected row through choosePrice. The
 * list is saved on each grid click and on reset, while ispro and the car ids are saved only on
 * commit. Commit also returns them with the price bounds under SCREEN_RESULT.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.car.ChooseCarActivity;
import com.garrenia.chemei.R;
import com.garrenia.myadapter.ScreenAdapter;
import com.garrenia.myview.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类名：ScreenInfoActivity
 * <p>
 * 描述：筛选信息
 */
public class ScreenInfoActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Request code for ChooseCarActivity; onActivityResult branches on the result codes below
     * instead.
     */
    private static final int SELECTED_BRAND_REQUEST = 5;
    /**
     * Result code from the car chooser when one specific car was chosen; its name is shown.
     */
    private static final int SELECTED_ONE_RESULT = 5;
    /**
     * Result code from the car chooser for the unrestricted choice; the returned ids are kept but
     * the label reads 不限.
     */
    private static final int SELECTED_ALL_RESULT = 6;
    /**
     * Result code handed back to the caller on commit.
     */
    private static final int SCREEN_RESULT = 5;

    private Context mcontext = this;
    private InitUserTitle title;
    private MyGridView gridView_leve;
    /**
     * One map per price row with keys selected, name and level, persisted under the key
     * ScreenInfoActivity; at most one row is marked "true".
     */
    private List<Map<String, String>> list;
    private ImageView img_switch_expert;// 专家车评切换按钮
    /**
     * "0" means the expert switch is off and "1" means it is on; the value is mirrored in the
     * switch image.
     */
    private String ispro = "0";
    private String minprice = "";// 報價低價
    private String maxprice = "";// 報價高價

    private Button btn_commit;
    private LinearLayout linear_select_car;
    private LinearLayout linear_expert_select_car;
    private ScreenAdapter adapter;
    private List<String> level;
    /**
     * Labels for the eleven price rows; a row's index is the number passed to choosePrice.
     */
    private String[] name = new String[]{"不限", "5万以下", "5-10万", "10-15万", "15-20万", "20-25万",
            "25-40万", "40-60万", "60-80万", "80-100万", "100万以上"};
    private ImageView image_car_icon;
    private TextView text_car, expert_text_car;

    private String cbId = "";// 筛选参数必含（品牌）
    private String carId = "";// 筛选参数必含（车系）
    private String cmId = "";// 筛选参数必含（车型）
    private String carName = "";// 车名
    private String expert_carName = "";

    public ScreenInfoActivity() {
        super(R.layout.activity_screen_info);
    }

    @Override
    public void initView() {
        level = new ArrayList<String>();

        title = InitUserTitle.getInstance();
        title.initTitle(ScreenInfoActivity.this, "筛选");
        title.ll_back.setOnClickListener(this);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        image_car_icon = (ImageView) findViewById(R.id.image_car_icon);
        img_switch_expert = (ImageView) findViewById(R.id.img_switch_expert);
        text_car = (TextView) findViewById(R.id.text_car);
        expert_text_car = (TextView) findViewById(R.id.expert_text_car);
        gridView_leve = (MyGridView) findViewById(R.id.gridView_leve);
        linear_select_car = (LinearLayout) findViewById(R.id.linear_select_car);
        linear_expert_select_car = (LinearLayout) findViewById(R.id.linear_expert_select_car);
        // The list saved by an earlier visit is read back; on a first visit this is null and a
        // fresh list is built below.
        list = (List<Map<String, String>>) SPUtil.getObjectFromShare(this, "ScreenInfoActivity");
        ispro = SPUtil.getString("ispro");
        cbId = SPUtil.getString("cbId");
        carId = SPUtil.getString("carId");
        cmId = SPUtil.getString("cmId");
        carName = SPUtil.getString("carName");
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
        }

        // An empty list is filled with one unselected row per label. Otherwise the selected saved
        // row restores the bounds; for example, a saved row 3 gives minprice 10 and maxprice 15.
        if (list.size() == 0) {
            for (int i = 0; i < name.length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("selected", "false");
                map.put("name", name[i]);
                map.put("level", i + "");
                list.add(map);
            }
        } else {
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).get("selected").equals("true")) {
                    choosePrice(j);
                }
            }
        }
        adapter = new ScreenAdapter(list, this, R.layout.screen_item);
        gridView_leve.setAdapter(adapter);
        // An ispro other than "0" or "1" leaves the switch image as the layout set it.
        if (ispro.equals("0")) {
            img_switch_expert.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.switch_off));
        } else if (ispro.equals("1")) {
            img_switch_expert.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.switch_open));
        }
        gridView_leve.setOnItemClickListener(this);
        btn_commit.setOnClickListener(this);

        linear_select_car.setOnClickListener(this);
        img_switch_expert.setOnClickListener(this);

        if (carName != null) {
            text_car.setText(carName);
        }

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.linear_select_car:
                //主页进入选车
                startActivityForResult(ChooseCarActivity.class, Boolean.valueOf(true), SELECTED_BRAND_REQUEST);
                break;
            case R.id.img_switch_expert:// 切換按鈕
                // Only the field and image change here; the new value is persisted on commit.
                if (ispro.equals("1")) {
                    img_switch_expert.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.switch_off));
                    ispro = "0";
                } else {
                    img_switch_expert.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.switch_open));
                    ispro = "1";
                }
                break;
            case R.id.btn_commit:// 提交
                // Saved before returning so the next visit starts from these values.
                SPUtil.saveString("ispro", ispro);
                SPUtil.saveString("cbId", cbId);
                SPUtil.saveString("carId", carId);
                SPUtil.saveString("cmId", cmId);
                SPUtil.saveString("carName", carName);

                Intent intent = new Intent();
                intent.putExtra("ispro", ispro);
                intent.putExtra("minprice", minprice);
                intent.putExtra("maxprice", maxprice);
                intent.putExtra("cbId", cbId);
                intent.putExtra("carId", carId);
                intent.putExtra("cmId", cmId);
                // The price bounds are returned but not saved; on the next visit they are rebuilt
                // from the saved list.
                setResult(SCREEN_RESULT, intent);
                ScreenInfoActivity.this.finish();

                break;
            // Clears every selection and the car choice, then saves the list. The loop assumes the
            // list has exactly name.length entries. minprice and maxprice are cleared as well,
            // and the cleared ids are only saved on commit.
            case R.id.user_right:

                level.clear();
                minprice = "";
                maxprice = "";
                for (int i = 0; i < name.length; i++) {
                    list.get(i).put("selected", "false");
                }
                adapter.notifyDataSetChanged();

                cbId = "";
                carId = "";
                cmId = "";
                carName = "";
                image_car_icon.setVisibility(View.INVISIBLE);
                SPUtil.saveObjectToShare(this, "ScreenInfoActivity", list);
                text_car.setText(carName);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Single selection: every row is cleared and then only the clicked row is marked.
        for (int j = 0; j < list.size(); j++) {
            list.get(j).put("selected", "false");
        }
        list.get(position).put("selected", "true");
        choosePrice(position);
        adapter.notifyDataSetChanged();
        // Saved at once, so the price choice persists even if the user leaves without committing.
        SPUtil.saveObjectToShare(this, "ScreenInfoActivity", list);
    }

    // 选车返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code; any other code, such as a cancel,
        // leaves the car fields unchanged. data is read without a null check, so both codes must
        // arrive with an intent.
        switch (resultCode) {
            case SELECTED_ONE_RESULT:
                cbId = data.getStringExtra("cbId");
                carId = data.getStringExtra("carId");
                cmId = data.getStringExtra("cmId");
                carName = data.getStringExtra("carName");
                text_car.setVisibility(View.VISIBLE);
                text_car.setText(carName);
                break;
            case SELECTED_ALL_RESULT:
                cbId = data.getStringExtra("cbId");
                carId = data.getStringExtra("carId");
                cmId = data.getStringExtra("cmId");
                carName = data.getStringExtra("carName");
                text_car.setText("不限");
                break;
        }
    }

    /**
     * 选中报价
     *
     * @param number 价格档位位置
     */
    private void choosePrice(int number) {
        // Ten boundaries serve eleven rows. Row 0 clears both bounds. Rows 1 to 9 take the
        // boundary before the row and the one at it, so row 2 gives 5 and 10 and row 9 gives 80
        // and 100. Row 10, or any number outside 1 to 9 other than 0, gives 100 and 9999.
        String[] priceStringArray = new String[]{"0", "5", "10", "15", "20", "25", "40", "60", "80", "100"};
        int priceSize = priceStringArray.length;
        if (number == 0) {
            minprice = "";
            maxprice = "";
        } else if (number > 0 && number < priceSize) {
            int myposition = number - 1;
            minprice = priceStringArray[myposition];
            maxprice = priceStringArray[myposition + 1];
        } else {
            minprice = priceStringArray[priceSize - 1];
            maxprice = "9999";
        }
    }
}
