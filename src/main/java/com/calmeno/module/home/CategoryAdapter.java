/*
 * Feeds a grid of single-line category labels and builds a fresh TextView on every getView call
 * instead of reusing convertView. Clicking position 0 moves focus to the second title text of the
 * hosting MainActivityGroup. Clicking any other position opens CategoryDetailActivity with that
 * category's name and gid. Each item that gains focus reports its position to the
 * CategoryFocusListener, which must be set before items can take focus because it is called
 * without a null check.
 */
package com.calmeno.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeno.R;
import com.calmeno.dto.HomeCategoryBean;
import com.calmeno.module.MainActivityGroup;
import com.calmeno.module.category.CategoryDetailActivity;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<HomeCategoryBean.DataBean> categories;
    private CategoryFocusListener focusListener;

    /**
     * Keeps the caller's list by reference, so the caller changes that list in place and then
     * calls notifyDataSetChanged to show new data.
     */
    CategoryAdapter(Context context, List<HomeCategoryBean.DataBean> categories) {
        this.context = context;
        this.categories = categories;
    }
    public void setFocusListener(CategoryFocusListener listener){
        this.focusListener = listener;
    }
    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    public HomeCategoryBean.DataBean getCategory(int position){
        if(categories != null) {
            return categories.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HomeCategoryBean.DataBean category = categories.get(position);
        TextView itemView = new TextView(context);
        itemView.setFocusable(true);
        itemView.setClickable(true);
        // Top and bottom padding come from an integer resource, while left and right padding stay
        // fixed at 10 pixels.
        int pad_top_bottom = context.getResources().getInteger(R.integer.category_item_padding_top);
        itemView.setPadding(10,pad_top_bottom,10,pad_top_bottom);
        itemView.setTextColor(Color.parseColor("#FFFFFF"));
        itemView.setTextSize(20);
        itemView.setMaxLines(1);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setGravity(Gravity.CENTER);
        if(category != null) {
            itemView.setText(category.getGname());
        }
        itemView.setBackgroundResource(R.drawable.home_category_selector);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is a special entry with no detail screen, and the context must be a
                // MainActivityGroup for this cast to work.
                if (position == 0) {
                    ((MainActivityGroup) context).getTitleTexts()[1].requestFocus();
                }else if (categories.get(position) != null) {
                    // The category is read again when the click happens, so a list changed after
                    // binding opens whatever entry is now at that position.
                    HomeCategoryBean.DataBean category = categories.get(position);
                    Intent intent = new Intent(context, CategoryDetailActivity.class);
                    context.startActivity(intent.putExtra("category_name", category.getGname()).
                            putExtra("gid", category.getGid()));
                }

            }
        });

        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // Reports the adapter position, which the host stores and reads as a column
                    // index.
                    focusListener.onCategoryFocused(position);
                }

            }
        });
        return itemView;
    }

    public interface CategoryFocusListener{
        void onCategoryFocused(int column);
    }
}
