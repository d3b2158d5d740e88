/*
 * Shows a grid of recently watched rooms for a D-pad driven screen and reports the grid's edges so
 * the host can move focus out of it. onCreate starts an asynchronous request. Its callback writes
 * into historyList and adapter, which setupViews creates in onActivityCreated, so results must
 * arrive after that. Signed-in users are queried by uid and guests by a list of channel ids. The
 * shared focusFlag is true while the grid does not hold focus; the host clears it through
 * setFocusFlag. While it is true, selection changes do not highlight cards.
 */
package com.calmeno.module.history;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.base.BaseFragment;
import com.calmeno.dto.HistoryBean;
import com.calmeno.focuse.FocusEffectBridge;
import com.calmeno.focuse.MainUpView;
import com.calmeno.listener.OnProgressListener;
import com.calmeno.module.play.PlayerActivity;
import com.calmeno.net.ApiUrls;
import com.calmeno.net.HttpClient;
import com.calmeno.net.JsonUtils;
import com.calmeno.net.RequestParams;
import com.calmeno.util.AppInfo;
import com.calmeno.util.CardFocusHelper;
import com.calmeno.util.NetworkUtils;
import com.calmeno.view.GridViewTV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.fragment_history_layout)
public class HistoryFragment extends BaseFragment implements GridViewTV.GridViewController {

    private static final String TAG = "HistoryFragment";
    private static final int MODE_USER = 0;
    private static final int MODE_GUEST = 1;
    @ViewInject(value = R.id.gv_history)
    private GridViewTV gridView;
    private HistoryBean historyBean;
    private List<HistoryBean.DataBean> historyList;
    private HistoryAdapter adapter;
    @ViewInject(value = R.id.main_up_view_history)
    private MainUpView mainUpView;
    /**
     * Tracked so the previously highlighted card can be un-highlighted when the selection moves or
     * focus leaves the grid.
     */
    private View selectedView;
    private int selectedPosition = 0;
    /**
     * Starts true, so no card is highlighted until the host clears the flag.
     */
    private Boolean focusFlag = true;
    @ViewInject(value = R.id.empty_layout)
    private RelativeLayout emptyLayout;
    private OnProgressListener navigator;

    /**
     * Must be set before any DPAD_UP reaches handleKey, which calls it without a null check.
     */
    public void setNavigator(OnProgressListener navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadHistories(false);
    }

