/*
 * Drives a vertical list of channel rows, optionally preceded by one header view at position 0
 * that shifts every data index by one. Each row is an ItemContainerView holding a title menu item
 * above a horizontal RecyclerViewTV. Binding a row gives that inner list a new LiveChannelAdapter
 * over the row's items. The inner adapter sizes four cards to the screen width and fills them from
 * HomeRecommendGameChannelBean.DataBean entries. A card opens PlayerActivity on click, and on
 * focus it enlarges, draws a highlight and reports its position within its row to the
 * ChannelFocusListener.
 */
package com.calmeno.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.calmeno.R;
import com.calmeno.common.RoundedCornerTransform;
import com.calmeno.dto.HomeRecommendGameChannelBean;
import com.calmeno.focuse.DataHolder;
import com.calmeno.focuse.ItemContainerView;
import com.calmeno.focuse.ListContentView;
import com.calmeno.focuse.OpenCardView;
import com.calmeno.focuse.OpenMenuItemView;
import com.calmeno.focuse.RecyclerViewTV;
import com.calmeno.module.play.PlayerActivity;
import com.calmeno.util.AppInfo;
import com.calmeno.view.MarqueeTextView;

import java.util.List;

public class GameChannelAdapter extends RecyclerView.Adapter {
    private final static  int TYPE_HEADER = 0;
    private final static  int TYPE_ITEM = 1;
    /**
     * Only one header instance exists, and its holder wraps this same view.
     */
    private View headerView;

    private Context context;
    private List<DataHolder> channels;
    private ChannelFocusListener focusListener;

    public GameChannelAdapter(Context context, List<DataHolder> channels) {
        this.context = context;
        this.channels = channels;
    }

