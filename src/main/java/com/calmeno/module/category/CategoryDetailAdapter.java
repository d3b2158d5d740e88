/*
 * Binds the entries of one category page to grid cells showing a title, a user name, a view count,
 * an offline mark and a rounded image. The adapter draws the caller's list directly, so
 * CategoryDetailActivity changes that list and then notifies. Each bind resizes both the cell and
 * its image from the parent GridViewTV's current width.
 */
package com.calmeno.module.category;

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
import com.calmeno.dto.CategoryDetailBean;
import com.calmeno.view.GridViewTV;

import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

/**
 * 分类详情适配器
 */
public class CategoryDetailAdapter extends BaseAdapter {
	private Context context;
	private List<CategoryDetailBean.DataBean.ListBean> items;

	public CategoryDetailAdapter(Context context, List<CategoryDetailBean.DataBean.ListBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getListItem(position);
	}

	public CategoryDetailBean.DataBean.ListBean getListItem(int position) {
		// Returns null only when the list is null; an out-of-range position throws from List.get.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_list_item, null);
			x.view().inject(holder, convertView);
			// Placeholder AbsListView parameters, so getView can later cast them and overwrite
			// width and height.
			convertView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// 隐藏直播类型
		holder.liveTypeText.setVisibility(View.GONE);
		CategoryDetailBean.DataBean.ListBean item = items.get(position);
		holder.roomNameText.setText(item.getChannel());
		holder.nicknameText.setText(item.getUsername());
		holder.viewsText.setText(item.getViews());
		// is_live 为 1 时隐藏离线标记
		if (item.getIs_live() == 1) {
			holder.anchorOfflineText.setVisibility(View.GONE);
		} else {
			holder.anchorOfflineText.setVisibility(View.VISIBLE);
		}

		// 动态计算宽高
		GridViewTV gridView = (GridViewTV) parent;
		int horizontalSpacing = gridView.getHorizontalSpacing();
		int columnNumber = gridView.getNumColumns();
		// Example: width 1000, spacing 20, 4 columns, no padding gives (1000-60)/4 = 235; the cell
		// is 235*0.7 = 164.5, cut to 164, high.
		int itemWidth = (gridView.getWidth() - horizontalSpacing*(columnNumber - 1) - gridView.getPaddingLeft() - gridView.getPaddingRight())/columnNumber;
		// item布局(包含图片+文字描述)
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
		lp.width = itemWidth;
		lp.height = (int) (float) (itemWidth*0.7);
		convertView.setLayoutParams(lp);

		// 图片尺寸
		holder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(100, 100));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
		params.width = itemWidth;
		params.height = (int) (float) (itemWidth*0.55);
		holder.imageView.setLayoutParams(params);


		// DiskCacheStrategy.SOURCE keeps the downloaded original on disk, and the corner radius 3
		// transform is applied each time the image is loaded.
		Glide.with(context)
				.load(item.getImg())
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				//裁剪圆角
				.transform(new RoundedCornerTransform(context, 3))
				.into(holder.imageView);



		return convertView;
	}

	class ViewHolder {
		@ViewInject(value = R.id.tv_room_name)
		private TextView roomNameText;
		@ViewInject(value = R.id.tv_room_nickname)
		private TextView nicknameText;
		@ViewInject(value = R.id.tv_views)
		private TextView viewsText;
		@ViewInject(value = R.id.tv_live_type)
		private TextView liveTypeText;
		@ViewInject(value = R.id.tv_anchor_offline)
		private TextView anchorOfflineText;
		@ViewInject(value = R.id.iv_image)
		private ImageView imageView;
	}
}
