/*
 * Shows pages of live rooms in a remote-driven grid and moves the focused-card highlight as
 * selection and focus change. onCreate starts the first page request, and each response fills the
 * list and adapter that initViews builds. Pressing down on the bottom row fetches the next page
 * while more pages remain. The focusLost flag, the selection listener and the focus listener
 * decide which card is drawn as focused, and the edge queries report where the selected card sits
 * in the grid. Clicking a card opens the player with that room's ids.
 */
package com.calmeno.module.live;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.base.BaseFragment;
import com.calmeno.dto.LiveBean;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_live_layout)
public class LiveFragment extends BaseFragment implements GridViewTV.GridViewController {

    private static final String TAG = "LiveFragment";
    @ViewInject(R.id.gv_living)
    private GridViewTV gridView;

    /**
     * Backing list shared with the adapter; each response appends to it, or clears it first on a
     * refresh, then notifies the adapter.
     */
    private List<LiveBean.DataBean.ListBean> lives;
    private LiveAdapter adapter;
    private LiveBean liveBean;

    private View focusedView;
    private OnProgressListener keyListener;
    private int page = 1; //获取直播间页数
    /**
     * Total page count from the last response; while it is 0, before any response, the page <
     * allPage test blocks paging.
     */
    private int allPage = 0;
    @ViewInject(R.id.main_up_view_live)
    private MainUpView mainUpView;
    private static final int MSG_REQUEST_FOCUS = 4;
    private static final int MSG_SET_SELECTION = 5;
    private static final int MSG_RESTORE_SELECTION = 6;
    private int selectedPosition = 0;
    private static final int MSG_RESERVED = 7;
    /**
     * Applies grid focus and selection changes by message code; MSG_SET_SELECTION takes the
     * position from arg1, and MSG_RESTORE_SELECTION reuses the last selected position unless it is
     * -1.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_REQUEST_FOCUS:
                    gridView.requestFocusFromTouch();
                    break;
                case MSG_SET_SELECTION:
                    gridView.setSelection(msg.arg1);
                    break;
                case MSG_RESTORE_SELECTION:
                    if (selectedPosition != -1) {
                        gridView.requestFocusFromTouch();
                        gridView.setSelection(selectedPosition);
                    }
                    break;
            }
        }
    };

    /**
     * Starts true, so selection highlights no card until setFocusLost(false) is called; losing
     * grid focus sets it back to true, while regaining focus leaves it unchanged.
     */
    private Boolean focusLost = true;