    /**
     * Announces an insert at position 0 because getItemCount adds one row once a header is set.
     */
    public void setHeaderView(View headerView){
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    public void setFocusListener(ChannelFocusListener listener){
        focusListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only while one is set; without a header, every position is a
        // channel row.
        if(headerView != null && position==0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if(headerView != null && viewType==TYPE_HEADER){
            viewHolder = new GameChannelHolder(headerView);
        } else {
            // Rows are built in code: the menu item goes at the head of the container and the
            // ListContentView after it. The holder keeps direct references to the menu view and
            // the inner RecyclerViewTV for binding.
            ItemContainerView itemView = new ItemContainerView(context);
            View menuItem = LayoutInflater.from(context).inflate(R.layout.list_menu_item_layout,
                    parent,false);
            itemView.addItemToHead(menuItem);
            ListContentView list = new ListContentView(context);
            itemView.addItem(list);
            viewHolder = new GameChannelHolder(itemView,menuItem,list.getRecyclerViewTV());
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The header view arrives already built, so there is nothing to bind.
        if(getItemViewType(position)==TYPE_HEADER){
            return;
        }
        final GameChannelHolder h = (GameChannelHolder) holder;
        // With a header row 0 is the header, so list position 1 reads channels index 0.
        final DataHolder channel = channels.get(headerView == null ? position : position-1);
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) h.recyclerView.getLayoutParams();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        h.recyclerView.setLayoutParams(lp);
        // A fresh layout manager and adapter are set on every bind, so a recycled row drops the
        // previous row's cards and scroll state.
        h.recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        h.recyclerView.setAdapter(new LiveChannelAdapter(channel.getItems()));

        // The menu layout must inflate to an OpenMenuItemView, and the row's DataHolder value must
        // be a String, because both are cast when the title is set.
        LinearLayout.LayoutParams menuLP = (LinearLayout.LayoutParams) h.menuView.getLayoutParams();
        menuLP.weight = LinearLayout.LayoutParams.MATCH_PARENT;
        menuLP.width = LinearLayout.LayoutParams.MATCH_PARENT;
        ((OpenMenuItemView)h.menuView).setTitle((String) channel.getValue());
    }

    @Override
    public int getItemCount() {
        // Example: three channel rows plus a header give a count of 4.
        return headerView==null ? channels.size() : channels.size()+1;
    }

    /**
     * Serves both adapters: header and card holders use only containerView, while row holders also
     * carry the menu view and the inner list.
     */
    public class GameChannelHolder extends RecyclerView.ViewHolder{
        public View containerView;
        View menuView;
        RecyclerViewTV recyclerView;

        public GameChannelHolder(View itemView) {
            super(itemView);
            containerView =itemView;
        }
        public GameChannelHolder(View container,View menuView,RecyclerViewTV recyclerView) {
            super(container);
            containerView = container;
            this.menuView = menuView;
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Each instance shows the items of one row; a null item list gives an empty row.
     */
    private class LiveChannelAdapter extends RecyclerView.Adapter {
        List<Object> items;
        LiveChannelAdapter(List<Object> items) {
            this.items = items;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.home_live_item_layout,parent,false);
            // Reuses the single-view holder, since cards are reached through holder.itemView.
            return new GameChannelHolder(root);
        }
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // Items must be HomeRecommendGameChannelBean.DataBean and the inflated root must be an
            // OpenCardView, or these casts throw.
            final  HomeRecommendGameChannelBean.DataBean bean =
                    (HomeRecommendGameChannelBean.DataBean) items.get(position);
            final OpenCardView itemView = (OpenCardView) holder.itemView;

            int margin;
            // Only a 1920-pixel width gets the 60-pixel margin; every other width, 1080 included,
            // uses 40.
            if (AppInfo.getScreenWidth(context) == 1920) { //1920
                margin = 60;
            } else if (AppInfo.getScreenWidth(context) == 1080) { //1080
                margin = 40;
            } else {
                margin = 40;
            }
            int itemSpace = 3;
            int span = 4;
            // Width is the screen minus three gaps between four cards and a margin on each side,
            // divided by four. Example: at 1920, (1920 - 180 - 60 - 60) / 4 = 405; at 1080, (1080
            // - 120 - 40 - 40) / 4 = 220.
            final int itemWidth = (AppInfo.getScreenWidth(context) - margin * itemSpace - margin - margin) / span;

            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            lp.width = itemWidth;
            // Card height is 70 percent of the width, truncated, so a width of 405 gives 283.
            lp.height = (int) (float) (itemWidth * 0.7);
            itemView.setLayoutParams(lp);
            // The listener captures this bean, so a rebound card opens the channel it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("cid", bean.getCid());
                    intent.putExtra("gid",bean.getGid());
                    context.startActivity(intent);
                }
            });
            final ImageView iv = (ImageView) itemView.findViewById(R.id.iv_image);
            // The image height is 56 percent of the card width, truncated, so a width of 405 gives
            // 226.
            final RelativeLayout.LayoutParams imageLP = new RelativeLayout.LayoutParams(itemWidth, (int) (float) (itemWidth * 0.56));
            iv.setLayoutParams(imageLP);

            TextView tvHotCount = (TextView) itemView.findViewById(R.id.tv_room_nickname);
            TextView tvPopulation = (TextView) itemView.findViewById(R.id.tv_views);
            final MarqueeTextView tvRoomName = (MarqueeTextView) itemView.findViewById(R.id.tv_room_name);
            TextView tvType = (TextView) itemView.findViewById(R.id.tv_live_type);
            ImageView ivCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tvType.setVisibility(View.GONE);
            ivCover.setBackgroundResource(R.drawable.room_item_img_cover);
            tvRoomName.setText(bean.getChannel());
            tvHotCount.setText(bean.getNickname());
            tvPopulation.setText(bean.getViews());
             // No image load starts when the image address is empty.
             if (!TextUtils.isEmpty(bean.getImage())){
                 Glide.with(context).load(bean.getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                         .transform(new RoundedCornerTransform(context,3)).into(iv);
             }
            tvRoomName.setMarqueeMode(true);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The room name scrolls only while its card holds focus.
                    tvRoomName.setForce(hasFocus);
                    if (hasFocus){
                        // Passes the position inside this row, not the row index, and the outer
                        // adapter's listener must be set before any card can take focus.
                        focusListener.onChannelFocused(position);
                        Drawable sel_drawable = holder.itemView.getResources().getDrawable(R.drawable.selected_bg);
                        int left = context.getResources().getInteger(R.integer.home_item_red_edge_left);
                        int top = context.getResources().getInteger(R.integer.home_item_red_edge_top);
                        // The highlight's edge insets come from integer resources, with the same
                        // value for left and right and the same value for top and bottom.
                        itemView.setShadow(sel_drawable, new Rect(left,top,left,top));
                        //放大
                        itemView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
                    }else {
                        // Losing focus removes the highlight and animates the card back to normal
                        // size over the same 300 ms.
                        itemView.setShadowDrawable(null);
                        //恢复
                        itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    }

    public interface ChannelFocusListener{
        void onChannelFocused(int position);
    }
}
