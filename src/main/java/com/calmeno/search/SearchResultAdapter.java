/*
 * Fills the search grid with room cards, sizing each card from the grid's current width so the
 * columns fill a row, and loads the cover image through Glide with a rounded-corner transform. The
 * activity passes in its resultItems list, so the cards show whatever that list holds after
 * notifyDataSetChanged.
 */
package com.calmeno.search;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calmeno.R;
import com.calmeno.common.RoundedCornerTransform;
import com.calmeno.dto.SearchResultBean;
import com.calmeno.focuse.OpenCardView;
import com.calmeno.view.GridViewTV;

import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<SearchResultBean.DataBean.ListBean> results;

    public SearchResultAdapter(Context ctx, List<SearchResultBean.DataBean.ListBean> resultList) {
        context = ctx;
        results = resultList;
    }

    @Override
    public int getCount() {
        return results != null ? results.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getResultAt(position);
    }

    public SearchResultBean.DataBean.ListBean getResultAt(int pos) {
        return results != null ? results.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        if (convertView == null) {
            holder = new ResultViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_list_item, null);
            x.view().inject(holder, convertView);
            // Initial AbsListView params are set so the later getLayoutParams cast succeeds; the
            // real size is applied on every bind below.
            convertView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        SearchResultBean.DataBean.ListBean bean = results.get(position);
        holder.coverView.setBackgroundResource(R.drawable.room_item_img_cover);
        holder.roomNameText.setText(bean.getChannel());
        holder.nicknameText.setText(bean.getUsername());
        // A views value of -1 marks a recommended item whose count was stored in stream; otherwise
        // the numeric views value is shown.
        if (bean.getViews() == -1) {
            holder.viewsText.setText(bean.getStream());
        } else {
            holder.viewsText.setText(bean.getViews() + "");
        }

        // Any is_live value other than 1 shows the offline label.
        if (bean.getIs_live() == 1) {
            holder.offlineText.setVisibility(View.GONE);
        } else {
            holder.offlineText.setVisibility(View.VISIBLE);
        }

        // 动态更新视图的宽高,填充父布局
        GridViewTV gridView = (GridViewTV) parent;
        // parent must be a GridViewTV, or the cast above throws.
        int horizontalSpacing = gridView.getHorizontalSpacing();
        int numColumns = gridView.getNumColumns();
        // The grid's inner width minus the gaps is split among the columns. For example, a 1000 px
        // grid with 10 px padding on each side, 20 px spacing and 4 columns gives (1000 - 60 - 20)
        // / 4 = 230, so the card is 161 high.
        int itemWidth = (gridView.getWidth() - horizontalSpacing * (numColumns - 1) - gridView.getPaddingLeft() - gridView.getPaddingRight()) / numColumns;
        int itemHeight = (int) (float) (itemWidth * 0.70);
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        convertView.setLayoutParams(layoutParams);

        // With the 230 px width from the example above, 230 × 0.55 = 126.5 truncates to an image
        // 126 px high spanning the full card width.
        int imageHeight = (int) (float) (itemWidth * 0.55);
        holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, imageHeight));

        // load the image
        Glide.with(context)
                .load(bean.getImage())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new RoundedCornerTransform(context, 3))
                .into(holder.imageView);

        return convertView;
    }

    class ResultViewHolder {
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
        @ViewInject(value = R.id.card_view)
        private OpenCardView cardView;
    }
}
