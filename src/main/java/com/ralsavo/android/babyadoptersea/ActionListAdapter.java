/*
 * Passes the action array to RowListAdapter, and bindRow fills the holder's three views from one
 * action.
 */
package com.ralsavo.android.babyadoptersea;

import com.ralsavo.android.babyadopter.entities.Action;

/**
 * The care actions: each row the action's picture, name and award.
 */
public class ActionListAdapter extends RowListAdapter<Action>
{
    public ActionListAdapter(Action[] actions)
    {
        super(actions);
    }

    @Override
    protected void bindRow(ItemListAdapter.ViewHolder holder, Action action) {
        holder.imgItem.setImageResource(action.getResId());
        holder.lblItemName.setText(action.getName());
        // The award is put into the plusxpoints format string, read through the app-wide context.
        holder.lblItemDescription.setText(
                String.format(MyApp.getContext().getString(R.string.plusxpoints), action.getAward()));
    }
}
