/*
 * Collects a recipient name, phone number, picked city and detailed address, and sends them to the
 * server as a new saved address. Validation happens in tryCommitNewAddress. The new entry is
 * appended to the JSON address list kept in the application-wide self info, and the whole list is
 * posted. The city comes from CitySelectActivity, started for result with request code 1;
 * onActivityResult writes the pick into the city label, which is what gets submitted. On success
 * the cached self info is replaced, result 11 is set and the screen closes.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenia.CitySelect.City;
import com.garrenia.CitySelect.CitySelectActivity;
import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.helper.Utils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
    添加新地址页面
 */
public class AddNewAddressActivity extends BaseActivity implements View.OnClickListener {

    private InitUserTitle initUserTitle;
    private EditText et_insert_name;
    private EditText et_insert_phone_num;
    private TextView tv_select_city;
    private EditText et_insert_address_detail;
    private TextView tv_sure;
    private Context mcontext;

    public AddNewAddressActivity() {
        super(R.layout.activity_add_new_address);
    }

    @Override
    public void initView() {
        // Kept so the toast and dialog calls inside the network callbacks have a context.
        mcontext = this;
        initUserTitle = InitUserTitle.getInstance();
        initUserTitle.initTitle(this, "添加新地址");

        tv_sure = (TextView) findViewById(R.id.tv_sure);
        et_insert_name = (EditText) findViewById(R.id.et_insert_name);
        et_insert_phone_num = (EditText) findViewById(R.id.et_insert_phone_num);
        tv_select_city = (TextView) findViewById(R.id.tv_select_city);
        et_insert_address_detail = (EditText) findViewById(R.id.et_insert_address_detail);

        initUserTitle.title_left.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_select_city.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_sure:
                tryCommitNewAddress();
                break;
            case R.id.tv_select_city:
                Intent intent = new Intent(this, CitySelectActivity.class);
                // city stays null until a pick has come back through onActivityResult; request
                // code 1 is matched there.
                intent.putExtra("city", city);
                startActivityForResult(intent, 1);
                break;
        }
    }

    private City city;
    private String cityName;
    private String province;

    /**
     * Checks run in a fixed order and only the first failure is shown. Empty fields are tested
     * before the phone format, so a blank phone reports a missing phone rather than a bad format.
     */
    private void tryCommitNewAddress() {
        String name = et_insert_name.getText().toString().trim();
        String phone = et_insert_phone_num.getText().toString().trim();
        // This local shadows the city field and holds the label text, either the province alone or
        // province plus city.
        String city = tv_select_city.getText().toString().trim();
        String area = et_insert_address_detail.getText().toString().trim();
        if (name.equals("")) {
            ToastUnityHelper.toastShortShow(mcontext, "请完善您的姓名信息");
        } else if (phone.equals("")) {
            ToastUnityHelper.toastShortShow(mcontext, "请完善您的手机信息");
        } else if (city.equals("")) {
            ToastUnityHelper.toastShortShow(mcontext, "请完善您的城市信息");
        } else if (area.equals("")) {
            ToastUnityHelper.toastShortShow(mcontext, "请完善您的详细地址信息");
        } else if (!isMobileNO(phone)) {
            ToastUnityHelper.toastShortShow(mcontext, "手机号码格式不正确");
        } else {
            // Disabled so a second tap cannot send a duplicate request; the failure callback and
            // the JSON error path turn it back on.
            tv_sure.setEnabled(false);
            final Map<String, String> selfInfo = CarBeautyApplication.getSelfInfo();
            try {
                // The address list is stored as a serialized JSON array string; a missing or empty
                // value starts a new list.
                String addressArrayStr = selfInfo.get("address");
                final JSONArray addressArray1;
                if (addressArrayStr != null && !addressArrayStr.equals("")) {
                    addressArray1 = new JSONArray(addressArrayStr);
                } else {
                    addressArray1 = new JSONArray();
                }
                JSONObject addressObject = new JSONObject();
                addressObject.put("name", name);
                addressObject.put("phone", phone);
                addressObject.put("city", city);
                addressObject.put("area", area);
                addressArray1.put(addressObject);
                JSONObject infoObject = new JSONObject();
                // The list is nested as a string under "address", and that object is serialized
                // again as the "info" value, so the list reaches the server encoded twice.
                infoObject.put("address", addressArray1.toString());
                ApiNewPostService modAddressInfoService = new ApiNewPostService(new String[]{"info"},
                        new String[]{infoObject.toString()}, null, new StaticData.OnCallBackForResponse() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The cache is written only after the server accepts, so a failed post
                        // leaves the local list unchanged.
                        selfInfo.put("address", addressArray1.toString());
                        CarBeautyApplication.setSelfInfo(selfInfo);
                        setResult(ADD_ADDRESS_SUCCESS);
                        finish();
                    }

                    @Override
                    public void onFail(int responseCode) {
                        ToastUnityHelper.toastShortShow(mcontext, "添加地址失败");
                        tv_sure.setEnabled(true);
                    }
                });
                modAddressInfoService.showDialog(mcontext, "添加地址中...");
                modAddressInfoService.execute(Utils.MODINFO);
            } catch (JSONException e) {
                e.printStackTrace();
                tv_sure.setEnabled(true);
            }
        }
    }

    /**
     * Returned to the caller through setResult when the server accepts the new address.
     */
    private int ADD_ADDRESS_SUCCESS = 11;

    //校验手机号
    public static boolean isMobileNO(String mobiles) {
        // matches() requires the whole string to fit: 11 digits, starting with 1 then 3, 5 or 8.
        // For example "13812345678" passes, while "14812345678" and a 10-digit number fail.
        String telRegex = "[1][358]\\d{9}";
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            // 13 is the result code under which the picker returns a "city" extra.
            if (13 == resultCode) {
                city = data.getParcelableExtra("city");
                String location = city.getProvince() + city.getCity();
                if (!location.equals("")) {
                    // If the city name already begins with the province name, only the province is
                    // shown. For province "A" and city "A1", the label reads "A"; for city "B1",
                    // it reads "AB1". The trimmed province and city are stored either way.
                    if (city.getCity().startsWith(city.getProvince())) {
                        province = city.getProvince().trim();
                        cityName = city.getCity().trim();
                        tv_select_city.setText(city.getProvince());
                    } else {
                        tv_select_city.setText(location);
                        province = city.getProvince().trim();
                        cityName = city.getCity().trim();
                    }
                }


            }
        }

    }

}
