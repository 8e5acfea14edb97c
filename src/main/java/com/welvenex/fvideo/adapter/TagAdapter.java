/*
 * BaseAdapter for a tag widget that shows each item as a text chip. Items are appended with
 * addItems, and getView inflates a new tag_item view for each call, without reusing convertView.
 * Only String items get their text set.
 */
package com.welvenex.fvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvenex.fvideo.widget.tag.TagSelectable;
import com.kkkkmao.kankan.R;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T> extends BaseAdapter implements TagSelectable {

    private final Context context;
    /**
     * Grows only through addItems; nothing in this class removes entries.
     */
    private final List<T> items;

    public TagAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.tag_item, null);
        TextView tagView = view.findViewById(R.id.tv_tag);
        T t = items.get(position);
        // Non-String items keep whatever text the tag_item layout defines.
        if (t instanceof String) {
            tagView.setText((String) t);
        }
        return view;
    }

    /**
     * Selectability ignores the items themselves: every tag can be selected.
     */
    @Override
    public boolean isSelectable(int position) {
        return true;
    }
}
