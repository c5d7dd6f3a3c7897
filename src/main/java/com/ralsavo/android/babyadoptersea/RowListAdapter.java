package com.ralsavo.android.babyadoptersea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list of R.layout.item rows, one per entry, with ItemListAdapter's holder and row backgrounds:
 * the babies, foods, care actions and trophy characters fill each row in bindRow.
 */
public abstract class RowListAdapter<T> extends BaseAdapter
{
    private T[] rows;
    private LayoutInflater inflater;

    protected RowListAdapter(T[] rows)
    {
        this.rows = rows;
        inflater = (LayoutInflater)
                MyApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected abstract void bindRow(ItemListAdapter.ViewHolder holder, T row);

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = ItemListAdapter.inflateRow(inflater, convertView, parent);
        bindRow((ItemListAdapter.ViewHolder) convertView.getTag(), rows[position]);
        ItemListAdapter.setRowBackground(convertView, position, rows.length);
        return convertView;
    }
}
