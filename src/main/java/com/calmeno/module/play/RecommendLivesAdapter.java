/*
 * List adapter that shows one row per recommended live entry, with a channel label, a view count
 * prefixed with ": " and a head image loaded by Glide. Rows are recycled: a row is inflated and
 * its ViewHolder fields injected by xUtils only when no convertView is given, and the holder is
 * kept in the view's tag for later reuse.
 */
package com.calmeno.module.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calmeno.R;
import com.calmeno.dto.RecommendLivesBean;

import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class RecommendLivesAdapter extends BaseAdapter {
    private Context context;
    private List<RecommendLivesBean.DataBean> dataList;

    RecommendLivesAdapter(Context context, List<RecommendLivesBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list rather than failing.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list, the position itself is returned as the item.
        return dataList != null ? dataList.get(position) : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_lives_item_layout, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // No null check here: with a null list getCount is 0, so rows are requested only when
        // dataList is set.
        RecommendLivesBean.DataBean data = dataList.get(position);
        holder.channelText.setText(data.getChannel());
        holder.viewsText.setText(": " + data.getViews());
        Glide.with(context).load(data.getImage()).into(holder.headImage);
        return convertView;
    }

     /**
      * Holds the three row views found once by x.view().inject, so reused rows skip the lookup.
      */
     class ViewHolder{
        @ViewInject(R.id.tv_recommend_item_channel)
        private TextView channelText;
        @ViewInject(R.id.tv_recommend_item_views)
        private TextView viewsText;
        @ViewInject(R.id.sdv_live_head)
        private ImageView headImage;
    }
}
