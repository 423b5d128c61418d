/*
 * Backs a list view with strings, one per row: each row inflates layout_show_item and puts the
 * string into its show_item text. The list is kept by reference, so changes made to it appear once
 * the adapter is told the data changed.
 */
package com.melsator.yigejiejing.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsator.yigejiejing.R;

import java.util.List;

/**
 * Search results: one function name per row. SearchActivity's click handler reads the row's
 * show_item text, so it must hold exactly the name.
 */
public class ShowAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;

    public ShowAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and only its text is rewritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_show_item, parent, false);
        }
        TextView showItem = convertView.findViewById(R.id.show_item);
        showItem.setText(list.get(position));
        return convertView;
    }
}
