/*
 * Shows the paged list of red packets the user has accepted, with a header giving their count and
 * total amount. onCreateView inflates the layout, and InitData builds one list that both the
 * adapter and the RefreshListView read, then fetches the first page. Pull-to-refresh resets the
 * page index to 0, and load-more advances it. Each request sends an offset of index times num, and
 * the response either replaces the list (page 0) or appends to it. Tapping a row opens
 * RedPacketAcceptInfoActivity with that packet's id.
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

@SuppressWarnings("ALL")
public class MyRedEnvelopeAccptedFragment extends Fragment implements AdapterView.OnItemClickListener, RefreshListView.PullEvent {
    private View view;

    private TextView accpter_red_envelope_num;

    /**
     * Zero-based page number. loadMoreEvent raises it before sending a request, and onFail lowers
     * it again.
     */
    private int index = 0;
    /**
     * Page size, sent as the num parameter and used to turn index into a row offset.
     */
    private int num = 20;
    private RefreshListView pull_refresh_view;
    private List<RedPack> redPackList = new ArrayList<RedPack>();
    private String gettype = "1";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private MyRedEnvelopeFragmentAdapter adapter;
    private ListView listView_pull;
    private LinearLayout linear_none;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.red_envelope_listview, null);

        accpter_red_envelope_num = (TextView) view.findViewById(R.id.accpter_red_envelope_num);
        linear_none = (LinearLayout) view.findViewById(R.id.linear_none);

        // InitData must run after inflation because the RefreshListView is handed the inflated
        // view.
        InitData();

        return view;
    }


    private void InitData() {

        // The same list instance goes to the adapter and the RefreshListView, so filling it in
        // onSuccess is what the screen shows. Assigning a new list to redPackList elsewhere would
        // leave them reading the old one.
        redPackList = new ArrayList<>();
        adapter = new MyRedEnvelopeFragmentAdapter(redPackList,getActivity(),false);

        pull_refresh_view = new RefreshListView(view, getActivity(), this, redPackList, adapter, this, null);

        getRedPackList();
    }

    public void getRedPackList() {


        // The offset is index * num. For example, page 2 with num 20 sends index=40 and num=20.
        ApiNewPostService postService = new ApiNewPostService(new String[]{"index", "num"}, new String[]{index * num + "", num + ""}, null, new StaticData.OnCallBackForResponse() {
            @Override
            public void onSuccess(JSONObject jsonObj) {
                try {
                    JSONObject redpackOBj = jsonObj.getJSONObject("acceptRedPack");
                    if (redpackOBj.has("redpackinfo")) {
                        JSONArray blacklistArray = redpackOBj.getJSONArray("redpackinfo");
                        // Only the first page sets the header totals and clears the old rows, so a
                        // refresh replaces the rows rather than appending. Later pages just add to
                        // the end.
                        if (index == 0) {
                            String summoney = redpackOBj.getString("summoney");
                            // org.json's getString yields the text "null" for a JSON null, which
                            // is shown as 0 instead.
                            if (summoney.equals("null")) {
                                summoney = "0";
                            }
                            // This local String shadows the page-size field, which stays
                            // unchanged.
                            String num = redpackOBj.getString("num");
                            accpter_red_envelope_num.setText(Html.fromHtml("收到<font color='red'>" + num + "</font>个红包,共<font color='red'>￥" + summoney + "</font>"));
                            redPackList.clear();
                        }
                        for (int i = 0; i < blacklistArray.length(); i++) {
                            JSONObject info = blacklistArray.getJSONObject(i);
                            RedPack redPack = new RedPack();
                            redPack.parseData(info);
                            redPackList.add(redPack);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This still runs after a JSONException, so any rows parsed before the error are
                // shown.
                if (index == 0) {
                    pull_refresh_view.initListView(redPackList);
                } else {
                    pull_refresh_view.loadMoreList(redPackList);
                }

                // The empty placeholder follows the list size after every successful response,
                // including a refresh that returned no rows.
                if (redPackList.size() == 0) {

                    linear_none.setVisibility(View.VISIBLE);
                } else {
                    linear_none.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFail(int errCode) {
                // Undoes the increment from loadMoreEvent, so the next load-more asks for the same
                // page again. Page 0 has nothing to undo.
                if (index > 0) {
                    index--;
                }
            }
        });
        postService.showDialog(getActivity());
        postService.execute(new String[]{Utils.GET_ALL_ACCEPT_REDPACK});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        goToAcceptInfoActivity(redPackList.get(position).getRedpackid());

    }

    private void goToAcceptInfoActivity(String redPacketId) {
        Intent intent = new Intent(getActivity(), RedPacketAcceptInfoActivity.class);
        // The packet id travels under the extra key AcceptInfoRedPacketId.
        intent.putExtra("AcceptInfoRedPacketId",redPacketId);
        startActivity(intent);
    }

    @Override
    public void refreshEvent() {
        index = 0;
        num = 20;
        getRedPackList();
    }

    @Override
    public void loadMoreEvent() {
        index++;
        getRedPackList();
    }
}
