package com.ralsavo.android.babyadoptersea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralsavo.android.babyadopter.entities.Action;

/**
 * The care actions: each row the action's picture, name and award.
 */
public class ActionListAdapter extends BaseAdapter
{
    private Action[] actionList;
    private LayoutInflater inflater;

    public ActionListAdapter(Action[] actions)
    {
        actionList = actions;
        inflater = (LayoutInflater)
                MyApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return actionList.length;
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
        Action action = actionList[position];
        holder.imgItem.setImageResource(action.getResId());
        holder.lblItemName.setText(action.getName());
        holder.lblItemDescription.setText(
                String.format(MyApp.getContext().getString(R.string.plusxpoints), action.getAward()));
        ItemListAdapter.setRowBackground(convertView, position, actionList.length);
        return convertView;
    }
}
