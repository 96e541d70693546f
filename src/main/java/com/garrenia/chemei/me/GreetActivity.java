/*
 * Shows the user's received greetings in a swipeable, pull-to-refresh list, fetched from the
 * server one page of `num` items at a time. InitData posts the page request at offset index*num.
 * On success it marks greetings read, then either rebuilds or extends the shared static greetUsers
 * list and hands it to RefreshListView. Pull events reset or advance `index` before fetching
 * again. The same list object backs GreetActivityAdapter, so every change here (page load, single
 * delete, clear all, read status) is followed by a list refresh or notifyDataSetChanged. Tapping a
 * row opens the detail screen, swiping shows a delete button, and the title's right button asks
 * before clearing everything.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.baseUtils.Until;
import com.garrenia.chemei.R;
import com.garrenia.chemei.core.service.BaseService;
import com.garrenia.chemei.main.service.UnreadMessageService;
import com.garrenia.chemei.me.service.UserRelationService;
import com.garrenia.chemei.me.service.impl.UserRelationServiceImpl;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.custom.view.RefreshListView;
import com.garrenia.entity.GreetUser;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.ClearMessageDialog;
import com.garrenia.myview.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreetActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshListView.PullEvent , BaseService.ServiceCallback  {

    private Context mcontext = this;

    private SwipeMenuListView listView_pull;

    /**
     * Static, so the list outlives any one activity instance and is reachable through
     * GetGreetUsers; this is why loading page 0 clears it first.
     */
    public static List<GreetUser> greetUsers = new ArrayList<GreetUser>();
    private GreetActivityAdapter greetAdapter;
    private RefreshListView refresh;
    private InitUserTitle title;
    private LinearLayout linear_none;

    /**
     * Tags given to MyOnclickListen to choose between closing the screen and clearing all
     * greetings.
     */
    private final int FINISH_TYPE = 1;
    private final int CLEAR_TYPE = 2;


    /**
     * Zero-based page number; the request offset is index*num, e.g. index 2 with num 20 asks for
     * items starting at 40.
     */
    private int index = 0;
    private int num = 20;

    private UserRelationService  service;
    /**
     * Returns the live shared list, not a copy, so callers see and can change exactly what this
     * screen shows.
     */
    public static List<GreetUser> GetGreetUsers(){

        return  greetUsers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greet);
        title = InitUserTitle.getInstance();
        title.initTitle(this, "招呼");

        title.title_right.setText("清空");
        title.title_right.setOnClickListener(new MyOnclickListen(CLEAR_TYPE));

        title.ll_back.setOnClickListener(new MyOnclickListen(FINISH_TYPE));

        // InitView must run first because InitData's callbacks and menu setup use listView_pull,
        // refresh and linear_none created there.
        InitView();
        InitData();

    }





    private void InitView() {

        listView_pull = (SwipeMenuListView) findViewById(R.id.listView_pull);
        listView_pull.setOnItemClickListener(this);

        linear_none = (LinearLayout) findViewById(R.id.linear_none);

        greetAdapter = new GreetActivityAdapter(greetUsers,mcontext);

        // RefreshListView receives both the list and the adapter, and reports pulls back through
        // this activity as PullEvent (refreshEvent / loadMoreEvent).
        refresh = new RefreshListView(this,this,greetUsers,greetAdapter,this,null);
    }

    private   void InitData(){
       // The service is created again on every call, including each refresh and load-more.
       service = new UserRelationServiceImpl(this);
        // Both values go as strings; the first load sends index "0" and num "20".
        new ApiNewPostService(new String[] { "index", "num" },
                new String[] { index * num + "" , num + ""}, null, new StaticData.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    // Every successful page, not only the first, zeroes the unread-greet counter
                    // and tells the relation service the greetings were read.
                    UnreadMessageService.getInstance().setGreet(0);
                    service.readGreet();
                    // Only page 0 replaces the list; later pages are appended below the rows
                    // already shown.
                    if( index ==0){
                        greetUsers.clear();
                    }
                    JSONArray greetArray = jsonObj.getJSONArray("greet");
                    for (int i = 0; i < greetArray.length(); i++) {

                        JSONObject myjsonObj = (JSONObject) greetArray.opt(i);
                        GreetUser greetUser = new GreetUser();
                        greetUser.ParseData(myjsonObj);
                        greetUsers.add(greetUser);
                    }
                    // Page 0 re-initialises the list view, later pages go through loadMoreList so
                    // existing rows stay in place.
                    if( index == 0 ){
                        refresh.initListView(greetUsers);
                    }else{
                        refresh.loadMoreList(greetUsers);
                    }
                    // The empty placeholder depends on the whole list after this page, not on the
                    // size of this page alone.
                    if( greetUsers.size() == 0 ){
                        linear_none.setVisibility(View.VISIBLE);
                    }else{
                        linear_none.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the list view and placeholder are not
                    // updated in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode) {
                // A failed later page steps back so the same page is requested again.
                if( index > 0 ){
                    index--;
                }
            }
        }).execute(Utils.GET_ALL_GREET);
        // Greet notices of type "1" are cleared as soon as the request is sent, without waiting
        // for the response.
        LoadManager.getInstance().clearGreetAllNotice("1");

        // The creator adds exactly one item, so menu index 0 below is always the delete button.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(GreetActivity.this);

                // set item width
                deleteItem.setWidth(Until.dip2px(mcontext,90));
                // set a icon
                deleteItem.setIcon(R.drawable.delete_img);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator

        listView_pull.setMenuCreator(creator);
        listView_pull
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                        switch (index) {
                            case 0:
                                // The row object, not its position, is passed on, so the later
                                // remove deletes that same item even if positions change before
                                // the server answers.
                                final   GreetUser greetUser  =  greetUsers.get(position);
                                delOneNoticeMessage(greetUser);
                                break;
                        }
                        return false;
                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Redraws on each return to the screen so rows opened via onItemClick show their changed
        // read status.
        refrushAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }



    @Override
    public void onItemClick(AdapterView<?> view, View arg1, int position,long arg3) {
            // The item is put in the intent as an extra, so GreetUser must be Serializable or
            // Parcelable for this to compile.
            Intent intent = new Intent(mcontext,GreetActivityDetail.class);
            intent.putExtra("position", position);
            intent.putExtra("greet", greetUsers.get(position));
            startActivity(intent);
            // Status "2" hides the unread mark, which the adapter shows only for "1"; the row is
            // redrawn in onStart when the user comes back.
            greetUsers.get(position).setReadstatu("2");
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
    protected void onDestroy() {

        super.onDestroy();

        LoadManager.getInstance().clearGreetAllNotice("1");

    }


    private  void refrushAdapter(){
        // Guards calls that could arrive before InitView has created the adapter.
        if( greetAdapter != null ){
            greetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inner class so its clicks can call the activity's finish and delAllNoticeMessage directly.
     */
    class MyOnclickListen  implements  View.OnClickListener{
        private int type = 0;
        public MyOnclickListen(int type){
            this.type = type;

        }

        public void onClick(View arg0) {
            switch (type) {
                case FINISH_TYPE:
                    finish();
                    break;
                case CLEAR_TYPE:
                    // In this dialog send_gift_txt only dismisses, while confirm_txt clears
                    // everything and then dismisses.
                    final   ClearMessageDialog clearMessageDialog = new ClearMessageDialog(mcontext,"清空全部通知内容，清空内容将无法恢复，您确定清空吗");
                    clearMessageDialog.ShowDialog(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.send_gift_txt:
                                    clearMessageDialog.dismissDialog();
                                    break;
                                case R.id.confirm_txt:

                                    delAllNoticeMessage("1");
                                    clearMessageDialog.dismissDialog();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }



    /**
     * Asks the server to delete one greeting with cleartype "1", the message id and the sender and
     * receiver ids. The local row is removed only on success, and a failure leaves it in place.
     */
    private void delOneNoticeMessage(final GreetUser greetUser){
        String id = greetUser.getMessageId();
        String fuserid = greetUser.getFuserid();
        String tuserid = greetUser.getTuserid();
        new ApiNewPostService(new String[] { "cleartype","id","fuserid","tuserid"},
                new String[] { "1" ,id,fuserid,tuserid}, null, new StaticData.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                greetUsers.remove(greetUser);
                refrushAdapter();
            }

            @Override
            public void onFail(int errCode) {

            }
        }).execute(Utils.DEL_ONENOTIC_EMESSAGE);

    }

    /**
     * The local list is emptied only after the server confirms, so a failed request leaves every
     * row showing.
     */
    private void delAllNoticeMessage(String cleartype){

        new ApiNewPostService(new String[] { "cleartype"},
                new String[] { cleartype }, null, new StaticData.OnCallBackForResponse() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                greetUsers.clear();
                refrushAdapter();
            }

            @Override
            public void onFail(int errCode) {

            }
        }).execute(Utils.DEL_ALLNOTIC_EMESSAGE);


    }


    @Override
    public void refreshEvent() {
        // Refresh always restarts at page 0 with a page size of 20.
        index  = 0;
        num = 20 ;
        InitData();
    }

    @Override
    public void loadMoreEvent() {
        // index moves forward before the request; the onFail callback moves it back if that page
        // cannot be fetched.
        index++;
        InitData();
    }

    /**
     * The service callbacks have empty bodies, so the readGreet result is not acted on here.
     */
    @Override
    public void onServiceSuccess(BaseService.ServiceType serviceType, Object data) {

    }

    @Override
    public void onServiceFail(BaseService.ServiceType serviceType, int errorCode, String errorMsg, Object data) {

    }

    @Override
    public void onServiceComplete() {

    }


}
