/*
 * Shows the paged list of one category, whose gid and display name come from the launching Intent.
 * loadData asks the server for the current page and appends the entries to the list shared with
 * CategoryDetailAdapter. A DPAD_DOWN press on the bottom row fetches the next page, and MENU
 * reloads page 1. The loading flag stops a second request from starting while one is still in
 * flight. Selecting a card decorates it through CardFocusHelper, and clicking a card opens
 * PlayerActivity with that entry's cid and gid.
 */
package com.calmeno.module.category;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.R;
import com.calmeno.base.BaseActivity;
import com.calmeno.dto.CategoryDetailBean;
import com.calmeno.focuse.FocusEffectBridge;
import com.calmeno.focuse.MainUpView;
import com.calmeno.module.play.PlayerActivity;
import com.calmeno.net.ApiUrls;
import com.calmeno.net.HttpClient;
import com.calmeno.net.JsonUtils;
import com.calmeno.net.RequestParams;
import com.calmeno.util.AppInfo;
import com.calmeno.util.CardFocusHelper;
import com.calmeno.util.NetworkUtils;
import com.calmeno.util.ToastUtils;
import com.calmeno.view.GridViewTV;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.category_detail_layout)
public class CategoryDetailActivity extends BaseActivity {

	private static final String TAG = "CategoryDetailActivity";

	@ViewInject(value = R.id.rl_category_detail_layout)
	private LinearLayout rootLayout;
	@ViewInject(value = R.id.tv_category_detail_name)
	private TextView categoryNameText;

	@ViewInject(value = R.id.gv_category_detail)
	private GridViewTV gridView;

	private String gid;
	private CategoryDetailBean detailBean;
	private List<CategoryDetailBean.DataBean.ListBean> items;
	private CategoryDetailAdapter adapter;
	@ViewInject(value = R.id.main_up_view_category_detail)
	private MainUpView mainUpView;

	private View selectedView;

	private String categoryName;

	/**
	 * page is the 1-based page sent with the next request. totalPages holds the page count from
	 * the last successful response; it stays 0 until then, so no further page is asked for before
	 * the first reply.
	 */
	private int page = 1;
	private int totalPages = 0;

	/**
	 * onMessage handles this by restoring selectedPosition in the grid.
	 */
	private static final int MSG_SET_SELECTION = 0;

