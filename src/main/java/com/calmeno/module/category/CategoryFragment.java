/*
 * Shows the grid of categories fetched in one request, and opens CategoryDetailActivity with the
 * chosen category's name and gid. As the grid's GridViewController it gets key presses and reports
 * DPAD_UP to the host through OnProgressListener. The host reads the focus edge through
 * getFocusEdge, isAtLeftEdge and isAtRightEdge. The host also sets focusLost, which together with
 * the grid's own focus changes decides whether the selected card is decorated. Page views are
 * reported to an analytics agent in onResume and onPause.
 */
package com.calmeno.module.category;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.calmeno.R;
import com.calmeno.base.BaseFragment;
import com.calmeno.dto.CategoryBean;
import com.calmeno.focuse.FocusEffectBridge;
import com.calmeno.focuse.MainUpView;
import com.calmeno.listener.OnProgressListener;
import com.calmeno.net.ApiUrls;
import com.calmeno.net.HttpClient;
import com.calmeno.net.JsonUtils;
import com.calmeno.net.RequestParams;
import com.calmeno.util.CardFocusHelper;
import com.calmeno.util.NetworkUtils;
import com.calmeno.view.GridViewTV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 分类列表
 */
@ContentView(value = R.layout.fragment_category_layout)
public class CategoryFragment extends BaseFragment implements GridViewTV.GridViewController {

    private static final String TAG = "CategoryFragment";

    @ViewInject(value = R.id.gv_categories)
    private GridViewTV gridView;
    private CategoryAdapter adapter;

    @ViewInject(value = R.id.main_up_view_category)
    private MainUpView mainUpView;
    private View selectedView;
    /**
     * Last selected position read from the grid; getFocusEdge and the edge helpers share it.
     */
    private int position;
    private OnProgressListener listener;
    private int selectedPosition = 0;
    /**
     * Starts true, so no card is decorated on selection until the host calls setFocusLost(false).
     */
    private Boolean focusLost = true;

