/*
 * Builds the home screen as one vertical RecyclerViewTV whose header is a LinearLayout holding a
 * banner pager and an eight-column category grid, with game channel rows below. onActivityCreated
 * must run initViews, initAdapters and initListeners in that order, because the adapters need the
 * container and grid and the listeners need the pager. Three network requests then fill the
 * channel, banner and category data. channelList and categories are shared with their adapters by
 * reference and are changed in place before each notify. Focus callbacks from both adapters and
 * the pager record the focused card, category cell and banner, which isAtFocusEdge and the banner
 * click read.
 */
package com.calmeno.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calmeno.R;
import com.calmeno.base.BaseFragment;
import com.calmeno.dto.BannerBean;
import com.calmeno.dto.HomeCategoryBean;
import com.calmeno.dto.HomeGameChannelsBean;
import com.calmeno.dto.HomeRecommendGameChannelBean;
import com.calmeno.focuse.DataHolder;
import com.calmeno.focuse.RecyclerViewTV;
import com.calmeno.module.play.PlayerActivity;
import com.calmeno.net.ApiUrls;
import com.calmeno.net.HttpClient;
import com.calmeno.net.JsonUtils;
import com.calmeno.net.RequestParams;
import com.calmeno.util.NetworkUtils;
import com.calmeno.util.ToastUtils;
import com.calmeno.view.FadeScaleViewPager;
import com.calmeno.view.GridViewTV;
import com.calmeno.view.NoScollGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import org.jetbrains.annotations.Nullable;
import org.xutils.common.Callback;