	private int selectedPosition = 0;
	/**
	 * Set to false after the first successful response, so later pages do not move the selection
	 * back to the top.
	 */
	private boolean firstLoad = true;
	// A page request is on its way; no other starts until it has finished.
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// Without a network no request is made, and the grid stays empty until MENU triggers a
		// refresh.
		if (NetworkUtils.isNetworkAvailable()) {
			loadData(false);
		}
	}

	private void initViews() {
		mainUpView.setEffectBridge(new FocusEffectBridge());
		mainUpView.getEffectBridge().setAnimationDuration(200);
		// Left and top values are reused for right and bottom, so the focus frame is padded evenly
		// on opposite sides.
		Rect paddingRect = new Rect(
				getResources().getInteger(R.integer.item_left),
				getResources().getInteger(R.integer.item_top),
				getResources().getInteger(R.integer.item_left),
				getResources().getInteger(R.integer.item_top)
		);
		mainUpView.setDrawUpRectPadding(paddingRect);

		// 获取传递过来的分类名称
		Intent intent = getIntent();
		categoryName = intent.getStringExtra("category_name");
		// 设置名称
		categoryNameText.setText(categoryName);
		// 获取传递过来的gid 用于获取分类列表
		gid = intent.getStringExtra("gid");

		// The adapter draws this same list object, so every change below must be followed by
		// notifyDataSetChanged.
		items = new ArrayList<>(20);
		adapter = new CategoryDetailAdapter(this, items);
		gridView.setAdapter(adapter);

		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 获取当前选中焦点的位置
				selectedPosition = position;

				// The previous card is undone before the new one is decorated, so at most one card
				// carries the effect.
				if (CategoryDetailActivity.this.selectedView != null) {
					CardFocusHelper.unfocusCard(selectedView);
				}

				if (view != null) {
					CardFocusHelper.focusCard(CategoryDetailActivity.this, view);
				}
				CategoryDetailActivity.this.selectedView = view;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategoryDetailBean.DataBean.ListBean listBean = adapter.getListItem(position);
				Intent intent = new Intent(CategoryDetailActivity.this,PlayerActivity.class);
				intent.putExtra("cid", listBean.getCid());
				intent.putExtra("gid", listBean.getGid());
                startActivity(intent);

			}
		});

		// 通过反射触发一次选中回调
		try {
			// fireOnSelected is a private AdapterView method found by reflection, called here so
			// the selection listener runs once at start; any failure, such as the method being
			// absent, is only printed.
			Method fireOnSelect = AdapterView.class.getDeclaredMethod("fireOnSelected");
			fireOnSelect.setAccessible(true);
			fireOnSelect.invoke(gridView);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
			case MSG_SET_SELECTION:
				// Skips the restore when no item was selected, because setSelection with
				// INVALID_POSITION has no card to move to.
				if (selectedPosition != GridView.INVALID_POSITION) {
					gridView.requestFocusFromTouch();
					gridView.setSelection(selectedPosition);
				}
				break;
		}
	}

	private void loadData(final boolean isRefresh) {
		// The token is computed over the map after all other parameters are added and before it is
		// put in, so it covers gid, page and the version fields.
		Map<String, String> map = RequestParams.buildTimeParams();
		map.put("gid", gid);
		map.put("page", page + "");
		map.put("an", AppInfo.getVersionCode(this) + "");
		map.put("ver", AppInfo.getVersionName(this));
		String token = RequestParams.generateToken(this, map);
		map.put("token", token);
		// Cleared in onFinished; while it is set, onKeyDown starts neither another page nor a
		// refresh.
		loading = true;
		HttpClient.get(ApiUrls.getChannelPageAltUrl(), map, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// On refresh the old entries are removed only once the new page has arrived, so
				// the grid keeps its content while waiting.
				if (isRefresh) {
					items.clear();
					ToastUtils.showToast(CategoryDetailActivity.this, R.string.refresh_success, Toast.LENGTH_SHORT);
				}
				Log.e(TAG, "onSuccess: ");
				detailBean = JsonUtils.fromJson(result, CategoryDetailBean.class);
				// Each response updates the page limit that onKeyDown checks before paging
				// further.
				totalPages = detailBean.getData().getAllPage();
				items.addAll(detailBean.getData().getList());
				adapter.notifyDataSetChanged();
				// 首次加载后获取焦点
				if (firstLoad) {
					gridView.requestFocusFromTouch();
					gridView.setSelection(0);
					firstLoad = false;
				}
				if (isRefresh) {
					gridView.requestFocusFromTouch();
					gridView.setSelection(0);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				try {
					// Errors are logged, and a failed further page is asked for again by the next
					// press. items and the selection are left untouched.
					if (!isRefresh) {
						// Undoes the page++ from onKeyDown, so the same page is asked for again on
						// the next press; a refresh already set page to 1, so it is left alone.
						page--;
					}
					if (ex instanceof HttpException) { // 网络错误
						Log.e(TAG, "onError: HttpException" + ex.getMessage());
					} else if (ex instanceof Exception) {
						org.xutils.common.util.LogUtil.e(ex.getMessage());
						Log.e(TAG, "onError: Exception");
					}
					Log.e(TAG, "onError: ");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// Runs once the request has ended, so the next key press may start a new request.
				loading = false;
			}
		});

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (gridView != null && gridView.hasFocus()) {
					// A new page is fetched only from the bottom edge, while pages remain and no
					// request is in flight; getFocusEdge reports 3 for the first row, so when all
					// entries fit in one row this never fires.
					if (getFocusEdge() == 2 && page < totalPages && !loading) {
						page++;
						loadData(false);
					}
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				if (!loading) {
					refresh();
				}
				break;
			default:
				break;
		}
		// The key is always passed on, so the grid still moves the selection after a page is
		// requested.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 当前焦点所在的边缘
	 *
	 * @return int -1 默認 0 左邊 1 右邊 2 下方 3 上面
	 */
	public int getFocusEdge() {
		// Checks run in order, so the first row wins over the bottom one. With 4 columns and 10
		// entries, position 6 gives 6+4 >= 10, so 2; position 4 gives 0; position 5 matches
		// nothing and stays -1.
		int edge = -1;
		int position = gridView.getSelectedItemPosition();
		int count = items.size();
		if (count > 0) {
			if (position < gridView.getNumColumns()) {
				edge = 3;
			} else if (position + gridView.getNumColumns() >= count) {
				edge = 2;
			} else if (position % gridView.getNumColumns() == 0) {
				edge = 0;
			} else if (position % gridView.getNumColumns() == gridView.getNumColumns() - 1) {
				edge = 1;
			}
		}
		return edge;
	}

	private void refresh() {
		// A refresh always starts again from page 1; the isRefresh flag makes onSuccess replace
		// the list instead of appending.
		page = 1;
		loadData(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the view references and empties the list shared with the adapter when the screen
		// is destroyed.
		rootLayout = null;
		categoryNameText = null;
		gridView = null;
		if (items != null) {
			items.clear();
			items = null;
		}
		mainUpView = null;
		selectedView = null;
	}
}