    /**
     * 外部调用设置 为主页提供up事件
     */
    public void setKeyListener(OnProgressListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a network no request is made here; refresh checks again and loads page 1.
        if (NetworkUtils.isNetworkAvailable()) {
            loadLives(false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initListeners();
        Method method;
        try {
            // Calls AdapterView's hidden fireOnSelected through reflection so the item-selected
            // listener runs for the current selection right after setup; any failure is only
            // printed and setup goes on.
            method = AdapterView.class.getDeclaredMethod("fireOnSelected");
            method.setAccessible(true);
            method.invoke(gridView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        mainUpView.setEffectBridge(new FocusEffectBridge());
        mainUpView.getEffectBridge().setAnimationDuration(200);
        mainUpView.setDrawUpRectPadding(new Rect(hostContext.getResources().getInteger(R.integer.item_left),
                hostContext.getResources().getInteger(R.integer.item_top),
                hostContext.getResources().getInteger(R.integer.item_left),
                hostContext.getResources().getInteger(R.integer.item_top)));
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lives = new ArrayList<>(20);
        adapter = new LiveAdapter(getActivity(), lives);
        gridView.setAdapter(adapter);
        gridView.setController(this);
    }

    private void initListeners() {
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each new selection unhighlights the previous card and highlights the new one
                // only while focus is not lost; the view is stored either way so a later focus
                // gain can highlight it.
                selectedPosition = position;
                if (focusedView != null) {
                    CardFocusHelper.unfocusCard(focusedView);
                }
                if (view != null && !focusLost) {
                    CardFocusHelper.focusCard(hostContext, view);
                }
                focusedView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With nothing selected, mainUpView is hidden.
                mainUpView.setVisibility(View.GONE);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.d("OnItemClickTest", "onItemClick: " + System.currentTimeMillis());
                // The bean at the clicked position supplies the cid and gid extras for the player.
                LiveBean.DataBean.ListBean listBean = (LiveBean.DataBean.ListBean) adapter.getItem(position);
                Intent intent = new Intent(hostContext, PlayerActivity.class);
                intent.putExtra("cid", listBean.getCid());
                intent.putExtra("gid", listBean.getGid());
                hostContext.startActivity(intent);
            }
        });
        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    Log.d("onItemSelected", "onItemFocus: " + "Gone" + hasFocus);
                    focusLost = true;
                    mainUpView.setVisibility(View.GONE);
                    if (focusedView != null) {
                        CardFocusHelper.unfocusCard(focusedView);
                    }
                } else {
                    Log.d("onItemSelected", "onItemFocus: " + "Visible" + hasFocus);
                    // Regaining focus highlights the card that was selected last, if there is one.
                    if (focusedView != null) {
                        CardFocusHelper.focusCard(hostContext, focusedView);
                    }
                }
            }
        });
    }

    /**
     * 加载当前页的直播间，first 为 true 时先清空列表
     */
    private void loadLives(final boolean first) {
        Map<String, String> params = RequestParams.buildTimeParams();
        params.put("page", page + "");
        params.put("an", AppInfo.getVersionCode(getActivity()) + "");
        params.put("ver", AppInfo.getVersionName(getActivity()));
        // The token is generated from the map after the time, page and version entries are already
        // in it.
        params.put("token", RequestParams.generateToken(getActivity(), params));
        HttpClient.get(ApiUrls.getChannelPageUrl(), params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only the raw JSON of the first page is saved to user prefs.
                if (page == 1) {
                    HuomaoApp.getInstance().getUserPrefs().saveLiveData(result);
                }
                // The list is cleared only once a response arrives, so the old rooms stay on
                // screen until then and remain if the request fails.
                if (first) {
                    lives.clear();
                }
                Log.e(TAG, "onSuccess: loadLives()");
                liveBean = JsonUtils.fromJson(result, LiveBean.class);
                allPage = liveBean.getData().getAllPage();
                lives.addAll(liveBean.getData().getList());
                adapter.notifyDataSetChanged();
                // After a refresh, focus jumps to the first card only while the grid is meant to
                // hold focus.
                if (!focusLost && first) {
                    gridView.requestFocusFromTouch();
                    gridView.setSelection(0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed further page is asked for again by the next press.
                if (!first) {
                    page--;
                }
                if (ex instanceof HttpException) {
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

    public void refresh() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Resetting to page 1 with first set makes the response replace the list instead of
            // adding to it.
            page = 1;
            loadLives(true);
        }
    }

    /**
     * 得到聚焦边缘时方向,0左,1右,2下,3上
     */
    public int getFocusEdge() {
        // Returns -1 when the grid is missing or empty, or when the card is on none of the checked
        // edges. Positions 0 to 3 are treated as the top row, with 0 as its left end and 3 as its
        // right end, before any column math.
        if (gridView != null) {
            int position = gridView.getSelectedItemPosition();
            int focusableSize = lives.size();
            if (focusableSize > 0) {
                if (position == 0) {
                    return 0;
                }
                if (position == 3) {
                    return 1;
                } else if (position == 1 || position == 2) {
                    return 3;
                } else {
                    // Bottom-row test: with 20 items in 4 columns, position 17 gives 4 + 17 = 21
                    // >= 20, so it reports 2. With 18 items the remainder is 2, so position 16
                    // gives 2 + 16 = 18 >= 18 and reports 2, while position 15 gives 17 and falls
                    // through to the column checks.
                    if (focusableSize % gridView.getNumColumns() == 0) {
                        if (gridView.getNumColumns() + position >= focusableSize) {
                            return 2; //最后一行处于底部
                        }
                    } else {
                        if ((focusableSize % gridView.getNumColumns()) + position >= focusableSize) {
                            return 2;
                        }
                    }
                    // The bottom row is checked first, so a card in the last row's first or last
                    // column reports 2, not 0 or 1.
                    if (position % gridView.getNumColumns() == 0) {
                        return 0; //第一列处于左侧
                    } else if (position % gridView.getNumColumns() == gridView.getNumColumns() - 1) {
                        return 1; //最后一列处于右侧
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onKeyEvent(KeyEvent keyEvent) {

    }

    @Override
    public void handleKey(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            // Up reports 1 to keyListener and hides mainUpView; keys other than up and down do
            // nothing here.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (keyListener != null) {
                    keyListener.onProgress(1);
                }
                mainUpView.setVisibility(View.GONE);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Paging needs the grid focused, the card on the bottom row and pages left; page
                // is raised before the request and onError lowers it again.
                if (gridView.hasFocus() && getFocusEdge() == 2 && page < allPage) {
                    page++;
                    loadLives(false);
                }
                break;
        }
    }

    public boolean isItemAtRightEdge() {
        boolean itemAtRightEdge = false;
        if (gridView != null) {
            int position = gridView.getSelectedItemPosition();
            // Because getFocusEdge reports the bottom row ahead of the right column, the last card
            // on the bottom row is also counted as a right edge.
            if (getFocusEdge() == 1) {
                itemAtRightEdge = true;
            } else if (getFocusEdge() == 2 && position == lives.size() - 1) {
                itemAtRightEdge = true;
                Log.v("Robin", "itemAtRightEdge is value : " + lives.size());
            }
        }
        return itemAtRightEdge;
    }

    public boolean isItemAtLeftEdge() {
        int position;
        boolean itemAtLeftEdge = false;
        if (gridView != null) {
            position = gridView.getSelectedItemPosition();
        } else {
            position = 0;
        }
        if (getFocusEdge() == 0) {
            itemAtLeftEdge = true;
        } else if (getFocusEdge() == 2 && position % gridView.getNumColumns() == 0) {
            itemAtLeftEdge = true;
        }
        return itemAtLeftEdge;
    }

    public GridViewTV getGridView() {
        return gridView;
    }

    public void setFocusLost(Boolean focusLost) {
        this.focusLost = focusLost;
    }

    public Boolean isFocusLost() {
        return focusLost;
    }

    /**
     * Takes the same focus and selection steps that a refresh takes once its response arrives,
     * without any focusLost check.
     */
    public void focusFirstItem() {
        if (gridView != null) {
            gridView.requestFocusFromTouch();
            gridView.setSelection(0);
        }
    }

    public MainUpView getMainUpView() {
        return mainUpView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops every pending message so none reaches the grid after the fragment is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause under the same name, so the
        // analytics library can time the page.
        MobclickAgent.onPageStart("LiveFragment"); //统计页面
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LiveFragment");
        MobclickAgent.onPause(getActivity());
    }
}
