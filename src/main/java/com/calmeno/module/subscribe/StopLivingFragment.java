/*
 * Shows the signed-in user's subscribed channels that are not live, in a TV grid that pages
 * through the subscribe endpoint. onActivityCreated wires the grid and its focus frame in
 * initView, then loadData fetches a page. onSuccess parses it, filterData drops live entries and
 * may chain a request for the next page, and the adapter is notified over the shared dataList. The
 * host reads getEdgeType, isAtLeftEdge and isAtRightEdge to route directional focus, calls
 * loadMoreIfNeeded to page forward and refresh to reload, and focusTargetView moves focus to the
 * view given through setFocusTarget.
 */
package com.calmeno.module.subscribe;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.base.BaseFragment;
import com.calmeno.dto.SubscribeBean;
import com.calmeno.focuse.FocusEffectBridge;
import com.calmeno.focuse.MainUpView;
import com.calmeno.module.play.PlayerActivity;
import com.calmeno.net.ApiUrls;
import com.calmeno.net.HttpClient;
import com.calmeno.net.JsonUtils;
import com.calmeno.net.RequestParams;
import com.calmeno.util.AppInfo;
import com.calmeno.util.CardFocusHelper;
import com.calmeno.view.GridViewTV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.subscribe_stopliving_fragment_layout)
public class StopLivingFragment extends BaseFragment{

    private final static String TAG = "StopLivingFragment";
    @ViewInject(R.id.gv_sub_stop_living)
    private GridViewTV gridView;

    private SubscribeGridAdapter adapter;
    private SubscribeBean response;
    /**
     * Backing list handed to the adapter at construction. loadData empties it before each request
     * and onSuccess appends the filtered page, so the grid shows only the most recently fetched
     * page.
     */
    private List<SubscribeBean.DataBean> dataList;
    @ViewInject(R.id.main_up_view_sub_offline)
    private MainUpView upView;
    /**
     * Last card given the focused look, kept so the next selection or a loss of grid focus can
     * undo it.
     */
    private View selectedView;
    /**
     * View outside this grid that focusTargetView hands focus to; null until setFocusTarget is
     * called.
     */
    private TextView focusTarget;
    @ViewInject(R.id.empty_layout)
    private RelativeLayout emptyLayout;


    /**
     * Current page number, starting at 1; advanced by loadMoreIfNeeded and by filterData when a
     * whole page is filtered away.
     */
    private int page = 1;
    /**
     * Page count from the last successful response; while it is 0, neither loadMoreIfNeeded nor
     * filterData can move past page 1.
     */
    private int totalPages = 0;

    private int selectedPosition = 0;

    private String uid ;


    public void setFocusTarget(TextView focusTarget) {
        this.focusTarget = focusTarget;
    }


    public static StopLivingFragment newInstance(){
        return new StopLivingFragment();
    }