    private void loadHistories(boolean focus) {
        if (NetworkUtils.isNetworkAvailable()) {
            // A non-null uid selects the per-user history endpoint; otherwise the guest channel-id
            // query is used.
            if (HuomaoApp.getInstance().getUserPrefs().getUid() != null) {
                loadHistoriesByUid(focus);
            } else {
                loadHistoriesByCids(focus);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        setupListeners();
    }

    private void setupViews() {
        mainUpView.setEffectBridge(new FocusEffectBridge());
        mainUpView.getEffectBridge().setAnimationDuration(200);
        // Horizontal padding uses item_left on both sides and vertical padding uses item_top on
        // both sides, so the focus frame is symmetric.
        mainUpView.setDrawUpRectPadding(new Rect(
                hostContext.getResources().getInteger(R.integer.item_left),
                hostContext.getResources().getInteger(R.integer.item_top),
                hostContext.getResources().getInteger(R.integer.item_left),
                hostContext.getResources().getInteger(R.integer.item_top)));

        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // This instance is never replaced; requestHistories clears and refills it so the adapter
        // keeps seeing the same list.
        historyList = new ArrayList<>();
        adapter = new HistoryAdapter(hostContext, historyList);
        gridView.setAdapter(adapter);
        gridView.setController(this);
    }

    private void setupListeners() {
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selection is recorded even while focusFlag is true, and the previous card is
                // always un-highlighted. The new card is highlighted only once the host has
                // cleared focusFlag.
                selectedPosition = position;
                if (selectedView != null) CardFocusHelper.unfocusCard(selectedView);

                if (view != null && !focusFlag)
                    CardFocusHelper.focusCard(hostContext, view);

                selectedView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HistoryBean.DataBean dataBean = adapter.getItemAt(position);

                Intent intent = new Intent(hostContext, PlayerActivity.class);

                // The player receives only the channel and group ids from the clicked entry.
                intent.putExtra("cid", dataBean.getCid());
                intent.putExtra("gid", dataBean.getGid());

                hostContext.startActivity(intent);
            }
        });

        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus sets focusFlag back to true and hides the focus frame, so later
                // selection events stop highlighting. Regaining focus restores the highlight on
                // the last selected card.
                if (!hasFocus) {
                    focusFlag = true;
                    mainUpView.setVisibility(View.GONE);

                    if (selectedView != null)
                        CardFocusHelper.unfocusCard(selectedView);
                } else {
                    if (selectedView != null)
                        CardFocusHelper.focusCard(hostContext, selectedView);
                }
            }
        });
    }

    private void loadHistoriesByUid(boolean focus) {
        Map<String, Object> params = RequestParams.buildTimeParams();
        params.put("uid", HuomaoApp.getInstance().getUserPrefs().getUid());
        params.put(
                "mp_openid",
                RequestParams.sign(
                        HuomaoApp.getInstance().getUserPrefs().getUid() + ""));
        params.put("an", AppInfo.getVersionCode(getActivity()) + "");
        params.put("ver", AppInfo.getVersionName(getActivity()));
        // Put last so the token is generated over all the other parameters; anything added after
        // this line is not covered by it.
        params.put("token", RequestParams.generateToken(getActivity(), params));
        requestHistories(ApiUrls.getRecentWatchUrl(), params, MODE_USER, focus);
    }

    private void loadHistoriesByCids(boolean focus) {
        Map<String, Object> params = RequestParams.buildTimeParams();
        String cids = AppInfo.joinCids(HuomaoApp.getInstance().getCidList());
        // If the in-memory list joins to an empty string, the last stored string is sent instead.
        // A non-empty list overwrites the stored copy, so a guest keeps a history after the
        // in-memory list is lost.
        if (TextUtils.isEmpty(cids)) {
            cids = HuomaoApp.getInstance().getUserPrefs().getCidListString();
        } else {
            HuomaoApp.getInstance().getUserPrefs().setCidListString(cids);
        }

        params.put("cids", cids);
        params.put("an", AppInfo.getVersionCode(getActivity()) + "");
        params.put("ver", AppInfo.getVersionName(getActivity()));
        params.put("token", RequestParams.generateToken(getActivity(), params));
        requestHistories(ApiUrls.getLiveStatusUrl(), params, MODE_GUEST, focus);
    }

    private void requestHistories(String url, Map<String, Object> params, int mode, final Boolean focus) {
        HttpClient.get(url, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess: loadHistories()");
                gridView.setVisibility(View.VISIBLE);
                // Shown optimistically, then corrected just below by whether any entries came
                // back.
                emptyLayout.setVisibility(View.GONE);

                historyBean = JsonUtils.fromJson(result, HistoryBean.class);

                if (historyBean.getData().size() > 0) {
                    gridView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                } else {
                    gridView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // Clearing and refilling the adapter's own list is what makes notifyDataSetChanged
                // enough to redraw.
                historyList.clear();
                historyList.addAll(historyBean.getData());
                adapter.notifyDataSetChanged();

                // Focus is pulled into the grid and moved to the first item only for a refresh
                // (focus is true) while the host has marked the grid active (focusFlag is false).
                if (!focusFlag && focus) {
                    gridView.requestFocusFromTouch();
                    gridView.setSelection(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof HttpException) { // 网络错误
                    Log.e(TAG, "onError: HttpException" + ((HttpException) ex).getMessage());
                } else if (ex instanceof Exception) {
                    org.xutils.common.util.LogUtil.e(ex.getMessage());
                    Log.e(TAG, "onError: Exception");
                }

                Log.e(TAG, "onError: ");
                // Any exception from touching the views here is swallowed; the outcome is just
                // that the empty layout may not appear.
                try {
                    gridView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);

                } catch (Exception ignored) {
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {}
        });
    }

    @Override
    public void onKeyEvent(KeyEvent event) {

    }

    @Override
    public void handleKey(int keyCode, KeyEvent event) {
        // Only DPAD_UP is handled; it hands control to the navigator with the value 4.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                navigator.onProgress(4);
                break;
        }
    }

    public void refresh() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Passing true lets the success callback move focus to the first item.
            loadHistories(true);
        }
    }

    /**
     * -1不处于边界位置
     * 0处于左侧边界
     * 1处于右侧边界
     * 2处于底部边界
     * 3处于顶部边界
     */
    public int getEdgeType() {
        // The first four positions are treated as a top row of four columns. Position 0 is
        // reported as left and position 3 as right rather than top. The bottom checks run before
        // the side checks, so a cell in the last row reports 2 even at a side. Example with 4
        // columns and 10 items: 10 % 4 = 2. Position 8 gives 2 + 8 >= 10, so bottom. Position 4
        // gives 6 < 10, and 4 % 4 == 0, so left. Position 7 gives 7 % 4 == 3, so right. With 8
        // items, position 5 meets 4 + 5 >= 8, so bottom.
        int edgeType = -1;
        int selectedPosition = gridView.getSelectedItemPosition();
        int itemCount = historyList.size();
        if (itemCount > 0) {
            if (selectedPosition == 0) {//左侧边界
                edgeType = 0;
            } else if (selectedPosition == 3) {//右侧边界
                edgeType = 1;
            } else if (selectedPosition == 1 || selectedPosition == 2) {//顶部边界
                edgeType = 3;
            } else {
                if ((itemCount % gridView.getNumColumns()) == 0
                        && gridView.getNumColumns() + selectedPosition >= itemCount) {//直接判断下一个位置的列号是否大于等于数据总数，如果是，则底部边界
                    edgeType = 2;
                } else if ((itemCount % gridView.getNumColumns()) + selectedPosition >= itemCount) {//直接判断最后一行的列数加上下一行的列号，如果大于等于数据总数，则底部边界
                    edgeType = 2;
                } else if (selectedPosition % gridView.getNumColumns() == 0) {
                    edgeType = 0;
                } else if ((selectedPosition % gridView.getNumColumns()) == (gridView.getNumColumns() - 1)) {
                    edgeType = 1;
                }
            }
        }
        return edgeType;
    }

    public boolean isAtRightEdge() {
        boolean result = false;
        int selectedPosition = 0;
        if (gridView != null) selectedPosition = gridView.getSelectedItemPosition();

        // With fewer than four items everything sits in one row, so only the last item is the
        // right edge and a single item always is.
        if (historyList.size() < 4) {
            if (historyList.size() == 1) {
                result = true;
            } else if (historyList.size() == 2) {
                if (selectedPosition == 1) {
                    result = true;
                }
            } else if (historyList.size() == 3) {
                if (selectedPosition == 2) {
                    result = true;
                }
            }
        } else {
            if (getEdgeType() == 1) {
                result = true;
            } else if (getEdgeType() == 2 && selectedPosition == historyList.size() - 1) {
                result = true;
            }
        }

        return result;
    }

    public boolean isAtLeftEdge() {
        boolean result = false;
        int selectedPosition = 0;
        if (gridView != null) selectedPosition = gridView.getSelectedItemPosition();

        // With one to three items only position 0 is the left edge, and a single item always is.
        if (historyList.size() < 4) {
            if (historyList.size() == 1) {
                result = true;
            } else if ((historyList.size() == 2 || historyList.size() == 3)) {
                if (selectedPosition == 0) {
                    result = true;
                }
            }
        } else {
            if (getEdgeType() == 0) {
                result = true;
            } else if (getEdgeType() == 2) {
                if (selectedPosition % gridView.getNumColumns() == 0) {
                    result = true;
                }
            }
        }

        return result;
    }

    public GridViewTV getGridView() {
        return gridView;
    }

    public void setFocusFlag(Boolean focusFlag) {
        this.focusFlag = focusFlag;
    }

    public Boolean getFocusFlag() {
        return focusFlag;
    }

    public MainUpView getMainUpView() {
        return mainUpView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start is paired with the end in onPause; both use TAG as the page name.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }
}
