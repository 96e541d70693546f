/*
 * Fills a list with VideoView rows, reusing each row's VideoView through a MediaHolder tag. The
 * strings in media are only counted and returned by getItem. Each bind sets one fixed video URI on
 * the row's VideoView, requests focus and starts playback, so every visible row plays that same
 * video.
 */
package com.garrenia.chemei.me.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.VideoView;

import com.garrenia.chemei.R;

import java.util.List;

public class TestVideoAdapter extends BaseAdapter{
    List<String> media;
    Context context;
    public TestVideoAdapter(List<String> media,Context context){
        this.media=media;
        this.context=context;
    }
    @Override
    public int getCount() {
        return media.size();
    }

    @Override
    public Object getItem(int position) {
        return media.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaHolder mediaHolder;
        if(convertView != null) {
            mediaHolder = (MediaHolder) convertView.getTag();
        } else {
            mediaHolder = new MediaHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.test_video_item, parent,false);
            mediaHolder.videoView = (VideoView) convertView.findViewById(R.id.video_item2);
            convertView.setTag(mediaHolder);
        }
        // Built from a constant rather than from media.get(position), so the row's item does not
        // affect what plays.
        Uri uri = Uri.parse("http://media.example:81/carbeautyserver/uploads/video/2015080416275114386768711438676871622042846.mp4");

        /*将要播放的视频文件的URI传递给VideoView对象，并获取焦点*/
        /*the URI of the video file*/
        mediaHolder.videoView.setVideoURI(uri);
        // Focus is requested before start so the view that is about to play holds focus.
        mediaHolder.videoView.requestFocus();
        /*启动VideoView播放视频文件*/
        /*VideoView to start playing  */
        mediaHolder.videoView.start();
        return convertView;
    }
    class MediaHolder{

        VideoView videoView;
    }
}
