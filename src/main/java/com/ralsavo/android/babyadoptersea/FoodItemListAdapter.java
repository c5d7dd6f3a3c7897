package com.ralsavo.android.babyadoptersea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralsavo.android.babyadopter.entities.FoodItem;

/**
 * The foods: each row the food's picture, name and award, and, while FEEDING_DELAY minutes have
 * not passed since the last feeding, the minutes left to wait.
 */
public class FoodItemListAdapter extends BaseAdapter
{
    private FoodItem[] foodList;
    private long previousFeedTime;
    private LayoutInflater inflater;

    public FoodItemListAdapter(FoodItem[] foods, long previousFeedTime)
    {
        foodList = foods;
        this.previousFeedTime = previousFeedTime;
        inflater = (LayoutInflater)
                MyApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return foodList.length;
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
        Context context = MyApp.getContext();
        FoodItem food = foodList[position];
        holder.imgItem.setImageResource(food.getResId());
        holder.lblItemName.setText(food.getName());
        String description = String.format(context.getString(R.string.plusxpoints), food.getAward());
        // The same wait as Main's status shows: seconds against the delay in minutes times 60.
        Utils utils = new Utils();
        int feedingDelay = MyApp.getConstants().FEEDING_DELAY;
        if(utils.getAge(previousFeedTime, "second") < feedingDelay * 60)
        {
            int minutesLeft = feedingDelay - utils.getAge(previousFeedTime, "minute");
            description += " (" + minutesLeft + " " + context.getString(R.string.towait) + ")";
        }
        holder.lblItemDescription.setText(description);
        ItemListAdapter.setRowBackground(convertView, position, foodList.length);
        return convertView;
    }
}
