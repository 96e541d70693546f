/*
 * Wallet screen. Each time it starts, it fetches the user's own info, stores it through
 * CarBeautyApplication.initSelfInfo, and shows the balance, total revenue and total withdrawal.
 * The minimum withdrawal amount and the withdrawal-rules URL come from the application's constants
 * map, where "protocol" holds a JSON string. The withdraw button compares the cached
 * accountBalance with that minimum before opening ApplyCashActivity. The rules link opens
 * WebViewActivity, and the title's right-hand text opens the red-envelope records.
 */
package com.garrenia.chemei.me;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 */
public class GetCashActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_balance;//余额
    private TextView tv_allIncome;//累计收益
    private TextView tv_allCash;//累计提现
    private TextView tv_cashDesc;//提现规则说明

    private Button btn_cash;//去提现
    private InitUserTitle title;

    private String minWithDrawal;//接口常量 最小提现金额
    private String withdrawalprotocol = "";//提现规则链接
    public GetCashActivity() {
        // The layout resource is handed to the base class through its constructor.
        super(R.layout.activity_get_cash);
    }

    @Override
    public void initView() {
        // If "protocol" is not valid JSON, minWithDrawal is already set and withdrawalprotocol
        // keeps its initial value.
        try {
            Map<String, String> constansMap = CarBeautyApplication.getInstance().getConstansMap();
            minWithDrawal = constansMap.get("minWithDrawal");

            String protocol = constansMap.get("protocol");
            JSONObject protocolObj = new JSONObject(protocol);
            withdrawalprotocol = protocolObj.getString("withdrawalprotocol");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        initTitle();

        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_allIncome = (TextView) findViewById(R.id.tv_allIncome);
        tv_allCash = (TextView) findViewById(R.id.tv_allCash);
        tv_cashDesc = (TextView) findViewById(R.id.tv_cashDesc);
        tv_cashDesc.setText("《提现规则说明》");
        tv_cashDesc.setOnClickListener(this);

        btn_cash = (Button) findViewById(R.id.btn_cash);
        btn_cash.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null keys, values and files make this a request with no parameters. Its callback
        // refreshes the displayed totals.
        ApiNewPostService postService = new ApiNewPostService(null, null, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                // The shared self info is replaced first, so the reads below and the balance check
                // in onClick use this response.
                CarBeautyApplication.initSelfInfo(jsonObj);

                // Wraps the raw balance, so a balance of 12.5 shows as "¥12.5元".
                tv_balance.setText("¥" + CarBeautyApplication.getSelfInfo().get("accountBalance") + "元");
                tv_allIncome.setText((CharSequence) CarBeautyApplication.getSelfInfo().get("totalRevenue"));
                tv_allCash.setText((CharSequence) CarBeautyApplication.getSelfInfo().get("totalWithdrawal"));
            }

            @Override
            public void onFail(int errCode) {
            }
        });

        //等待对话框提示
        postService.showDialog(this, "账户查询中,请等候...");
        // Runs on every onStart, so returning from the withdrawal screen reloads the figures.
        postService.execute(new String[]{Utils.SELFINFO});//查询个人信息

    }

    public void initTitle() {
        title = InitUserTitle.getInstance();
        title.initTitle(this, "钱包");
        title.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GetCashActivity.this.finish();
            }
        });
        title.title_right.setText("红包记录");
        // The right-hand title text shares this activity's onClick, which tells the click targets
        // apart by view id.
        title.title_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_cashDesc://提现规则说明
                intent.setClass(GetCashActivity.this, WebViewActivity.class);
                intent.putExtra("url", withdrawalprotocol);//提现规则
                intent.putExtra("title", "提现协议");
                startActivity(intent);
                break;
            case R.id.btn_cash://去提现
                Log.i("---minWithDrawal-->", minWithDrawal + "---");
                //判断余额是否大于最低提现额度
                if (Double.valueOf(CarBeautyApplication.getSelfInfo().get("accountBalance")) < Double.valueOf(minWithDrawal)) {
                    Toast.makeText(GetCashActivity.this, "您提现的金额少于" + minWithDrawal + "元，无法提取", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.setClass(GetCashActivity.this, ApplyCashActivity.class);
                startActivity(intent);
                break;


            // The user_right id opens the red-envelope record screen.
            case R.id.user_right:
                intent.setClass(GetCashActivity.this, MyRedEnvelopeActivity.class);
                startActivity(intent);
                break;
        }


    }
}
