/*
 * Shows the details of one received greeting, taken from the serialized GreetUser in the "greet"
 * extra, and lets the user accept or refuse it. onCreate sets up the title bar. InitView then
 * looks up the widgets and wires the buttons, and InitData fills them from the GreetUser,
 * resolving gift ids through LoadManager.GetGift and inflating one row per greeting message.
 * Accepting or refusing posts the sender's id and a status code to the greet-process endpoint. On
 * success both buttons are disabled, and accepting also opens a chat with the sender.
 */
package com.garrenia.chemei.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenia.baseUtils.InitUserTitle;
import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chat.ChatActivity;
import com.garrenia.chemei.R;
import com.garrenia.chemei.net.ApiNewPostService;
import com.garrenia.entity.GreetUser;
import com.garrenia.helper.StaticData;
import com.garrenia.helper.Utils;
import com.garrenia.myview.MyImageView;
import com.garrenia.myview.SwipeBackActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GreetActivityDetail extends SwipeBackActivity implements
		View.OnClickListener {

	private InitUserTitle title;
	private MyImageView head_photo_icon;
	private RelativeLayout sex_layout;
	private LinearLayout greet_content_layout;
	private TextView name_txt;
	private TextView flowers_txt;
	private TextView age_txt;
	private ImageView authenticate_img;
	private ImageView flowers_img;

	private Button start_chat_btn;
	private Button refuse_chat_btn;
	private Button screen_chat_btn;
	/**
	 * Set from the "greet" extra in onCreate before InitView and InitData run; every later method
	 * reads the sender's data from here.
	 */
	private GreetUser greetUser;
	private Context mcontext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.greet_activity_detail);
		title = InitUserTitle.getInstance();
		title.initTitle(this, "详细资料");

		title.ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		getIntent().getIntExtra("position", 0);
		
		greetUser = (GreetUser) getIntent().getSerializableExtra("greet");
		
		// InitView must run first: InitData writes into the views it looks up, and the click
		// handlers use the buttons it stores.
		InitView();
		InitData();
	}

	private void InitView() {
		head_photo_icon = (MyImageView) findViewById(R.id.head_photo_icon);
		sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
		greet_content_layout = (LinearLayout) findViewById(R.id.greet_content_layout);

		name_txt = (TextView) findViewById(R.id.name_txt);
		flowers_txt = (TextView) findViewById(R.id.flowers_txt);
		age_txt = (TextView) findViewById(R.id.age_txt);
		flowers_img = (ImageView) findViewById(R.id.flowers);
		authenticate_img = (ImageView) findViewById(R.id.authenticate_img);

		start_chat_btn = (Button) findViewById(R.id.start_chat_btn);
		refuse_chat_btn = (Button) findViewById(R.id.refuse_chat_btn);
		screen_chat_btn = (Button) findViewById(R.id.screen_chat_btn);

		start_chat_btn.setOnClickListener(this);
		refuse_chat_btn.setOnClickListener(this);
		screen_chat_btn.setOnClickListener(this);
	}

	private void InitData() {
		LoadManager.getInstance().InitImageLoader(head_photo_icon,
				greetUser.getUserHeadICon());
		name_txt.setText(greetUser.getUserName());
		// Only "0" and "1" choose a background; any other sex value leaves the layout's default.
		if (greetUser.getSex().equals("0")) {
			sex_layout.setBackgroundResource(R.drawable.female);
		} else if (greetUser.getSex().equals("1")) {
			sex_layout.setBackgroundResource(R.drawable.male);
		}
		age_txt.setText(greetUser.getAge());
		// A value other than "1" or "0" leaves the badge at the visibility set in the layout.
		if (greetUser.getPhotoVerifyState().equals("1")) {
			authenticate_img.setVisibility(View.VISIBLE);
		} else if (greetUser.getPhotoVerifyState().equals("0")) {
			authenticate_img.setVisibility(View.GONE);
		}

		Log.e("TAG", "-------------------------greetUset.getGiftid()="
				+ greetUser.getGiftid());
		// When GetGift yields null, the header gift text and icon are left as laid out.
		JSONObject giftJsonOBj = LoadManager.getInstance().GetGift(
				greetUser.getGiftid());
		if (giftJsonOBj != null) {
			Log.e("TAG", "-------------------------giftJsonOBj="
					+ giftJsonOBj.toString());
			try {
				// A missing key throws JSONException before the text is set, so an incomplete gift
				// record shows nothing.
				String giftGoodsIcon = giftJsonOBj.getString("GoodsIcon");
				giftJsonOBj.getString("giftType");
				String giftGoodsName = giftJsonOBj.getString("Goods");
				giftJsonOBj.getString("GoodsPrice");
				// The label joins the gift name and the flower count, e.g. a gift named "rose"
				// with 3 flowers shows "rosex3".
				flowers_txt.setText(giftGoodsName + "x"
						+ greetUser.getFlowersNum());
				LoadManager.getInstance().InitImageLoader(flowers_img,
						giftGoodsIcon);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		try {
			// The message field holds a JSON array string whose elements are objects with content,
			// giftid and giftnum. Each element becomes one row, appended to greet_content_layout
			// in array order. A parse error or a non-numeric giftnum ends the loop and keeps the
			// rows already added.
			JSONArray messageArray = new JSONArray(greetUser.getGreetmessage());
			for (int i = 0; i < messageArray.length(); i++) {
				JSONObject messageOBJ = (JSONObject) messageArray.opt(i);
				String message = messageOBJ.getString("content");
				String giftid = messageOBJ.getString("giftid");
				String giftnum = messageOBJ.getString("giftnum");
				View messageView = LayoutInflater.from(mcontext).inflate(
						R.layout.greet_detail_text, null);
				LinearLayout gift_layout = (LinearLayout) messageView
						.findViewById(R.id.gift_layout);
				TextView messageText = (TextView) messageView
						.findViewById(R.id.message_txt);
				TextView view= (TextView) messageView.findViewById(R.id.message_time);
				TextView gift_num = (TextView) messageView
						.findViewById(R.id.gift_num);
				ImageView gift_img = (ImageView) messageView
						.findViewById(R.id.gift_img);
				messageText.setText(message);
				gift_num.setText("x" + giftnum);
				// INVISIBLE rather than GONE keeps the gift area's space in the row, so a giftnum
				// of "0" still takes up room, with "x0" hidden.
				if (Integer.parseInt(giftnum) > 0) {
					gift_layout.setVisibility(View.VISIBLE);
				} else {
					gift_layout.setVisibility(View.INVISIBLE);
				}
				JSONObject giftJSOnOBject = LoadManager.getInstance().GetGift(
						giftid);
				// A gift id that GetGift cannot resolve leaves the row's gift image empty, while
				// the row itself is still added.
				if (giftJSOnOBject != null) {
					String giftICon = giftJSOnOBject.getString("GoodsIcon");
					LoadManager.getInstance().InitImageLoader(gift_img,
							giftICon);
				}
				greet_content_layout.addView(messageView);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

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
	public void onClick(View v) {
		// Only the accept and refuse buttons are handled here; any other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.start_chat_btn:
			acceptGreet();
			break;
		case R.id.refuse_chat_btn:
			declineGreet();
			break;

		default:
			break;
		}
	}

	/**
	 * 接受打招呼
	 */
	private void acceptGreet() {
		// Sends statu "1" with the sender's fuserid to Utils.GREET_PROCESS; the progress dialog is
		// shown before execute starts the request.
		ApiNewPostService apiNewpost = new ApiNewPostService(new String[] {
				"fuserid", "statu" }, new String[] { greetUser.getFuserid(),"1" }, null,
				new StaticData.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						// Disabling both buttons keeps the same greeting from being answered
						// twice; onFail leaves them enabled, so the user can try again.
						start_chat_btn.setEnabled(false);
						refuse_chat_btn.setEnabled(false);
						Intent intent = new Intent(GreetActivityDetail.this,
								ChatActivity.class);
						// ChatActivity receives the sender's id under "userId".
						intent.putExtra("userId", greetUser.getFuserid());
						startActivity(intent);
						
					}

					@Override
					public void onFail(int errCode) {
					}
				});
		apiNewpost.showDialog(mcontext);
		apiNewpost.execute(new String[] { Utils.GREET_PROCESS });
	}

	/**
	 * 拒绝打招呼
	 */
	private void declineGreet() {
		// Same request as acceptGreet but with statu "2"; success only disables the buttons and
		// opens no chat.
		ApiNewPostService apiNewpost = new ApiNewPostService(new String[] {
				"fuserid", "statu" }, new String[] { greetUser.getFuserid(),"2" }, null,
				new StaticData.OnCallBackForResponse() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						start_chat_btn.setEnabled(false);
						refuse_chat_btn.setEnabled(false);
					}

					@Override
					public void onFail(int errCode) {
					}
				});
		apiNewpost.showDialog(mcontext);
		apiNewpost.execute(new String[] { Utils.GREET_PROCESS });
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
	}
}
