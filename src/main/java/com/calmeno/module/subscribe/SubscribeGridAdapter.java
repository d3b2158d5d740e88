/*
 * Binds subscribed-channel entries to cells of a GridViewTV, reusing recycled cells through a
 * holder whose fields xUtils injects from the item layout. Each bind fills the text, shows or
 * hides the offline label by the live flag, and sizes the cell and its image from the grid's
 * current width, padding, spacing and column count. The picture is then loaded with Glide.
 */
package com.calmeno.module.subscribe;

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
import com.calmeno.dto.SubscribeBean;
import com.calmeno.view.GridViewTV;

import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class SubscribeGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as the caller's list; a null list gives a count of 0.
     */
    private List<SubscribeBean.DataBean> data;

    @Override
    public Object getItem(int position) {
        return getDataItem(position);
    }

    public SubscribeGridAdapter(Context context, List<SubscribeBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Returns null for a null list; a position outside the list throws from List.get.
     */
    public SubscribeBean.DataBean getDataItem(int position) {
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder = null;
        if (convertView == null) {
            holder = new GridItemHolder();
            // The item is inflated without a parent, and then given AbsListView layout params, so
            // that the cast of getLayoutParams further down succeeds for both new and recycled
            // cells.
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_list_item, null);
            x.view().inject(holder, convertView);
            convertView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }


        // Reset on every bind because the cell may be a reused convertView.
        holder.coverView.setBackgroundResource(R.drawable.room_item_img_cover);

        SubscribeBean.DataBean item = data.get(position);

        holder.channelText.setText(item.getChannel());
        holder.nicknameText.setText(item.getUsername());
        holder.viewsText.setText(item.getViews() + "");
        holder.liveTypeText.setText(item.getGameCname());

        // A live flag of 0 shows the offline label and any other value hides it; both branches are
        // needed because recycled cells keep their old visibility.
        if (item.getIs_live() == 0) {
            holder.offlineText.setVisibility(View.VISIBLE);
        } else {
            holder.offlineText.setVisibility(View.GONE);
        }


        // The parent must be a GridViewTV. Cell width is the grid width minus the gaps and
        // padding, divided by the column count, with integer division. For a width of 1000,
        // padding of 20 on each side, spacing of 10 and 4 columns, that gives (1000 - 30 - 40) / 4
        // = 232. The cell height is then 162 and the image height 127, both truncated.
        GridViewTV list = (GridViewTV) parent;
        int spacing = list.getHorizontalSpacing();
        int columns = list.getNumColumns();
        int width = (list.getWidth() - spacing * (columns - 1) - list.getPaddingLeft() - list.getPaddingRight()) / columns;
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
        lp.width = width;
        lp.height = (int) (float) (width * 0.7);
        convertView.setLayoutParams(lp);
        //设置imageview的高度
        holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (float) (width * 0.55)));


        // Glide loads the image URL into the sized image view on every bind, so a recycled cell
        // gets the picture for its new position.
        Glide.with(context).load(item.getImage()).into(holder.imageView);

        return convertView;
    }

    class GridItemHolder {
        @ViewInject(R.id.tv_room_name)
        private TextView channelText;
        @ViewInject(R.id.tv_room_nickname)
        private TextView nicknameText;
        @ViewInject(R.id.tv_views)
        private TextView viewsText;
        @ViewInject(R.id.iv_image)
        private ImageView imageView;
        @ViewInject(R.id.tv_live_type)
        private TextView liveTypeText;
        @ViewInject(R.id.iv_cover)
        private ImageView coverView;
        @ViewInject(R.id.tv_anchor_offline)
        private TextView offlineText;
    }
}
