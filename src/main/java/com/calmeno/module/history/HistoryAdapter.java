/*
 * Binds history entries to grid cells, sizing each cell so that the parent grid's columns, spacing
 * and padding exactly fill one row. The adapter keeps the caller's list reference instead of
 * copying it, so the owner refills that list and calls notifyDataSetChanged. getView reuses
 * recycled cells through a ViewHolder stored in the view tag, whose fields are filled by
 * annotation injection.
 */
package com.calmeno.module.history;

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
import com.calmeno.dto.HistoryBean;
import com.calmeno.view.GridViewTV;

import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private List<HistoryBean.DataBean> data;

    public HistoryAdapter(Context context, List<HistoryBean.DataBean> dataBeanList) {
        this.context = context;
        this.data = dataBeanList;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Returns null for a null or empty list; for a non-empty list an out-of-range position throws
     * from List.get.
     */
    public HistoryBean.DataBean getItemAt(int position) {
        return data != null && data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_list_item, null);
            x.view().inject(viewHolder, convertView);
            // Inflating with a null root leaves the view without layout params, so this
            // placeholder is what makes the AbsListView.LayoutParams cast further down succeed;
            // the real size replaces it on every bind.
            convertView.setLayoutParams(new AbsListView.LayoutParams(100,100));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind because a recycled cell may still carry another entry's state.
        viewHolder.coverView.setBackgroundResource(R.drawable.room_item_img_cover);

        HistoryBean.DataBean dataBean = data.get(position);
        viewHolder.roomNameText.setText(dataBean.getChannel());
        viewHolder.nicknameText.setText(dataBean.getUsername());
        viewHolder.viewsText.setText(dataBean.getViews());
        viewHolder.liveTypeText.setVisibility(View.GONE);

        // Only the value "1" hides the offline label. A non-numeric or null value makes parseInt
        // throw. Both branches set visibility because recycled cells keep the previous entry's
        // setting.
        if (Integer.parseInt(dataBean.getIs_live()) == 1) {
            viewHolder.offlineText.setVisibility(View.GONE);
        } else {
            viewHolder.offlineText.setVisibility(View.VISIBLE);
        }

        // parent must be a GridViewTV, or these casts throw.
        int horizontalSpacing = ((GridViewTV) parent).getHorizontalSpacing();
        int columns = ((GridViewTV) parent).getNumColumns();
        // Integer division truncates. For example, width 1000, spacing 20, 4 columns and padding
        // 10 on each side gives (1000 - 60 - 20) / 4 = 230.
        int width = (parent.getWidth()
                - (horizontalSpacing * (columns - 1))
                - parent.getPaddingLeft()
                - parent.getPaddingRight()
        ) / columns;

        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
        layoutParams.width = width;
        // For a width of 230 the cell is 161 high, and the image below is 126 (230 × 0.55 = 126.5,
        // truncated).
        layoutParams.height = (int) (float) (width * 0.7);
        convertView.setLayoutParams(layoutParams);

        viewHolder.imageView.setLayoutParams(
                new RelativeLayout.LayoutParams(width, (int) (float) (width * 0.55)));

        Glide.with(context)
                .load(dataBean.getImg())
                .into(viewHolder.imageView);

        return convertView;
    }


    /**
     * Fields are located by their resource ids during inject in getView and are read only through
     * the view tag after that.
     */
    class ViewHolder {
        @ViewInject(value = R.id.tv_anchor_offline)
        private TextView offlineText;
        @ViewInject(value = R.id.tv_room_name)
        private TextView roomNameText;
        @ViewInject(value = R.id.tv_room_nickname)
        private TextView nicknameText;
        @ViewInject(value = R.id.tv_views)
        private TextView viewsText;
        @ViewInject(value = R.id.tv_live_type)
        private TextView liveTypeText;
        @ViewInject(value = R.id.iv_image)
        private ImageView imageView;
        @ViewInject(value = R.id.iv_cover)
        private ImageView coverView;
    }


}
