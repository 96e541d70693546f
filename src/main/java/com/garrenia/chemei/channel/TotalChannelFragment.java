/*
 * Hosts the channel section: a header image and three buttons that swap the fragment inside
 * linear_channel_replace or open channel creation. The channel list fragment is shown first, with
 * its button selected. The show and me buttons each replace the container with a freshly built
 * ChanelListFragment or MySelfChannelFragment and flip the two selected states, while create
 * starts CreateChannelActivity without touching the container.
 */
package com.garrenia.chemei.channel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.garrenia.chemei.CarBeautyApplication;
import com.garrenia.chemei.CreateChannelActivity;
import com.garrenia.chemei.R;
import com.garrenia.myview.MyImageView;

/**
 * 频道总页面，包含：频道列表页面，用户频道页面，创建频道页面
 */
public class TotalChannelFragment extends FragmentActivity implements
		View.OnClickListener {
	private Button button_chanel_create;
	private Button button_chanel_me;
	private Button button_chanel_show;
	private MyImageView imageView_main_openSliding;
	/**
	 * Support fragment manager, set in InitView before any click can use it.
	 */
	FragmentManager manager;
	private ChanelListFragment chanelListFragment; // 频道列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main_chanel);
		InitView();
	}

	private void InitView() {
		button_chanel_create = (Button) findViewById(R.id.button_chanel_create);
		button_chanel_me = (Button) findViewById(R.id.button_chanel_me);
		button_chanel_show = (Button) findViewById(R.id.button_chanel_show);
		imageView_main_openSliding = (MyImageView) findViewById(R.id.imageView_main_openSliding);
		// The header picture comes from the application's stored head image.
		imageView_main_openSliding.setImageBitmap(CarBeautyApplication.getInstance().getHeadImage());

		button_chanel_create.setOnClickListener(this);
		button_chanel_me.setOnClickListener(this);
		button_chanel_show.setOnClickListener(this);

		button_chanel_create.setSelected(false);
		button_chanel_show.setSelected(true);

		chanelListFragment = new ChanelListFragment();
		manager = getSupportFragmentManager();
		manager.beginTransaction()
				.replace(R.id.linear_channel_replace, chanelListFragment).commit();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_chanel_show:
			button_chanel_me.setSelected(false);
			button_chanel_show.setSelected(true);
			chanelListFragment = new ChanelListFragment();
			manager.beginTransaction()
			.replace(R.id.linear_channel_replace, chanelListFragment).commit();
			
			break;
		case R.id.button_chanel_me:
			button_chanel_me.setSelected(true);
			button_chanel_show.setSelected(false);
			// A new MySelfChannelFragment on each tap, so its onCreateView runs loadInfo again.
			MySelfChannelFragment mySelfChannelFragment = new MySelfChannelFragment();
			manager.beginTransaction()
			.replace(R.id.linear_channel_replace, mySelfChannelFragment).commit();
			break;

		case R.id.button_chanel_create:
			Intent intent = new Intent(this, CreateChannelActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