    /**
     * initView uses the injected grid, frame and empty layout, so it must run before the first
     * page request.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        loadData(page, false);
    }

    private void initView() {
        getArguments();
        // loadData reads the user id from prefs again before every request, so this value only
        // feeds the log line below.
        uid = HuomaoApp.getInstance().getUserPrefs().getUid();
        Log.v("Mira", "Suboff uid is value init :" + uid);

        upView.setEffectBridge(new FocusEffectBridge());
        upView.getEffectBridge().setAnimationDuration(200);
        // Frame padding: left and right both use item_left, top and bottom both use item_top.
        upView.setDrawUpRectPadding(new Rect(hostContext.getResources().getInteger(R.integer.item_left)
                , hostContext.getResources().getInteger(R.integer.item_top)
                , hostContext.getResources().getInteger(R.integer.item_left)
                , hostContext.getResources().getInteger(R.integer.item_top)));

        // A transparent selector leaves the highlight entirely to CardFocusHelper and the up view.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        dataList = new ArrayList<>();
        adapter = new SubscribeGridAdapter(hostContext, dataList);
        gridView.setAdapter(adapter);
        // Moves the focused look from the previous card to the newly selected one and remembers
        // it; a null view leaves selectedView null.
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;

                if (selectedView != null) {
                    CardFocusHelper.unfocusCard(selectedView);
                }
                if (view != null) {
                    CardFocusHelper.focusCard(getActivity(), view);
                }

                selectedView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Opens the player for the clicked channel, passing its id as "cid" and its gid as "gid".
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubscribeBean.DataBean elementBean = adapter.getDataItem(position);

                Intent intent = new Intent(hostContext, PlayerActivity.class);
                intent.putExtra("cid", elementBean.getId());
                intent.putExtra("gid", elementBean.getGid());

                hostContext.startActivity(intent);
            }
        });
        // Regaining focus shows the frame and restyles the remembered card; losing focus only
        // unstyles that card and leaves the frame's visibility as it is.
        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    upView.setVisibility(View.VISIBLE);

                    if (selectedView != null) {
                        CardFocusHelper.focusCard(getActivity(), selectedView);
                    }
                } else {
                    if (selectedView != null) {
                        CardFocusHelper.unfocusCard(selectedView);
                    }
                }
            }
        });
    }

    /**
     * Builds the signed query for one page and fetches it asynchronously. The page parameter
     * shadows the field, so the request uses the argument while filterData later reads the field.
     * isRefresh only decides whether onSuccess clears the list again and resets the selection.
     */
    private void loadData(int page, final boolean isRefresh) {
            Map<String, String> params = RequestParams.buildTimeParams();
            uid = HuomaoApp.getInstance().getUserPrefs().getUid();
            params.put("uid", uid);
            params.put("mp_openid", RequestParams.sign(uid));
            params.put("page", page + "");
            params.put("an", AppInfo.getVersionCode(getActivity()) + "");
            params.put("ver", AppInfo.getVersionName(getActivity()));
            // The token is computed over the params map, so it is added after every other field.
            params.put("token", RequestParams.generateToken(getActivity(), params));
            // The list is emptied now, before any reply; the adapter sees the change at the next
            // notify in onError or onSuccess.
            dataList.clear();



            HttpClient.get(ApiUrls.getSubscribeUrl(), params,
                    new Callback.CommonCallback<String>() {
                        @Override
                        public void onCancelled(CancelledException cex) {
                        }
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            if (ex instanceof HttpException) {
                                Log.e(TAG, "onError: HttpException" + ((HttpException) ex).getMessage());
                            }
                            else if(ex instanceof Exception)
                            {
                                LogUtil.e(ex.getMessage());
                                Log.e(TAG, "onError: Exception");
                            }
                            Log.e(TAG, "onError: " );
                            // The list was emptied for this request: the empty page shows instead.
                            adapter.notifyDataSetChanged();
                            gridView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onSuccess(String result) {
                            {
                                gridView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                Log.e("Mira", "onSuccess: load offline Lives()" );
                                if (isRefresh) {
                                    dataList.clear();
                                }
                                response = JsonUtils.fromJson(result, SubscribeBean.class);

                                // Visibility follows the unfiltered page size, so a page whose
                                // entries are all live still shows the grid even though nothing
                                // from it is added.
                                if(response.getData().size() >0) {
                                    gridView.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);
                                }
                                else {
                                    gridView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }

                                // totalPages must be stored before filterData runs, since
                                // filterData compares against it to decide whether to fetch the
                                // next page.
                                totalPages = response.getTotal_page();

                                List<SubscribeBean.DataBean> data = response.getData();

                                dataList.addAll(filterData(data));

                                adapter.notifyDataSetChanged();

                                // After a refresh while the grid holds focus, selection returns to
                                // the first card.
                                if (gridView.hasFocus() && isRefresh) {
                                    gridView.requestFocusFromTouch();
                                    gridView.setSelection(0);
                                }
                            }
                        }
            });

    }

    /**
     * Removes live entries in place and returns the same list. If nothing remains and more pages
     * exist, it advances page and starts another request; for example, page 1 of 3 with every
     * entry live sets page to 2 and requests it, while this call still returns the empty list. The
     * chain stops at the first page with an offline entry or at totalPages.
     */
    private List<SubscribeBean.DataBean> filterData(List<SubscribeBean.DataBean> pageData) {
        Iterator<SubscribeBean.DataBean> iterator = pageData.iterator();

        while (iterator.hasNext()) {
            SubscribeBean.DataBean elementBean = iterator.next();

            if ((elementBean.getIs_live()) == 1) {//在线的过滤
                iterator.remove();
            }
        }

        if (pageData.size() == 0 && page < totalPages) {
            page++;
            loadData(page, false);
        }
        return pageData;
    }
    /**
     * Reloads the current page rather than the first, clearing the list again on success and
     * resetting the selection if the grid has focus.
     */
    public void refresh() {
        loadData(page, true);
    }

    /**
     * Classifies the selected cell: -1 for an empty list or a cell matching no case, 0 left, 1
     * right, 2 bottom row, 3 top middle. Indices 0 to 3 are read as the top row before the column
     * count is consulted, so they never report bottom. With 10 items in 4 columns, 10 % 4 = 2, so
     * index 8 gives 2 + 8 ≥ 10 and is bottom, while index 7 gives 9 and falls through to 7 % 4 =
     * 3, the right edge.
     */
    public int getEdgeType() {
        int type = -1;

        int index = gridView.getSelectedItemPosition();
        int count = dataList.size();

        // When the count divides evenly by the column count, the last full row is bottom: with 8
        // items in 4 columns, indices 4 to 7 each reach 8 when 4 is added.
        if (count > 0) {
            //left top
            if (index == 0) {
                type = 0;
            } else if (index == 3){
                //right top
                type = 1;
            } else if (index == 1 || index == 2) {
                //top middle
                type = 3;
            }else if (count % gridView.getNumColumns() == 0
                    && (index + gridView.getNumColumns()) >= count) {
                // bottom
                type = 2;
            } else if (count % gridView.getNumColumns() + index >= count) {
                //bottom
                type = 2;
            }
            else if (index % gridView.getNumColumns() == 0) {
                //left
                type = 0;
            } else if (index % gridView.getNumColumns() == (gridView.getNumColumns() - 1)) {
                //right
                type = 1;
            }

        }

        return type;
    }


    /**
     * Fetches the next page only while the grid has focus, the selection sits on the bottom row,
     * and the last response reported more pages.
     */
    public void loadMoreIfNeeded() {
        if (gridView.hasFocus() && getEdgeType() == 2) {
            if (page < totalPages) {
                page++;

                loadData(page, false);
            }
        }
    }

    /**
     * Makes the stored target focusable before requesting focus on it; does nothing if no target
     * was set.
     */
    public void focusTargetView() {
        if (focusTarget != null) {
            focusTarget.setFocusable(true);
            focusTarget.requestFocus();
        }
    }



    /**
     * Under 4 items the answer uses positions: 1 item is always at the right edge, 2 items only at
     * position 1, 3 items only at position 2, and an empty list is not. From 4 items it is true
     * for edge type 1 or for the last item when it lies on the bottom row.
     */
    public boolean isAtRightEdge() {
        boolean isAtRight = true;
        int position = gridView.getSelectedItemPosition();
        if (dataList.size() < 4)// fewer than 4 items fit in one row
        {
            if (dataList.size() ==1) {
                isAtRight = true;
            }
            else if (dataList.size() == 2) {
                if(position != 1)
                    isAtRight = false;

            } else if (dataList.size() == 3) {
                if(position != 2)
                    isAtRight = false;
            }
            else
            {
                isAtRight = false;
            }
        }
        else if (getEdgeType() == 1){
            isAtRight = true;
        }
        else if (getEdgeType() == 2 && position == (dataList.size()-1)){
            isAtRight = true;
        }
        else {
            isAtRight = false;
        }
        return isAtRight;
    }


    /**
     * Under 4 items, a single item is at the left edge, 2 or 3 items only at position 0, and an
     * empty list is not. From 4 items it is true for edge type 0 or for the first column of the
     * bottom row, such as position 8 of 10 in 4 columns.
     */
    public boolean isAtLeftEdge() {
        boolean isAtLeft = true;
        int position = gridView.getSelectedItemPosition();
        if (dataList.size() < 4 ) {
            if (dataList.size() ==1) {
                isAtLeft = true;
            }  else if (dataList.size() == 2 || dataList.size() == 3) {
                if (position == 0)
                    isAtLeft = true;
                else
                    isAtLeft = false;
            }else {
                isAtLeft = false;
            }
        } else if (getEdgeType() == 0){
            isAtLeft = true;
        } else if (getEdgeType() == 2 && (position % (gridView.getNumColumns())) == 0 ){
            isAtLeft = true;
        } else {
            isAtLeft = false;
        }
        return isAtLeft;
    }
    /**
     * Exposes the focus frame so the host can drive it.
     */
    public MainUpView getUpView() {
        return upView;
    }
}
