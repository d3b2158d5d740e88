/*
 * Feeds the search history ListView from the same records list the activity edits, so rows follow
 * its order and contents after notifyDataSetChanged. Each row shows one keyword and switches its
 * text color while it holds focus.
 */
package com.calmeno.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calmeno.R;
import com.calmeno.dto.SearchRecordBean;

import java.util.List;

import org.xutils.x;
import org.xutils.view.annotation.ViewInject;

public class SearchRecordAdapter extends BaseAdapter {
    private Context context;
    private List<SearchRecordBean> records;

    public SearchRecordAdapter(Context ctx, List<SearchRecordBean> recordList) {
        context = ctx;
        records = recordList;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, and getRecordAt then returns null instead of indexing.
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getRecordAt(position);
    }

    public SearchRecordBean getRecordAt(int pos) {
        return records != null ? records.get(pos) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        if (convertView == null) {
            // Rows are inflated once and then reused through the holder stored in the tag, whose
            // annotated field xUtils fills.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_record_item_layout, null);
            holder = new RecordViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        if (records != null)
            holder.recordText.setText(records.get(position).getRecord());
        // A new listener is set on each bind, replacing the one left from the row's earlier use.
        holder.recordText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ((TextView)v).setTextColor(context.getResources().getColor(R.color.login_focused_color));
                }else {
                    ((TextView)v).setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });
        return convertView;
    }

    class RecordViewHolder {
        @ViewInject(value = R.id.tv_record)
        private TextView recordText;

    }
}
