/*
 * Shows the gifts another user has received as a scrolling list. onCreate sets the layout, sets
 * the header title and makes its back control close the screen, then calls InitView and InitData
 * in that order. InitData takes the gift list from OtherGiftFragment.GetGiftList() and binds it
 * through Others_Gift_Harvest_Adapter. The remaining lifecycle overrides only call through to the
 * superclass.
 */
package com.garrenia.chemei.homepage;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.chemei.R;
import com.garrenia.entity.Gift;
import com.garrenia.myview.SwipeBackActivity;

import java.util.List;

public class OthersHarvestedGiftActivity extends SwipeBackActivity {

    private Context mcontext = this;
    private Others_Gift_Harvest_Adapter giftHarvestedAdapter;
    private List<Gift> gifts;
    private ListView gift_list;
    private InitUserTitle title ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.others_harvested_gift);
        title = InitUserTitle.getInstance();
        title.initTitle(this, "TA收到的礼物");
        title.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // InitView must run first, because InitData calls setAdapter on gift_list, which stays
        // null until InitView finds it.
        InitView();
        InitData();
    }

    private void InitView(){
        gift_list = (ListView) findViewById(R.id.gift_list);

    }
    private void InitData(){
        // GetGiftList() must return a non-null list, since its size is read on the next line
        // before any check.
        gifts = OtherGiftFragment.GetGiftList();
        Log.e("TAG","-------------------------------gifts.size()="+gifts.size());
        giftHarvestedAdapter = new Others_Gift_Harvest_Adapter(gifts,mcontext);
        gift_list.setAdapter(giftHarvestedAdapter);
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
