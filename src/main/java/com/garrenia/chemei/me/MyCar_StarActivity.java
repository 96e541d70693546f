/*
 * Lets the user grade a car model on eight aspects and send those grades for a car comment. Intent
 * extras supply the model id, the comment id, a composite grade and a JSON object of per-aspect
 * grades. These seed the shared cores array, which feeds the bar chart, the star bar and the row
 * list. Each row offers five option labels that map to stars 2, 4, 6, 8 or 10; picking one
 * rewrites the row, looks up a hint from the brand config and recomputes the composite. The commit
 * button requires every row to be graded, posts the stars and returns the composite to the caller.
 */
package com.garrenia.chemei.me;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrenia.baseUtils.BaseActivity;
import com.garrenia.baseUtils.CarSatrConfig;
import com.garrenia.baseUtils.IViewResponse;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.ViewHolderUtils;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.api.ApiCallback;
import com.garrenia.chemei.core.api.BaseApi;
import com.garrenia.chemei.core.api.user.ModCarCommentGradeApi;
import com.garrenia.custom.view.Bar_chateView;
import com.garrenia.helper.ToastUnityHelper;
import com.garrenia.myadapter.CarCommentStarAdapter;
import com.garrenia.myadapter.ScreenAdapter;
import com.garrenia.myview.LinearListView;
import com.garrenia.myview.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评分
 */
public class MyCar_StarActivity extends BaseActivity {


    /**
     * Model id from the intent; here it is used only to look up the model name for the title.
     */
    private String cmId;
    /**
     * JSON text with integer grades under the keys kj, dl, ck, hy, wg, ls, ssx and xjb, read once
     * in initView.
     */
    private String gradedetail;
    /**
     * Composite grade as a decimal string; null or empty means ungraded and shows zero stars.
     */
    private String grade;
    private InitUserTitle title;
    /**
     * Row labels, index-aligned with jianxie, so row i reads key jianxie[i] and writes cores[i+1].
     */
    private String[] name = {"空间", "动力", "操控", "油耗", "外观", "内饰", "舒适性", "性价比"};
    /**
     * Chart labels: index 0 is the composite and indices 1 to 8 repeat name, matching cores slot
     * for slot.
     */
    String[] nameCores = {"综合", "空间", "动力", "操控", "油耗", "外观", "内饰", "舒适性", "性价比"};
    /**
     * Each aspect has five option labels, ordered so index p maps to star 2*(p+1), with index 0
     * the worst choice.
     */
    private String[] kj = {"拥挤","局促","紧凑","够用","宽敞"};
    private String[] dl = {"较弱","迟缓","一般","良好","优秀"};
    private String[] ck = {"差","较差","一般","良好","优秀"};
    private String[] wg = {"很丑","难看","普通","满意","非常棒"};
    /**
     * Fuel use runs from highest to lowest consumption, so the best star, 10, means under 6L.
     */
    private String[] hy = {"12L以上","10-12L","8-10L","6-8L","6L以下"};
    private String[] ls = {"陈旧","普通","一般","优良","高档"};
    private String[] ssx = {"差","较差","一般","良好","非常棒"};
    private String[] xjb = {"差","较差","一般","较高","非常高"};
    private LinearListView listView_star;
    /**
     * One mutable map per row with keys name, jianxie, des, hint, star and hasChange. The star is
     * a string, and the commit handler, the grid click handler and the adapter all read the same
     * maps.
     */
    private List<Map<String, String>> list;
    private CarCommentStarAdapter adapter;
    private TextView text_Allcore;
    private Button button_commit;
    /**
     * Config rows with keys type, score and desc; a row matching an aspect label and its current
     * star supplies that row's hint.
     */
    public List<Map<String,String>> brandMaps;
    /**
     * Result code handed back to the caller on a successful commit.
     */
    private final int STAR_CHANGE = 7;
    private boolean hasData = false;
    /**
     * Slot 0 holds the composite and slots 1 to 8 hold the aspect stars in name order; the array
     * is both the chart input and the source of the returned grade.
     */
    private float[] cores = new float[9];
    private Bar_chateView rectView;
    private RatingBar rb_appraise;
    private TextView grade_txt;
    private String usercarcom;
    private String carCommentId;

