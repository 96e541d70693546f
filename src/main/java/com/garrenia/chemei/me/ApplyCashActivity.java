/*
 * Runs the withdrawal request screen. It prefills the account and name last saved under the "cash"
 * preferences. As the amount is typed, it caps it at the balance from the app's cached self info
 * and filters its format. The title's submit button then validates the fields and shows the fee in
 * a confirmation prompt. Confirming opens SetWithDrawPWActivity for the withdrawal password; when
 * that returns result code 6 for request APPPLY_CASH, getCash posts name, account, amount and
 * password to Utils.GET_CASH.
 */
package com.garrenia.chemei.me;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.OpenMyPopuWindow;
import com.garrenia.baseUtils.SPUtil;
import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyEditText;
import com.garrenia.setting.SetWithDrawPWActivity;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提现
 *
 */
public class ApplyCashActivity extends BaseActivity {

    /**
     * submit captures account, name and moneyNum, and getCash reuses them after the password
     * screen returns, so the request carries the values that were confirmed rather than whatever
     * the fields hold later.
     */
    private String account;
    private String name;
    private String moneyNum;
    private InitUserTitle title;
    /**
     * Request code given to startActivityForResult; onActivityResult acts only on a result for
     * this code.
     */
    private int APPPLY_CASH = 5;

    private MyEditText edit_account;
    private MyEditText edit_name;
    private MyEditText edit_menoyNum;
    private TextView tv_textView;
    private TextView tv_cashDesc;
    /**
     * Cached user info from the application; accountBalance is read from it here and
     * withdrawalPassword when the prompt is confirmed.
     */
    private Map<String, String> selfInfo;

    /**
     * Link opened by the rules text; it stays empty if the protocol JSON cannot be parsed.
     */
    private String withdrawalprotocol = "";
    /**
     * Balance that typed amounts are capped at; set once in initView from accountBalance.
     */
    private Double selfMenoy;

    public ApplyCashActivity() {
        super(R.layout.activity_apply_cash);
    }