public class HomeFragment extends BaseFragment implements GameChannelAdapter.ChannelFocusListener,
        CategoryAdapter.CategoryFocusListener,FadeScaleViewPager.IndexChangeListener {
    /**
     * These constants tell the single request callback in loadData which response it is parsing.
     */
    private static final int TAB_CHANNELS = 1;
    private static final int TAB_BANNER = 2;
    private static final int TAB_CATEGORY = 3;
    private RecyclerViewTV recyclerView;
    private GridViewTV categoryGrid;
    private LinearLayout container;
    private CategoryAdapter categoryAdapter;
    private FadeScaleViewPager bannerPager;
    private GameChannelAdapter channelAdapter;

    private KeyEdgeListener keyListener;
    private ScheduledExecutorService bannerScheduler;
    private ArrayList<BannerBean.DataBean> banners = new ArrayList<>();
    private ArrayList<DataHolder> channelList = new ArrayList<>();
    private ArrayList<HomeCategoryBean.DataBean> categories = new ArrayList<>();

    /**
     * These hold the last focused card position within a channel row and the last focused category
     * position, both read by isAtFocusEdge.
     */
    private int channelCardIndex = 0, categoryColumn = 0;
    private int bannerPosition = 0;
    /**
     * Guards against posting bannerTask twice: it is set on start and cleared on stop.
     */
    private boolean bannerRunning = false;
    private int bannerInterval = 3000;
    /**
     * Posts bannerTask once after bannerInterval milliseconds, 3000 by default, and does nothing
     * while the pager does not exist yet.
     */
    public void startBannerRotation() {
        if (!bannerRunning && bannerPager != null && handler != null) {
            handler.postDelayed(bannerTask, bannerInterval);
            bannerRunning = true;
        }
    }
    public void stopBannerRotation(){
        // Removes the pending post so a paused page does not run the task; clearing the flag lets
        // the next start post again.
        if (bannerRunning && bannerPager != null && handler != null) {
            handler.removeCallbacks(bannerTask);
            bannerRunning = false;
        }
    }

    /**
     * 使用handler启动任务
     */
    Handler handler = new Handler();
    /**
     * Only logs the pager's child count and does not post itself again, so each start runs it at
     * most once.
     */
    Runnable bannerTask = new Runnable() {
        public void run() {
            if(bannerPager != null || bannerPager.getChildCount() > 1) {
                Log.v("Orla", "translationRight" + bannerPager.getChildCount());
            }
        }
    };


    private class BannerRotateTask implements Runnable {
        @Override
        public void run() {
            synchronized (bannerPager) {
                if (bannerPager.getChildCount() > 0) {
                    // Advances the position and wraps it around the banner count. Example:
                    // position 2 with 3 banners becomes 3 % 3 = 0.
                    bannerPosition = ++bannerPosition % banners.size();
                    handler.obtainMessage().sendToTarget();
                }
            }
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.v("Orla", "onResume");
        MobclickAgent.onPageStart("HomeFragment"); //统计页面
        MobclickAgent.onResume(getActivity());
        // The rotation that onPause stopped runs again while this page is the one shown.
        if (getUserVisibleHint()) {
            startBannerRotation();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        stopBannerRotation();
        Log.v("Orla", "onPause");
        MobclickAgent.onPageEnd("HomeFragment"); //统计页面
        MobclickAgent.onPause(getActivity());
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("Orla", "onDestory");
        // Drops any pending bannerTask so it cannot run after the fragment is destroyed.
        handler.removeCallbacks(bannerTask);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("Orla", "onDetach");
        // Clears the lists shared with adapters; categories is the same list object that
        // CategoryAdapter reads.
        categories.clear();
        banners.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_layout, container, false);
        // Only the list comes from the layout; the banner, grid and their container are built in
        // code in initViews.
        recyclerView = (RecyclerViewTV) root.findViewById(R.id.recycler_view_tv);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initAdapters();
        initListeners();
        showRefreshToast();
        // The first load passes false for check_cache, while refresh passes true.
        refreshAll(false);
        // Rotation starts right after the first requests are sent, before any banner data has
        // arrived.
        startBannerRotation();
    }

    private void initViews(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        if (recyclerView != null) {
            // Keeps the selected row centred as focus moves.
            recyclerView.setSelectedItemAtCentered(true);
            recyclerView.setFocusable(true);
        }

        // Banner height in pixels comes from an integer resource, and the width fills the parent.
        int bannerHeight = hostContext.getResources().getInteger(R.integer.home_banner_height);
        bannerPager = new FadeScaleViewPager(hostContext);
        FrameLayout.LayoutParams pagerLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,bannerHeight);
        bannerPager.setLayoutParams(pagerLP);
        if (bannerPager != null) {
            bannerPager.setFocusable(true);
            bannerPager.setFocusableInTouchMode(true);
        }

        categoryGrid = new NoScollGridView(hostContext);
        FrameLayout.LayoutParams gridLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryGrid.setLayoutParams(gridLP);
        categoryGrid.setPadding(0,10,0,0);
        // Eight columns make position 7 the last cell of the first row, which isAtFocusEdge treats
        // as the right edge.
        categoryGrid.setNumColumns(8);
        categoryGrid.setHorizontalSpacing(20);
        categoryGrid.setVerticalSpacing(10);
        // Lets a category cell take focus before the grid itself does.
        categoryGrid.setDescendantFocusability(GridViewTV.FOCUS_AFTER_DESCENDANTS);

        container = new LinearLayout(hostContext);
        container.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParam);

        // The banner goes above the grid, and this container becomes the list header in
        // initAdapters.
        container.addView(bannerPager);
        container.addView(categoryGrid);
    }
    private void initAdapters(){
        channelAdapter = new GameChannelAdapter(hostContext,channelList);
        channelAdapter.setFocusListener(this);
        // Setting the header makes list position 0 the banner and categories, which shifts every
        // channel row down by one.
        channelAdapter.setHeaderView(container);
        recyclerView.setAdapter(channelAdapter);

        // Passes categories itself, so the later clear and addAll calls in loadData are seen by
        // the adapter.
        categoryAdapter = new CategoryAdapter(hostContext,categories);
        categoryAdapter.setFocusListener(this);
        categoryGrid.setAdapter(categoryAdapter);
    }

    private void initListeners(){
        if (bannerPager != null) {
            bannerPager.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyListener != null) {
                        // Reports, for every key event, whether it is the D-pad up key, whether
                        // the key is going down or up. Returning false lets the pager still handle
                        // the key.
                        keyListener.onUpKeyChanged((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP));
                    }
                    return false;
                }
            });
        }
        bannerPager.setOnTopClickListener(this);
        bannerPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerBean.DataBean data;
                // Before any banner has loaded there is nothing to open.
                if (banners.isEmpty()) {
                    return;
                }
                // bannerIndex starts at 2 and follows onIndexChanged, and an index past the end
                // falls back to the first banner. Example: with two banners and no index change
                // yet, 2 is not below 2, so banner 0 opens.
                if(bannerIndex < banners.size()) {
                    data = banners.get(bannerIndex);
                } else {
                    data = banners.get(0);
                }
                if(!TextUtils.isEmpty(data.getImg_url())) {
                    Intent intent = new Intent(hostContext, PlayerActivity.class);
                    // The banner's img_url is sent as the cid extra, and no activity starts when
                    // it is empty.
                    intent.putExtra("cid", data.getImg_url());
                    hostContext.startActivity(intent);
                }
            }
        });
    }

    private void refreshAll(boolean check_cache){
        // The three requests are independent, and a failed one leaves its section unchanged
        // because loadData ignores errors.
        loadChannels(check_cache);
        loadBanners(check_cache);
        loadCategories(check_cache);
    }

    public void refresh() {
        // Offline, refresh does nothing.
        if(NetworkUtils.isNetworkAvailable()) {
            refreshAll(true);
            // Scrolls to the top and focuses the banner only when banners are held.
            if(banners != null && banners.size() > 0) {
                recyclerView.scrollToPosition(0);
                bannerPager.requestFocusFromTouch();
            }
        }
    }
    private void showRefreshToast() {
        ToastUtils.showToast(hostContext, R.string.refresh_toast, Toast.LENGTH_LONG);
    }

    private void loadChannels(boolean check_cache){
        // No request is sent without a network connection, so the current data stays as it is.
        if(NetworkUtils.isNetworkAvailable()) {
            loadData(ApiUrls.getRecGamesUrl(),TAB_CHANNELS,check_cache);
        }
    }

    private void loadBanners(boolean check_cache){
        if(NetworkUtils.isNetworkAvailable()) {
            loadData(ApiUrls.getBannerUrl(), TAB_BANNER, check_cache);
        }
    }

    private void loadCategories(boolean check_cache){
        if(NetworkUtils.isNetworkAvailable()) {
            loadData(ApiUrls.getGamesKindsUrl(), TAB_CATEGORY, check_cache);
        }
    }

    private void loadData(String url,final int type,boolean check_cache){
        // Every response runs through this one callback, with type selecting the parser. Errors,
        // cancellations and completion are ignored, so a failed request keeps the data already
        // shown.
        HttpClient.get(url, RequestParams.buildCommonParams(getActivity()),new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                switch (type){
                    case TAB_CHANNELS:
                        HomeGameChannelsBean channelsBean = JsonUtils.fromJson(result,HomeGameChannelsBean.class);
                        ArrayList<HomeRecommendGameChannelBean> beanList = channelsBean.getData();
                        // An empty channel list keeps the previous rows instead of clearing them.
                        if (beanList.isEmpty()){
                            return;
                        }
                        channelList.clear();
                        for (int i=0;i<beanList.size();i++){
                            HomeRecommendGameChannelBean item = beanList.get(i);
                            String cname = item.getCname();
                            // Each group becomes one row keyed by its cname, which
                            // GameChannelAdapter later casts to String for the row title.
                            DataHolder channelRow = new DataHolder(cname);
                            channelRow.addAll(item.getData());
                            channelList.add(channelRow);
                        }
                        channelAdapter.notifyDataSetChanged();
                        break;
                    case TAB_BANNER:
                        BannerBean bannerBean = JsonUtils.fromJson(result, BannerBean.class);
                        if (bannerBean != null){
                            // banners is replaced rather than changed in place, and a later banner
                            // click reads the new list.
                            banners = (ArrayList<BannerBean.DataBean>) bannerBean.getData();
                            String[] imageUrls = new String[banners.size()];
                            int index = 0;
                            for (BannerBean.DataBean b:banners){
                                imageUrls[index++] = b.getImage();
                            }
                            // With no images the pager keeps its old pages. Any exception the
                            // pager throws while taking the new paths is printed and then ignored.
                            if (imageUrls.length > 0) {
                                try {
                                    bannerPager.markLayoutDirty();
                                    bannerPager.setDuration(100);
                                    bannerPager.setImagePaths(imageUrls);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    case TAB_CATEGORY:
                        HomeCategoryBean categoryBean = JsonUtils.fromJson(result,HomeCategoryBean.class);
                        if(categoryBean != null && categoryBean.getData() != null) {
                            if(categoryBean.getData().size() > 0) {
                                categories.clear();
                                // A first entry with a null first argument and the localized label
                                // for all is placed at position 0. CategoryAdapter treats that
                                // position as a focus jump instead of opening a detail screen.
                                categories.add(new HomeCategoryBean.DataBean(null, getString(R.string.all)));
                                categories.addAll(categoryBean.getData());
                                categoryAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    public boolean isAtFocusEdge(){
       boolean isAtEdge = false;
       // No edge is reported while the banner pager holds focus.
       if(bannerPager != null && !bannerPager.hasFocus()){
           if(categoryGrid.hasFocus()){
               // Position 7 is the last cell of the grid's first row.
               if(categoryColumn == 7){
                   isAtEdge = true;
               }
           } else if(channelCardIndex == 3){
               isAtEdge = true;
           }
       }
        return isAtEdge;
    }

    @Override
    public void onChannelFocused(int position) {
        this.channelCardIndex = position;
    }
    @Override
    public void onCategoryFocused(int column) {
        this.categoryColumn = column;
    }

    /**
     * The pager updates this through onIndexChanged, and the banner click falls back to the first
     * banner when it is past the end of the list.
     */
    private int bannerIndex = 2;
    @Override
    public void onIndexChanged(int index) {
        bannerIndex = index;
    }

    /**
     * Lets the host learn whether key events reaching the banner pager are D-pad up presses.
     */
    public interface KeyEdgeListener{
        void onUpKeyChanged(boolean isEdge);
    }
    public void setKeyEdgeListener(KeyEdgeListener listener){
        this.keyListener = listener;
    }
}
