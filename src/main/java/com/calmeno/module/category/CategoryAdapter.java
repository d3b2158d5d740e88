/*
 * Shows a list of categories as grid cells, each with a name and a picture loaded by Glide. The
 * adapter keeps a reference to the list it is given, so the list that the owner changes is the one
 * drawn. getView assumes the parent is a GridViewTV and sizes each picture from the grid's current
 * width.
 */
package com.calmeno.module.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calmeno.R;
import com.calmeno.dto.CategoryBean;
import com.calmeno.view.GridViewTV;

import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

/**
 * 分类列表适配器
 */
public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryBean.CategoryItemBean> items;
    public CategoryAdapter(Context context, List<CategoryBean.CategoryItemBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the contents in place, so the list shared with the owner stays the same object; the
     * caller still has to call notifyDataSetChanged for the grid to redraw.
     */
    public void setItems(List<CategoryBean.CategoryItemBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // When the list is null or empty this returns the position boxed as an Integer, not an
        // item, so callers that cast to CategoryItemBean depend on the list having entries.
        return (items != null && items.size() > 0) ? items.get(position) : Integer.valueOf(position);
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
            // The row is inflated without a parent, so its root layout parameters from XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.category_item_layout, null);
            // xUtils fills the annotated ViewHolder fields from the new row; the holder is then
            // kept in the tag so recycled rows skip the lookup.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CategoryBean.CategoryItemBean item = items.get(position);
        holder.nameText.setText(item.getCname());
        // 动态计算宽高
        GridViewTV gridView = (GridViewTV) parent;
        int horizontalSpacing = gridView.getHorizontalSpacing();
        int columnNumber = gridView.getNumColumns();
        // The width left after padding and gaps is split evenly, e.g. width 1000, spacing 20, 5
        // columns, no padding gives (1000-80)/5 = 184, and a picture height of 184*1.4 = 257.6,
        // cut to 257.
        int itemWidth = (gridView.getWidth() - horizontalSpacing*(columnNumber-1) - gridView.getPaddingLeft() - gridView.getPaddingRight())/columnNumber;
        // 显示图片
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, (int) (float) (itemWidth*1.4));
        holder.imageView.setLayoutParams(params);
        Glide.with(context)
                .load(item.getImages())
                .into(holder.imageView);
        return convertView;
    }

    class ViewHolder {
        @ViewInject(value = R.id.tv_category_name)
        private TextView nameText;
        @ViewInject(value = R.id.simple_drawee_view)
        private ImageView imageView;
    }
}
