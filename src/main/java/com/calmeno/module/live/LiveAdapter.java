/*
 * Feeds a grid of live rooms from a list of room entries that addItems appends to and replaceItems
 * refills. getView fills a recycled cell with the room's channel, user name, view count, category
 * and a Glide-loaded image. Cell size is worked out on each call from the parent's width, spacing,
 * padding and column count, so the parent must be a GridViewTV.
 */
package com.calmeno.module.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calmeno.R;
import com.calmeno.dto.LiveBean;
import com.calmeno.view.GridViewTV;

import java.util.List;

public class LiveAdapter extends BaseAdapter {

  /**
   * The list passed to the constructor is stored as is and changed in place, so whoever holds that
   * list sees every add and clear.
   */
  private List<LiveBean.DataBean.ListBean> items;
  private Context context;

  public LiveAdapter(Context context, List<LiveBean.DataBean.ListBean> items) {
    this.context = context;
    this.items = items;
  }



  public void addItems(List<LiveBean.DataBean.ListBean> items) {
    this.items.addAll(items);
  }

  public void replaceItems(List<LiveBean.DataBean.ListBean> items) {
    this.items.clear();
    this.items.addAll(items);
  }

  @Override
  public int getCount() {
    // A null or empty list reports zero cells.
    return items != null && items.size() > 0 ? items.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    if (items != null && items.size() > 0)
      return items.get(position);
    else {
      return null;
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.grid_list_item, null);
      holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_gridview_layout);
      holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
      holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
      holder.liveType = (TextView) convertView.findViewById(R.id.tv_live_type);
      holder.roomName = (TextView) convertView.findViewById(R.id.tv_room_name);
      holder.nickname = (TextView) convertView.findViewById(R.id.tv_room_nickname);
      holder.views = (TextView) convertView.findViewById(R.id.tv_views);

      // A fresh cell gets AbsListView params so the cast on getLayoutParams further down holds;
      // the 100 by 100 size is replaced before the cell is returned.
      convertView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.cover.setBackgroundResource(R.drawable.room_item_img_cover);

    LiveBean.DataBean.ListBean item = items.get(position);
    holder.roomName.setText(item.getChannel());
    holder.nickname.setText(item.getUsername());
    holder.views.setText(item.getViews());
    holder.liveType.setText(item.getGname());
    GridViewTV gvTV = (GridViewTV) parent;
    int horizonSpace = gvTV.getHorizontalSpacing();
    int columns = gvTV.getNumColumns();
    // Width left for cells after spacing and padding: a 1000 px grid with 4 columns, 20 px spacing
    // and 10 px padding on each side gives 1000 - 60 - 20 = 920, so each cell is 230 px wide.
    int totalHorizonSpace = (gvTV.getWidth() - horizonSpace * (columns - 1)) - gvTV.getPaddingLeft() - gvTV.getPaddingRight();

    int itemWidth = totalHorizonSpace / columns;

    AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
    params.width = itemWidth;
    // Cell height is 70% of its width and the image is 55% of it: for 230 px that is 161 and 126
    // px, since the int cast drops the fraction.
    params.height = (int) (float) (itemWidth * 0.7);
    convertView.setLayoutParams(params);
    RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(itemWidth, (int)(float) (itemWidth * 0.55));
    holder.image.setLayoutParams(rlParams);
    Glide.with(context).load(item.getImg()).into(holder.image);

    return convertView;
  }


  class ViewHolder {
    RelativeLayout layout;
    TextView roomName;
    TextView nickname;
    TextView views;
    ImageView image;
    TextView liveType;
    ImageView cover;
  }
}