    @Override
    public void initView() {

        // The protocol entry is a JSON string and only its withdrawalprotocol member is used; a
        // parse failure is logged and leaves the link empty.
        try {
            String protocolString = CarBeautyApplication.getInstance().getConstansMap().get("protocol");
            JSONObject json = new JSONObject(protocolString);
            withdrawalprotocol = json.getString("withdrawalprotocol");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        initTitle();

        // Reads back the account and name that getCash stores after a submission, so a returning
        // user need not retype them.
        String accountHistory = SPUtil.getsharedPreferencesInfo(this, "cash",
                "account", null, null);
        String nameHistory = SPUtil.getsharedPreferencesInfo(this, "cash",
                "name", null, null);

        edit_account = (MyEditText) findViewById(R.id.edit_account);
        edit_name = (MyEditText) findViewById(R.id.edit_name);
        edit_menoyNum = (MyEditText) findViewById(R.id.edit_menoyNum);
        tv_textView = (TextView) findViewById(R.id.tv_textView);
        tv_cashDesc = (TextView) findViewById(R.id.tv_cashDesc);

        edit_name.setText(nameHistory);
        edit_account.setText(accountHistory);
        tv_textView.setText(Html.fromHtml("<u>提现如有疑问请查看<u/>"));
        tv_cashDesc.setText(Html.fromHtml("<u>《提现规则说明》<u/>"));
        selfInfo = CarBeautyApplication.getSelfInfo();
        // Without cached self info there is no balance to cap against and no password state to
        // check, so the screen closes before the rules listener is attached.
        if (selfInfo == null) {
            finish();
            return;
        }
        // The hint shows the balance as Double prints it, e.g. a stored 150.50 appears as 150.5.
        selfMenoy = Double.valueOf(selfInfo.get("accountBalance"));
        edit_menoyNum.setHint("可提取金额" + selfMenoy + "元");



        //点击《提现规则说明》，跳转链接
        tv_cashDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ApplyCashActivity.this, WebViewActivity.class);

                intent.putExtra("url", withdrawalprotocol);
                intent.putExtra("title", "提现协议");
                startActivity(intent);
            }
        });

    }


    /**
     * Installs the amount filter; it uses edit_menoyNum and selfMenoy, so initView must have set
     * both first.
     */
    @Override
    public void initData() {


        //edit_menoyNum的输入框限制
        edit_menoyNum.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!s.toString().trim().equals("")) {

                    //只有输入了非空字符，取值才有意义
                    if (s.toString().trim().equals(".")) {
                        // A lone dot cannot be parsed by Double.valueOf, so it is cleared before
                        // that call is reached.
                        edit_menoyNum.setText("");
                    } else {
                       Double menoy = Double.valueOf(s.toString());
                        //输入的值不能超过总余额
                        if (menoy > selfMenoy) {
                            // An amount above the balance is replaced by the balance itself, with
                            // the cursor moved to the end; typing 200 against a balance of 150.5
                            // leaves 150.5.
                            edit_menoyNum.setText("" + selfMenoy );
                            edit_menoyNum.setSelection(edit_menoyNum.getText().length());
                        }
                        //其他不合法的值
                        String regex = "^[+]?(([1-9]\\d*[.]?)|(0.))(\\d{0,2})?$";
                        // The pattern matches the one in submit: an optional plus, then a leading
                        // 1-9 digit or a zero branch that needs a second character, then at most
                        // two decimals. On a mismatch the last character is dropped, so typing
                        // 12.345 leaves 12.34, and a lone 0 is removed.
                        if (!Pattern.matches(regex, s)) {
                            //当输入非法值，将输入框的值修改成去除最后一个非法符号的值
                            edit_menoyNum.setText(s.subSequence(0, s.length() - 1));
                            edit_menoyNum.setSelection(s.length() - 1);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //提交按钮的事件以及布局
    public void initTitle() {
        // Sets up the shared title bar: back closes the screen and the right-hand action runs
        // submit().
        title = InitUserTitle.getInstance();
        title.initTitle(this,
                "提现");
        title.ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.title_right.setText("提交");
        title.title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Checks in order account, name, amount, amount format and amount above 1, stopping at the
     * first failure with a toast; only an amount passing all checks reaches the fee calculation
     * and the prompt.
     */
    public void submit() {
        account = edit_account.getText().toString();
        name = edit_name.getText().toString();
        moneyNum = edit_menoyNum.getText().toString();


        if ("".equals(account.trim())) {

            Toast.makeText(this, "您的支付宝账号不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(name.trim())) {

            Toast.makeText(this, "您的姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(moneyNum.trim())) {

            Toast.makeText(this, "您的提现金额不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String regex = "^[+]?(([1-9]\\d*[.]?)|(0.))(\\d{0,2})?$";
            if (!Pattern.matches(regex, moneyNum)) {
                Toast.makeText(this, "您输入的金额格式有误，请检查后重新输入", Toast.LENGTH_SHORT).show();
            } else {
                // Parsed as float only to choose a fee bracket; the middle bracket's fee is
                // computed from the original text with BigDecimal.
                float applyCashMoney = Float.parseFloat(moneyNum.trim());
                // Exactly 1 is rejected too, so the smallest accepted amount is 1.01.
                if(applyCashMoney <= 1){
                    Toast.makeText(this, "您的提现金额必须大于1元", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Fee brackets are a flat 1.00 up to 200, half a percent above 200 up to 5000, and
                // a flat 25.00 above 5000; exactly 5000 falls in the middle bracket and gives
                // 25.0.
                String brokerage = "0";
                if(applyCashMoney <= 200) {
                    //若是提交一个小于等于200块的需要收小费为1元
                    brokerage = "1.00";
                } else if(applyCashMoney <= 5000){
                    //大于200小于等于5000 收多少小费
                    BigDecimal mnNum = new BigDecimal(moneyNum.trim());
                    BigDecimal ratio = new BigDecimal("0.005");
                    // Rounded half up to two places and then printed as a float, so 1234.56 gives
                    // 6.1728 rounded to 6.17, while 1000 gives 5.0 rather than 5.00.
                    brokerage = String.valueOf(mnNum.multiply(ratio).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue());
                } else {
                    brokerage = "25.00";
                }

                // The prompt only displays amount and fee; getCash does not send the fee, and
                // confirming leads to the password screen.
                OpenMyPopuWindow.applyCashPrompt(
                        this,
                        R.id.user_right,
                        "本次提现金额为"+moneyNum+"元，手续费为" + brokerage +"元。"
                        ,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //逻辑是：
                                // 如果提现密码为空，进入提现密码设置-输入密码界面
                                // 如果提现密码不为空，进入解锁-输入密码界面
                                String withdrawalPassword = selfInfo.get("withdrawalPassword");
                                Intent intent = new Intent(ApplyCashActivity.this,SetWithDrawPWActivity.class);

                                // An empty stored password selects type 1; any other value,
                                // including null, selects type 3.
                                if ("".equals(withdrawalPassword)){
                                    intent.putExtra("intentType", 1);
                                }else{
                                    intent.putExtra("intentType", 3);
                                }
                                startActivityForResult(intent, APPPLY_CASH);

                                overridePendingTransition(R.anim.push_bottom_in,
                                        0);
                                // The prompt is dismissed only after the password screen has been
                                // started.
                                OpenMyPopuWindow.dismiss();
                            }
                        });

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only result code 6 carries the password extra; any other result, such as leaving the
        // password screen, sends nothing.
        if (requestCode == APPPLY_CASH && resultCode == 6){
            //获取密码
            String password = data.getStringExtra("password");
            getCash(password);
        }
    }

    /**
     * Posts realName, alipay, balance and withdrawalPassword, with keys and values in matching
     * order, using the fields captured by submit.
     */
    public void getCash(String psw) {
        /*
         * 提交申请兑现
		 */
        ApiNewPostService ser = new ApiNewPostService(new String[]{"realName",
                "alipay", "balance","withdrawalPassword"}, new String[]{name,
                account, moneyNum,psw},null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                // Success and failure both pass account and name for the keys initView reads back,
                // so they are prefilled next time even after a failed withdrawal; only success
                // closes the screen.
                SPUtil.getsharedPreferencesInfo(
                        ApplyCashActivity.this, "cash", "",
                        new String[]{"account", "name"}, new String[]{
                                account, name});
                Toast.makeText(ApplyCashActivity.this, "提交成功", Toast.LENGTH_SHORT)
                        .show();
                finish();
            }

            @Override
            public void onFail(int errCode) {
                SPUtil.getsharedPreferencesInfo(ApplyCashActivity.this,
                        "cash", "", new String[]{"account", "name"},
                        new String[]{account, name});

            }
        });
        ser.showDialog(ApplyCashActivity.this);
        ser.isShowToast();
        ser.execute(new String[]{Utils.GET_CASH});
    }
}
