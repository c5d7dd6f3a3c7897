package com.ralsavo.android.babyadoptersea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralsavo.android.babyadopter.entities.Baby;

/**
 * The babies to adopt: each row the baby's picture, name and description.
 */
public class BabyListAdapter extends BaseAdapter
{
    private Baby[] babyList;
    private LayoutInflater inflater;

    public BabyListAdapter(Baby[] babies)
    {
        babyList = babies;
        inflater = (LayoutInflater)
                MyApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return babyList.length;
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
        ItemListAdapter.ViewHolder holder = (ItemListAdapter.ViewHolder) convertView.getTag();
        Baby baby = babyList[position];
        holder.imgItem.setImageResource(baby.getResId());
        holder.lblItemName.setText(baby.getName());
        holder.lblItemDescription.setText(baby.getDescriptionResourceId());
        ItemListAdapter.setRowBackground(convertView, position, babyList.length);
        return convertView;
    }
}
