/*
 * Puts a list holding one video URL into TestVideoAdapter and shows it in the video_list ListView.
 */
package com.garrenia.chemei.me;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.VideoView;

import com.garrenia.chemei.R;
import com.garrenia.chemei.core.activity.BaseActivity;
import com.garrenia.chemei.me.adapter.TestVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class TestVideoActivity extends BaseActivity {

	TestVideoAdapter adapter;
	VideoView videoView;
    ListView videoList;
    List<String> media;
	@Override
	protected int getLayoutResource() {
		return R.layout.test_video_view;
	}

	@Override
	protected void reloadViewData() {
		
	}

	@Override
    protected void onCreate(Bundle savedInstanceSteate)
	{
		// Runs before the list setup below, which looks up video_list with findViewById.
		super.onCreate(savedInstanceSteate);
        media=new ArrayList<String>();
        media.add("http://www.media-server.example:81/carbeautyserver/uploads/video/2015080416275114386768711438676871622042846.mp4");
        adapter=new TestVideoAdapter(media, this);
        videoList=(ListView) findViewById(R.id.video_list);
        videoList.setAdapter(adapter);

	}
}
