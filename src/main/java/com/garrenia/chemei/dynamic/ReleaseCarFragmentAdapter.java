/*
 * Adapter that turns each ReleaseCar into a grid cell showing its small photo, a brand logo and
 * name looked up by car id, and either its publish time or its distance. It keeps the list
 * instance the fragment fills, so getCount and getView reflect the fragment's changes once the
 * grid is refreshed. Recycled cells reuse their child views through a ViewHolder stored in the
 * view tag.
 */
package com.garrenia.chemei.dynamic;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenia.baseUtils.LoadManager;
import com.garrenia.chemei.R;
import com.garrenia.entity.ReleaseCar;

import java.util.List;
import java.util.Map;

public class ReleaseCarFragmentAdapter extends BaseAdapter {
    private List<ReleaseCar> releaseCars;
    private LayoutInflater minflater;
    private Context mcontext;
    public ReleaseCarFragmentAdapter(List<ReleaseCar> releaseCars,Context mcontext){
        // The list is stored by reference, not copied.
        this.releaseCars=releaseCars;
        this.mcontext=mcontext;
        this.minflater= LayoutInflater.from(mcontext);
    }
    @Override
    public int getCount() {
        return releaseCars.size();
    }
    @Override
    public Object getItem(int position) {
        return releaseCars.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is just the position, not the photo id.
        return position;
    }
    @Override
    public View getView(int position, View contentview, ViewGroup parent) {
        ViewHolder holder=null;
        // A new cell is inflated only when there is no view to recycle; otherwise its cached
        // holder is reused.
        if (contentview == null) {
            holder = new ViewHolder();
            contentview = minflater.inflate(R.layout.release_car_gridview_item, null);
            holder.icon_view=(ImageView)contentview.findViewById(R.id.icon_view);
            holder.car_brand_img=(ImageView)contentview.findViewById(R.id.car_brand_img);
            holder.time_txt=(TextView)contentview.findViewById(R.id.time_txt);
            holder.car_brand_name=(TextView)contentview.findViewById(R.id.car_brand_name);
            contentview.setTag(holder);
        } else {
            holder = (ViewHolder) contentview.getTag();
        }
        ReleaseCar releaseCar=releaseCars.get(position);
        LoadManager.getInstance().InitImageLoader(holder.icon_view, releaseCar.getImageaddsmall(), R.drawable.icon_load);
        Map<String,String> map = LoadManager.getInstance().GetVehicleLogo(releaseCar.getCarid());
        // Car id "0" hides the logo; both branches set visibility because a recycled cell keeps
        // the state of the car it showed before.
        if("0".equals(releaseCar.getCarid())) {
            holder.car_brand_img.setVisibility(View.INVISIBLE);
        }else {
            holder.car_brand_img.setVisibility(View.VISIBLE);
        }
        // The lookup result is still read and the name still set for car id "0".
        String brandIcon = map.get("brandIcon");
        String brandName = map.get("brandName");
        String carSeries = map.get("carSeries");
        LoadManager.getInstance().InitImageLoader(holder.car_brand_img, brandIcon);
        holder.car_brand_name.setText(carSeries+" "+brandName);
        Log.i("--HH->",releaseCar.getCarid()+"--<"+brandIcon);

        //时间
        String time = LoadManager.getInstance().GetPublishTime(releaseCar.getCreatetime());
        // Reads the fragment's static sort type, so a change there affects cells drawn afterwards.
        if(ReleaseCarFragment.findtype.equals("2")) {
            String distanceStr = LoadManager.getInstance().GetDistance(releaseCar.getDistance());
            holder.time_txt.setText(distanceStr);
        }else{
            holder.time_txt.setText(time);
        }
        return contentview;
    }
    /**
     * Caches the four child views so findViewById runs once per inflated cell.
     */
    class ViewHolder{
        ImageView icon_view,car_brand_img;//显示的图片
        TextView time_txt,car_brand_name;//发表时间
    }
}
