/*
 * Builds a TV search screen with a text box, a history list of past keywords kept in the local
 * xUtils database, and a grid of live rooms. On start, the grid shows up to six recommended live
 * rooms parsed from cached JSON in the user prefs. Typing, or picking a history entry, sends a
 * search request, and the result replaces the grid's contents. Text changes post a delayed message
 * through the base activity's handler, and onMessage turns that message into a recorded search.
 * The resultItems and records lists are shared by reference with their adapters, so each change to
 * them is followed by notifyDataSetChanged.
 */
package com.calmeno.search;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.base.BaseActivity;
import com.calmeno.db.DbHolder;
import com.calmeno.dto.LiveBean;
import com.calmeno.dto.SearchRecordBean;
import com.calmeno.dto.SearchResultBean;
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.search_live_room_activity_layout)
public class SearchLiveRoomActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    @ViewInject(value = R.id.ll_search_layout)
    private LinearLayout searchLayout;

    @ViewInject(value = R.id.rl_search_left_part)
    private RelativeLayout leftPart;

    @ViewInject(value = R.id.et_search)
    private EditText searchInput;

    @ViewInject(value = R.id.rl_clear)
    private RelativeLayout clearButton;

    @ViewInject(value = R.id.tv_back)
    private TextView backButton;

    @ViewInject(value = R.id.lv_search_history)
    private ListView historyList;

    @ViewInject(value = R.id.gv_search_result)
    private GridViewTV resultGrid;
    @ViewInject(value = R.id.iv_search_result_null)
    private ImageView nullImage;
    @ViewInject(value = R.id.tv_search_result)
    private TextView resultTitle;


    private SearchResultBean result;
    /**
     * Backing list handed to resultAdapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<SearchResultBean.DataBean.ListBean> resultItems;
    private SearchResultAdapter resultAdapter;

    /**
     * Kept newest first and shared with recordAdapter; search() adds to it only while it holds
     * fewer than 20 entries.
     */
    private List<SearchRecordBean> records;
    private SearchRecordAdapter recordAdapter;

    @ViewInject(value = R.id.main_up_view_search)
    private MainUpView mainUpView;

    private static final String TAG = "SearchLiveRoomActivity";

    /**
     * Trimmed text of the last search; hasRecord compares against it, so search must set it before
     * checking history.
     */
    private String keyword = "";
    private int page = 1;
    private DbManager db = DbHolder.getDbManager();

    /**
     * Card that last got the grid highlight, kept so the next selection or a focus change on the
     * grid can undo or restore it.
     */
    private View lastFocusedView;
    /**
     * Grid position last selected; MSG_FOCUS_GRID moves the selection back here, and a value of -1
     * skips that restore.
     */
    private int selectedPosition = 0;

    /**
     * Message codes handled in onMessage: MSG_SEARCH comes from the text watcher, while the two
     * focus codes only move focus.
     */
    private static final int MSG_FOCUS_GRID = 0;
    private static final int MSG_FOCUS_HISTORY = 1;
    private static final int MSG_SEARCH = 2;

    /**
     * The init calls run in this order: the adapters must exist before showRecommendedLives fills
     * resultItems, and records must be loaded before any search can run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();

        initAdapters();

        bindListeners();

        showRecommendedLives();
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);

        switch (msg.what) {
            case MSG_FOCUS_GRID:
                if (selectedPosition != -1) {
                    resultGrid.requestFocusFromTouch();
                    resultGrid.setSelection(selectedPosition);
                }
                break;

            case MSG_FOCUS_HISTORY:
                historyList.requestFocusFromTouch();
                break;

            case MSG_SEARCH:
                // Searches triggered by typing pass true, so new keywords are stored in history.
                search(true);
                break;
        }
    }

    private void showRecommendedLives() {

        // The title is set even when no hots JSON is cached, in which case the grid stays empty
        // under it.
        resultTitle.setText(getString(R.string.recommend_lives));

        // 猜你喜欢
        String hotsJson = "";
        // Missing prefs leave hotsJson empty, so no recommendations are built.
        if (HuomaoApp.getInstance().getUserPrefs() != null) {
            hotsJson = HuomaoApp.getInstance().getUserPrefs().getHotsJson();
        }
        if (!TextUtils.isEmpty(hotsJson)) {
            LiveBean hots = JsonUtils.fromJson(hotsJson, LiveBean.class);
            List<LiveBean.DataBean.ListBean> list = hots.getData().getList();
            List<SearchResultBean.DataBean.ListBean> favoritesList = new ArrayList<>(6);

            int favoritesCount = 0;
            int dota2Count = 0;
            // Only live rooms are taken, up to six. A skipped third or later DOTA2 room doesn't
            // count toward the six.
            for (LiveBean.DataBean.ListBean bean : list) {
                if (bean.getIs_live() == 1) { // 在线的
                    if (favoritesCount < 6) {

                        // Example: live rooms D, D, D, A, B, C, E (D being DOTA2) give D, D, A, B,
                        // C, E.
                        if (bean.getGname().equals("DOTA2")){
                            if (dota2Count>=2){
                                continue;
                            }else {
                                dota2Count++;
                            }
                        }
                        favoritesCount++;

                        SearchResultBean.DataBean.ListBean favoriteLive = new SearchResultBean.DataBean.ListBean();
                        favoriteLive.setIs_live(1);
                        favoriteLive.setChannel(bean.getChannel());
                        favoriteLive.setUsername(bean.getUsername());
                        // A views value of -1 is a marker: SearchResultAdapter then shows the
                        // stream field, which here carries the hot list's views value.
                        favoriteLive.setViews(-1);
                        favoriteLive.setStream(bean.getViews());
                        favoriteLive.setImage(bean.getImg());
                        // The hot list's cid goes into id, and the grid click passes it on as the
                        // cid extra.
                        favoriteLive.setId(bean.getCid());
                        favoriteLive.setGid(bean.getGid());

                        favoritesList.add(favoriteLive);
                    }
                }
            }
            // resultItems is still empty here because initAdapters just created it, so appending
            // gives exactly the recommendations.
            resultItems.addAll(favoritesList);
            resultAdapter.notifyDataSetChanged();

            // Focus goes to the text box only when recommendations were shown.
            searchInput.requestFocus();
        }
    }

    private void initViews() {
        nullImage.setBackgroundResource(R.drawable.search_result_null_img);
        nullImage.setVisibility(View.GONE);
        resultTitle.setText(getString(R.string.search_result));

        mainUpView.setEffectBridge(new FocusEffectBridge());
        mainUpView.getEffectBridge().setAnimationDuration(200);
        // The padding rect uses item_left for both the left and right sides and item_top for both
        // the top and bottom.
        mainUpView.setDrawUpRectPadding(new Rect(
                getResources().getInteger(R.integer.item_left),
                getResources().getInteger(R.integer.item_top),
                getResources().getInteger(R.integer.item_left),
                getResources().getInteger(R.integer.item_top)));
        // A transparent selector hides the grid's own highlight, leaving CardFocusHelper to mark
        // the selected card.
        resultGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    private void bindListeners() {
        searchInput.setOnFocusChangeListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change posts its own MSG_SEARCH two seconds later; the search reads
                // whatever the box holds when the message runs, and an empty box makes search
                // return early.
                getMessageHandler().sendEmptyMessageDelayed(MSG_SEARCH, 2000);
            }
        });

        clearButton.setOnFocusChangeListener(this);
        clearButton.setOnClickListener(this);

        backButton.setOnFocusChangeListener(this);
        backButton.setOnClickListener(this);

        historyList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // setText fires the text watcher, so this immediate search is followed two seconds
                // later by a recorded one. That later search finds the keyword already in records
                // and adds nothing.
                SearchRecordBean bean = recordAdapter.getRecordAt(position);
                searchInput.setText(bean.getRecord());
                search(false);
            }
        });

        resultGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "onItemSelected: " + position);
                // The previous card's highlight is removed before the new one is marked, so only
                // one card looks selected.
                if (lastFocusedView != null) {
                    CardFocusHelper.unfocusCard(lastFocusedView);
                }
                selectedPosition = position;
                if (view != null) {
                    CardFocusHelper.focusCard(SearchLiveRoomActivity.this, view);
                }

                lastFocusedView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "onNothingSelected: ");
            }
        });
        resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResultBean.DataBean.ListBean bean = resultAdapter.getResultAt(position);
                Intent intent = new Intent(SearchLiveRoomActivity.this, PlayerActivity.class);
                intent.putExtra("cid",bean.getId());
                intent.putExtra("gid",bean.getGid());
                startActivity(intent);
            }
        });
        resultGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: " + hasFocus);
                // Regaining focus re-marks the remembered card; losing focus clears the mark but
                // keeps lastFocusedView for the next time the grid gets focus.
                if (hasFocus) {
                    mainUpView.setVisibility(View.VISIBLE);
                    if (lastFocusedView != null) {
                        CardFocusHelper.focusCard(SearchLiveRoomActivity.this, lastFocusedView);
                    }
                } else {
                    if (lastFocusedView != null) {
                        CardFocusHelper.unfocusCard(lastFocusedView);
                    }
                }
            }
        });

        // Fire the grid's selection callback through AdapterView's hidden fireOnSelected
        try {
            // This runs after the grid's selection listener is set, so the listener can receive
            // the call; any failure to find or invoke the method is only printed.
            Method fireOnSelected = AdapterView.class.getDeclaredMethod("fireOnSelected");
            fireOnSelected.setAccessible(true);
            fireOnSelected.invoke(resultGrid);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initAdapters() {
        resultItems = new ArrayList<>();
        resultAdapter = new SearchResultAdapter(this, resultItems);
        resultGrid.setAdapter(resultAdapter);

        try {
            // findAll may give null on an empty table, which is handled below; a database error
            // also starts the history empty.
            records = db.selector(SearchRecordBean.class).findAll();
            if (records == null) {
                records = new ArrayList<>(20);
            }
            // Reversed so the row returned last comes first, matching the newest-first order that
            // search keeps.
            Collections.reverse(records);
        } catch (DbException e) {
            e.printStackTrace();
            records = new ArrayList<>(20);
        }
        recordAdapter = new SearchRecordAdapter(this, records);
        historyList.setAdapter(recordAdapter);
    }

    private void search(boolean recordIt) {

        // keyword must be set before hasRecord runs, because hasRecord compares stored records
        // against it.
        keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // A keyword is stored only if it is new and fewer than 20 records exist; once there are
        // 20, the history stops growing.
        if (recordIt && !hasRecord() && records.size() < 20) {
            final SearchRecordBean record = new SearchRecordBean();
            record.setRecord(keyword);
            // Reversing, appending and reversing again puts the new entry at index 0: [c, b, a]
            // becomes [a, b, c], then [a, b, c, d], then [d, c, b, a].
            Collections.reverse(records);
            records.add(record);
            Collections.reverse(records);
            recordAdapter.notifyDataSetChanged();
            searchInput.requestFocus();
            // The list updates on the UI thread at once, while the database write runs on its own
            // thread. A failed save only prints the exception, so the entry shows now but is not
            // in the table on the next load.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        db.save(record);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        Map<String, String> params = RequestParams.buildTimeParams();
        params.put("kw", keyword);
        params.put("page", page + "");
        params.put("an", AppInfo.getVersionCode(this) + "");
        params.put("ver", AppInfo.getVersionName(this));
        // The token is added last, after kw, page, an and ver, so generateToken is given every
        // other parameter.
        params.put("token", RequestParams.generateToken(this, params));
        HttpClient.get(ApiUrls.getSearchUrl(), params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                Log.e(TAG, "onSuccess: getSearchResult()");
                result = JsonUtils.fromJson(response, SearchResultBean.class);
                // Status 1 replaces the grid contents, recommendations included; any other status
                // empties the grid and shows the empty image and title.
                if (result.getStatus() == 1) {
                    nullImage.setVisibility(View.GONE);
                    resultTitle.setText(getString(R.string.search_result));
                    resultItems.clear();
                    resultItems.addAll(result.getData().getList());
                    resultAdapter.notifyDataSetChanged();
                } else {
                    nullImage.setVisibility(View.VISIBLE);
                    resultTitle.setText(getString(R.string.search_result_null));
                    resultItems.clear();
                    resultAdapter.notifyDataSetChanged();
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

    private boolean hasRecord() {
        boolean hasRecord = false;
        for (SearchRecordBean record : records) {
            // A keyword counts as recorded when it equals a stored record.
            if (keyword.equals(record.getRecord())) {
                hasRecord = true;
            }
        }
        return hasRecord;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear and back buttons share one pair of focused and normal drawables; the text box
        // has its own pair.
        switch (v.getId()) {
            case R.id.et_search:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.shape_search_edittext_focused_bg);
                } else {
                    v.setBackgroundResource(R.drawable.shape_search_edittext_bg);
                }

                break;

            case R.id.rl_clear:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.shape_search_button_focused_bg);
                } else {
                    v.setBackgroundResource(R.drawable.shape_search_button_normal_bg);
                }
                break;

            case R.id.tv_back:
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.shape_search_button_focused_bg);
                } else {
                    v.setBackgroundResource(R.drawable.shape_search_button_normal_bg);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_clear:
                try {
                    // All rows are deleted on the UI thread before the in-memory list is cleared;
                    // if the delete throws, the list and the text stay as they were.
                    db.delete(db.selector(SearchRecordBean.class).findAll());
                    records.clear();
                    recordAdapter.notifyDataSetChanged();
                    // Emptying the text fires the watcher, and the search it queues returns early
                    // on the empty keyword.
                    searchInput.setText("");
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_back:
                finish();
                break;
        }
    }
}
