package com.ralsavo.android.babyadoptersea;

import android.content.Context;

import com.ralsavo.android.babyadopter.entities.FoodItem;

/**
 * The foods: each row the food's picture, name and award, and, while FEEDING_DELAY minutes have
 * not passed since the last feeding, the minutes left to wait.
 */
public class FoodItemListAdapter extends RowListAdapter<FoodItem>
{
    private long previousFeedTime;

    public FoodItemListAdapter(FoodItem[] foods, long previousFeedTime)
    {
        super(foods);
        this.previousFeedTime = previousFeedTime;
    }

    @Override
    protected void bindRow(ItemListAdapter.ViewHolder holder, FoodItem food) {
        Context context = MyApp.getContext();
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
    }
}