    public void setListener(OnProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts here, but categories and adapter are only created in initViews from
        // onActivityCreated, and onSuccess uses both.
        loadData(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    private void initViews() {

        mainUpView.setEffectBridge(new FocusEffectBridge());
        mainUpView.getEffectBridge().setAnimationDuration(200);
        // Frame padding for this grid uses its own category resource values, the same on opposite
        // sides.
        Rect paddingRect = new Rect(
                hostContext.getResources().getInteger(R.integer.category_item_red_left),
                hostContext.getResources().getInteger(R.integer.category_item_red_top),
                hostContext.getResources().getInteger(R.integer.category_item_red_left),
                hostContext.getResources().getInteger(R.integer.category_item_red_top)
        );
        mainUpView.setDrawUpRectPadding(paddingRect);


        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // This list is shared with CategoryAdapter; loadData refills it in place.
        categories = new ArrayList<>(130);
        adapter = new CategoryAdapter(getActivity(), categories);
        gridView.setAdapter(adapter);
        gridView.setController(this);
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 获取当前选中焦点的位置
                selectedPosition = position;

                if (CategoryFragment.this.selectedView != null) {
                    CardFocusHelper.unfocusCard(selectedView);
                }


                // While focusLost is set, the selection still moves but no card effect is drawn.
                if (view != null && !focusLost) {
                    CardFocusHelper.focusCardWithPadding(hostContext, view);
                }

                CategoryFragment.this.selectedView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because clicks only occur when the list has entries, and getItem
                // then returns the entry.
                CategoryBean.CategoryItemBean item = (CategoryBean.CategoryItemBean) adapter.getItem(position);

                // 跳转到分类详情
                Intent intent = new Intent(hostContext, CategoryDetailActivity.class);
                intent.putExtra("category_name", item.getCname());
                intent.putExtra("gid", item.getGid());
                hostContext.startActivity(intent);
            }
        });
        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 如果没有获焦
                if (!hasFocus) {
                    // Losing focus hides the frame and undoes the card; regaining it only restores
                    // the card, and focusLost stays true until the host clears it.
                    focusLost = true;
                    mainUpView.setVisibility(View.GONE);
                    if (selectedView != null) {
                        CardFocusHelper.unfocusCard(selectedView);
                    }
                } else {
                    // 获焦时恢复选中项的效果
                    if (selectedView != null) {
                        CardFocusHelper.focusCardWithPadding(hostContext, selectedView);
                    }
                }
            }
        });
    }

    private CategoryBean categoryBean;
    private List<CategoryBean.CategoryItemBean> categories;

    private void loadData(final boolean isRefresh) {
        HttpClient.get(ApiUrls.getGameListUrl(), RequestParams.buildCommonParams(getActivity()), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isRefresh) {
                }
                Log.e(TAG, "onSuccess: ");
                categoryBean = JsonUtils.fromJson(result, CategoryBean.class);
                // Each response replaces the whole list instead of appending, so refresh and first
                // load work the same way.
                categories.clear();
                categories.addAll(categoryBean.getData());
                adapter.notifyDataSetChanged();
                // 有焦点且为刷新时重新选中第一项
                if (!focusLost && isRefresh) {
                    gridView.requestFocusFromTouch();
                    gridView.setSelection(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    Log.e(TAG, "onError: HttpException" + ex.getMessage());

                } else if (ex instanceof Exception) {
                    org.xutils.common.util.LogUtil.e(ex.getMessage());
                    Log.e(TAG, "onError: Exception");

                }
                Log.e(TAG, "onError: ");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onKeyEvent(KeyEvent ev) {

    }

    @Override
    public void handleKey(int keyCode, KeyEvent ev) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (listener != null) {
                    // DPAD_UP is passed to the host as progress value 2; what that value means is
                    // up to the listener.
                    listener.onProgress(2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the last known size, so a null list leaves the previous count in place.
     */
    int itemCount;

    public void refresh() {
        if (NetworkUtils.isNetworkAvailable()) {
            loadData(true);
        }
    }

    /**
     * Positions 0 and 5 are fixed as left and right edges, and 1 to 4 as the top row, whatever
     * getNumColumns returns. Other positions count as bottom if they are in the last row. With 6
     * columns and 24 entries that row is 18 to 23. With 20 entries the remainder is 2, so only 18
     * and 19 qualify. Position 17 then has 17 % 6 = 5 and gives 1.
     */
    public int getFocusEdge() {
        int edge = -1;
        if (gridView != null) {
            position = gridView.getSelectedItemPosition();
        }
        if (categories != null) {
            itemCount = categories.size();
        }

        if (itemCount > 0) {
            if (position == 0) {
                edge = 0;
            } else if (position == 5) {
                edge = 1;
            } else if (position > 0 && position < 5) {
                edge = 3;
            } else if (itemCount % gridView.getNumColumns() == 0 && position + gridView.getNumColumns() >= itemCount) {
                edge = 2;
            } else if (position + itemCount % gridView.getNumColumns() >= itemCount) {
                edge = 2;
            } else if ((position % gridView.getNumColumns() == 0)) {
                edge = 0;
            } else if (position % gridView.getNumColumns() == gridView.getNumColumns() - 1) {
                edge = 1;
            }
        }
        return edge;
    }

    /**
     * 焦点是否在右边缘
     */
    public boolean isAtRightEdge() {
        if (gridView != null) {
            position = gridView.getSelectedItemPosition();
        }
        // && binds tighter than ||, so this is true at the right edge, or at the bottom edge when
        // the item is the last one.
        if (getFocusEdge() == 1 || getFocusEdge() == 2 && position == categories.size() - 1) {
            return true;
        }

        return false;
    }

    /**
     * 焦点是否在左边缘
     */
    public boolean isAtLeftEdge() {
        if (gridView != null) {
            // The value here is not stored; the position compared below is the one getFocusEdge
            // saves.
            gridView.getSelectedItemPosition();
        }
        // True at the left edge, or on the bottom row in the first column, e.g. position 18 of 20
        // with 6 columns.
        if (getFocusEdge() == 0 || getFocusEdge() == 2 && position % gridView.getNumColumns() == 0) {
            return true;
        }
        return false;
    }

    public GridViewTV getGridView() {
        return gridView;
    }

    /**
     * 是否丟失焦點
     * @param focusLost
     */
    public void setFocusLost(Boolean focusLost) {
        this.focusLost = focusLost;
    }

    public Boolean getFocusLost() {
        return focusLost;
    }

    public MainUpView getMainUpView() {
        return mainUpView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired with resume and pause, so the analytics agent times
        // the time this fragment is shown.
        MobclickAgent.onPageStart("CategoryFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CategoryFragment");
        MobclickAgent.onPause(getActivity());
    }
}