    public MyCar_StarActivity() {
        super(R.layout.activity_my_car__star);
    }
    /**
     * Short keys used as JSON field names, both when parsing gradedetail and when building the
     * commit payload.
     */
    private String[] jianxie = {"kj","dl","ck","hy","wg","ls","ssx","xjb"};
    @Override
    public void initView() {
        cmId = getIntent().getStringExtra("cmId");
        gradedetail = getIntent().getStringExtra("gradedetail");
        carCommentId = getIntent().getStringExtra("carCommentId");
        grade = getIntent().getStringExtra("grade");

        title = InitUserTitle.getInstance();
        title.initTitle(this,"");
        title.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is first set blank, then replaced once the model name is looked up.
        Map<String, String> map = LoadManager.getInstance().getCarBrandSeriesModelInfo(cmId);
        String cmName = map.get("cmName");
        title.initTitle(this,cmName);

        rectView = (Bar_chateView) findViewById(R.id.rectView);
        grade_txt = (TextView) findViewById(R.id.grade_txt);
        rb_appraise = (RatingBar) findViewById(R.id.rb_appraise);
        JSONObject gradeDetailObj;
        float kjCore,dlCore,ckCore,hyCore,wgCore,lsCore,ssxCore,xjbCore;
        // The cores slots are filled only after all eight reads succeed, so a missing or
        // non-integer key leaves every slot at 0 and every row starts at star "0".
        try {
            gradeDetailObj = new JSONObject(gradedetail.toString());
            kjCore = (float) gradeDetailObj.getInt("kj");
            dlCore = (float) gradeDetailObj.getInt("dl");
            ckCore = (float) gradeDetailObj.getInt("ck");
            hyCore = (float) gradeDetailObj.getInt("hy");
            wgCore = (float) gradeDetailObj.getInt("wg");
            lsCore = (float) gradeDetailObj.getInt("ls");
            ssxCore = (float) gradeDetailObj.getInt("ssx");
            xjbCore = (float) gradeDetailObj.getInt("xjb");
            // The composite comes from the grade extra, not from the detail values; e.g. grade "7"
            // with details summing to 48 gives cores[0]=7, and cores[1..8] keep the raw details.
            cores[0] = (grade!=null&&!grade.equals("")) ? Float.valueOf(grade) : 0;
            cores[1] = kjCore;
            cores[2] = dlCore;
            cores[3] = ckCore;
            cores[4] = hyCore;
            cores[5] = wgCore;
            cores[6] = lsCore;
            cores[7] = ssxCore;
            cores[8] = xjbCore;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The chart is drawn from the seed values before the rows exist; later picks redraw it
        // from the same array.
        rectView.resetDraw(cores,nameCores);
        // Uses the same empty test as cores[0], so the stars and the text agree with the chart.
        if(grade!=null&&!grade.equals("")){

            double myGrade = Double.valueOf(grade);
            // Float division keeps halves: a grade of 7 gives 3.5 stars.
            rb_appraise.setRating((float)myGrade/2);
            grade_txt.setText("("+ grade + "分)");
        }else {
            rb_appraise.setRating(0);
            grade_txt.setText("未评分");
        }

        // Loaded before any row handler can run, since both hint lookups iterate it.
        brandMaps = CarSatrConfig.getinstance().GetCarbrandsConfig(this);
        text_Allcore = (TextView) findViewById(R.id.text_Allcore);
        button_commit = (Button) findViewById(R.id.button_commit);
        button_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               // jsonObject gathers each row's text and json_detail each row's star, both keyed by
               // the short aspect key.
               JSONObject jsonObject = new JSONObject();
               JSONObject json_detail = new JSONObject();
                for(int i=0;i<list.size();i++){
                    // An ungraded row stops the commit with a toast; the partly filled objects are
                    // dropped and no request is made.
                    if(list.get(i).get("star").equals("0")){
                        ToastUnityHelper.showMessage(MyCar_StarActivity.this,"还有选项未选择");
                        return;
                    }
                    try {
                        // An empty description falls back to the hint taken from the brand config.
                        if(list.get(i).get("des").equals("")){
                            jsonObject.put(list.get(i).get("jianxie"), list.get(i).get("hint"));
                        }else {
                            jsonObject.put(list.get(i).get("jianxie"), list.get(i).get("des"));
                        }
                        // Stars are stored as strings, e.g. {"kj":"8","dl":"6",...}.
                        json_detail.put(list.get(i).get("jianxie"),list.get(i).get("star"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("TAG", "-----------------json_detail.toString()="+json_detail.toString());
                Log.e("TAG", "-----------------jsonObject.toString()="+jsonObject.toString());
                // The payload is the JSON text of stars keyed by aspect, tied to the comment id
                // from the intent.
                ModCarCommentGradeApi modCarCommentGradeApi = new ModCarCommentGradeApi(carCommentId,json_detail.toString());
                modCarCommentGradeApi.setApiCallback(new ApiCallback() {
                    @Override
                    public void onApiReqeustSuccess(BaseApi api, Object data) {

                        // On success the caller gets result code 7 with "myGrade" set to the
                        // current composite. On failure the error message is shown and the
                        // screen stays open.
                        Intent intent = new Intent();
                        intent.putExtra("myGrade", cores[0]+"");
                        setResult(STAR_CHANGE,intent);
                        finish();
                    }

                    @Override
                    public void onApiReqeustFailed(BaseApi api, int errorCode, String errorMsg) {
                        ToastUnityHelper.showMessage(MyCar_StarActivity.this, errorMsg);
                    }
                });
                // Nothing reaches the server until start is called; the callbacks above decide
                // whether the screen closes.
                modCarCommentGradeApi.start();
            }
        });
        listView_star = (LinearListView) findViewById(R.id.listView_star);
        listView_star.setDefaltWight();
        listView_star.setDividerPadding(20);
        // Rows start at star "0" with empty text. The second loop then overwrites the stars from
        // cores and truncates them to whole numbers, e.g. 7.0 becomes "7".
        list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < name.length; i++) {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("name", name[i]);
            map1.put("jianxie", jianxie[i]);
            map1.put("des", "");
            map1.put("hint", "");
            map1.put("star", "0");
            map1.put("hasChange", "false");
            list.add(map1);
        }
        for (int i = 0; i < name.length; i++) {
            list.get(i).put("star", (int)cores[i+1] + "");
        }
        hasData = true;
        // The adapter gets the same list instance, so the star and hint changes made by the
        // handlers below are seen on its next redraw.
        adapter = new CarCommentStarAdapter(list, this, R.layout.self_star);
        adapter.setResponseView(new IViewResponse() {

            @Override
            public void reponseView(View v) {
                // The tag on the grid view is the row index into list; it is captured for the
                // click handler below.
                final int index = (Integer) v.getTag();
                final List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
                // Builds five fresh option maps each time the adapter asks, labelled from the
                // array that matches the row's key.
                for (int i = 0; i < 5; i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("selected", "false");
                    if (list.get(index).get("jianxie").equals("kj")) {
                        map.put("name", kj[i]);
                    } else if (list.get(index).get("jianxie").equals("dl")) {
                        map.put("name", dl[i]);
                    }else if(list.get(index).get("jianxie").equals("ck")){
                        map.put("name", ck[i]);
                    }else if(list.get(index).get("jianxie").equals("hy")){
                        map.put("name", hy[i]);
                    }else if(list.get(index).get("jianxie").equals("wg")){
                        map.put("name", wg[i]);
                    }else if(list.get(index).get("jianxie").equals("ls")){
                        map.put("name", ls[i]);
                    }else if(list.get(index).get("jianxie").equals("ssx")){
                        map.put("name", ssx[i]);
                    }else if(list.get(index).get("jianxie").equals("xjb")){
                        map.put("name", xjb[i]);
                    }
                    tempList.add(map);
                }
                // Only the even stars 2 to 10 preselect an option; a seeded odd star such as 7
                // leaves all five unselected.
                if (list.get(index).get("star").equals("2")) {
                    tempList.get(0).put("selected", "true");
                } else if (list.get(index).get("star").equals("4")) {
                    tempList.get(1).put("selected", "true");
                }else if (list.get(index).get("star").equals("6")) {
                    tempList.get(2).put("selected", "true");
                }else if (list.get(index).get("star").equals("8")) {
                    tempList.get(3).put("selected", "true");
                }else if (list.get(index).get("star").equals("10")) {
                    tempList.get(4).put("selected", "true");
                }
                // The first config row whose type equals the row label and whose score equals the
                // current star wins. For example, label "动力" with star "6" takes that entry's desc
                // as the hint; if nothing matches, the earlier hint stays.
                for(int i = 0; i<brandMaps.size(); i++){
                    if(list.get(index).get("name").equals(brandMaps.get(i).get("type"))
                            &&list.get(index).get("star").equals(brandMaps.get(i).get("score"))){
                        list.get(index).put("hint", brandMaps.get(i).get("desc"));
                        break;
                    }
                }

                final ScreenAdapter tempadapter = new ScreenAdapter(tempList,
                        MyCar_StarActivity.this, R.layout.screen_item);
                ((MyGridView) v).setAdapter(tempadapter);
                ((MyGridView) v)
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                // Takes the option list back from the clicked grid's adapter, not
                                // the captured tempList, then makes the clicked option the only
                                // selected one.
                                ScreenAdapter tempadapter = (ScreenAdapter) parent
                                        .getAdapter();
                                List<Map<String, String>> tempList = tempadapter
                                        .getList();
                                for (int i = 0; i < tempList.size(); i++) {
                                    tempList.get(i).put("selected", "false");
                                }
                                tempList.get(position).put("selected", "true");
                                tempadapter.notifyDataSetChanged();
                                // Option position p becomes star 2*(p+1), so position 3 stores
                                // "8".
                                if (position == 0) {
                                    list.get(index).put("star", "2");
                                } else if (position == 1) {
                                    list.get(index).put("star", "4");
                                } else if (position == 2) {
                                    list.get(index).put("star", "6");
                                }else if (position == 3) {
                                    list.get(index).put("star", "8");
                                }else if (position == 4) {
                                    list.get(index).put("star", "10");
                                }
                                // Same hint lookup as when the row was built, now for the newly
                                // picked star.
                                for(int i = 0; i<brandMaps.size(); i++){
                                    if(list.get(index).get("name").equals(brandMaps.get(i).get("type"))
                                            &&list.get(index).get("star").equals(brandMaps.get(i).get("score"))){
                                        list.get(index).put("hint", brandMaps.get(i).get("desc"));
                                        break;
                                    }
                                }
                                Log.e("TAG", "---------------list.size="+list.size());
                                // Treats the list's child at index as this row's view and patches
                                // its score label and text field directly, without redrawing the
                                // adapter.
                                View contentView = listView_star
                                        .getChildAt(index);
                                TextView text_core = (TextView) ViewHolderUtils
                                        .get(contentView, R.id.text_core);
                                EditText edit_need = (EditText) ViewHolderUtils.get(contentView, R.id.edit_need);
                                text_core.setText("（" + list.get(index).get("star")
                                        + "分）");
                                // The hint is written into the text field only while the row's
                                // hasChange flag is not "true", so text marked as changed is kept.
                                if (!list.get(index).get("hasChange")
                                        .equals("true")) {
                                    edit_need.setText(list.get(index).get("hint"));
                                }
                                // Reloads every aspect from the row maps, not only the clicked
                                // one, so cores mirrors list before the chart redraws.
                                float totalScore = 0;
                                for (int i = 0; i < list.size(); i++) {
                                    cores[i+1] = Float.valueOf(list
                                            .get(i).get("star"));
                                    totalScore += cores[i+1];
                                }
                                // The composite is the plain average of eight stars, e.g. stars
                                // summing to 56 give 7.0, shown as "(7.0分)" with 3.5 stars.
                                cores[0] = totalScore / 8;
                                rectView.resetDraw(cores,nameCores);

                                // A zero total shows the ungraded state, the same as on first load
                                // with no grade.
                                if(totalScore!=0){
                                    double compositeScore = Double.valueOf(totalScore/8);
                                    rb_appraise.setRating((float)compositeScore/2);
                                    grade_txt.setText("(" +compositeScore+"分)");
                                }else {
                                    rb_appraise.setRating(0);
                                    grade_txt.setText("未评分");
                                }
                            }
                        });
            }
        });
        // The composite label is handed to the adapter before the adapter is attached to the list.
        adapter.setText_Allcore(text_Allcore);
        listView_star.setAdapter(adapter);

    }


    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    public void initData() {

    }

}
