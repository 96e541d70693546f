/*
 * Shows the red packets the user has sent as a paged list with pull-to-refresh. onCreateView
 * inflates the layout and calls InitData, which builds the list, the adapter and the
 * RefreshListView and then asks for the first page through getRedPackList. The request callback
 * parses each page into redPackList, which the fragment, the adapter and the refresh view all
 * share. It replaces or appends rows depending on index. refreshEvent and loadMoreEvent set index
 * before each request, and tapping a row opens the acceptance details for that packet.
 */
package com.garrenia.chemei.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrenia.chat.RedPacketAcceptInfoActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.custom.view.RefreshListView;
import com.garrenia.entity.RedPack;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRedEnvelopeSendFragment   extends Fragment implements AdapterView.OnItemClickListener, RefreshListView.PullEvent {
    private View view;
    private TextView accpter_red_envelope_num;
    private ListView listView_pull;
    /**
     * Zero-based page number. It is multiplied by num to get the offset sent to the server.
     */
    private int index = 0;
    /**
     * Page size. Both the refresh and the offset arithmetic use 20.
     */
    private int num = 20;
    private List<RedPack> redPackList = new ArrayList<RedPack>();
    private MyRedEnvelopeFragmentAdapter adapter;//适配器
    private String gettype = "2";
    private RefreshListView pull_refresh_view;//刷新空间
    private LinearLayout linear_none;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.red_envelope_listview,null);
        accpter_red_envelope_num = (TextView)view.findViewById(R.id.accpter_red_envelope_num);
        linear_none = (LinearLayout)view.findViewById(R.id.linear_none);
        InitData();
        return view;
    }
    /**
     * Starts from an empty list and page 0, and shows a zero total until the first response fills
     * in the real figures.
     */
    private void InitData() {
        redPackList = new ArrayList<RedPack>();
        index = 0;
        adapter = new MyRedEnvelopeFragmentAdapter(redPackList, getActivity(), true);
        pull_refresh_view = new RefreshListView(view, getActivity(), this, redPackList, adapter, this, null);
        accpter_red_envelope_num.setText("发出0个红包,共￥0.00");
        getRedPackList();
    }

    public void getRedPackList(){
        // The offset is index * num, so page 2 with a page size of 20 sends index "40" and num
        // "20".
        ApiNewPostService postService = new ApiNewPostService(new String[]{"index", "num"}, new String[]{(index * num) + "",  num + ""},
                null,  new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    JSONObject redpackOBj = jsonObj.getJSONObject("sendRedPack");
                    if (redpackOBj.has("redpackinfo")){

                        JSONArray blacklistArray = redpackOBj.getJSONArray("redpackinfo");

                        // Only the first page updates the header and clears the list, so a refresh
                        // replaces the rows while load-more appends to them.
                        if (index==0){
                            String summoney = redpackOBj.getString("summoney");
                            // This local holds the server's total packet count and hides the
                            // page-size field inside this block.
                            String num = redpackOBj.getString("num");
                            accpter_red_envelope_num.setText(Html.fromHtml("发出<font color='red'>"+num+"</font>个红包,共<font color='red'>￥"+summoney+"</font>"));
                            redPackList.clear();
                        }
                        for (int i = 0;i<blacklistArray.length();i++){
                            JSONObject tempobj = blacklistArray.getJSONObject(i);
                            RedPack  redPack  = new RedPack();
                            redPack.parseData(tempobj);
                            redPackList.add(redPack);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a JSONException, so the refresh view is still updated with
                // whatever rows were parsed.
                if (index == 0) {
                    pull_refresh_view.initListView(redPackList);
                } else {
                    pull_refresh_view.loadMoreList(redPackList);
                }
                // Shows the empty-state layout only when no rows exist after the merge.
                if (redPackList.size() ==0){
                    linear_none.setVisibility(View.VISIBLE);
                }else {
                    linear_none.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFail(int errCode) {
                // Undoes the increment made by loadMoreEvent, so the next load-more asks for the
                // same page again. Page 0 is never decremented.
                if (index > 0) {
                    index--;
                }
            }
        });
        postService.showDialog(getActivity());
        postService.execute(new String[]{Utils.GET_ALL_SEND_REDPACK});
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String redpacketid = redPackList.get(position).getRedpackid();
        goToAcceptInfoActivity(redpacketid);
    }
    //领取详情界面
    private void  goToAcceptInfoActivity(String redPacketId){
        Intent intent = new Intent(getActivity(), RedPacketAcceptInfoActivity.class);
        intent.putExtra("AcceptInfoRedPacketId", redPacketId);
        startActivity(intent);
    }

    /**
     * Going back to page 0 makes the response clear the list and reset the header totals.
     */
    @Override
    public void refreshEvent() {
        this.index = 0;
        this.num = 20;
        getRedPackList();
    }

    /**
     * The page is advanced before the request is sent. A failed request rolls it back in onFail.
     */
    @Override
    public void loadMoreEvent() {
        index++;
        getRedPackList();
    }
}
