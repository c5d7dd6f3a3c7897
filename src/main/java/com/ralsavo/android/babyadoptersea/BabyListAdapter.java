package com.ralsavo.android.babyadoptersea;

import com.ralsavo.android.babyadopter.entities.Baby;

/**
 * The babies to adopt: each row the baby's picture, name and description.
 */
public class BabyListAdapter extends RowListAdapter<Baby>
{
    public BabyListAdapter(Baby[] babies)
    {
        super(babies);
    }

    @Override
    protected void bindRow(ItemListAdapter.ViewHolder holder, Baby baby) {
        holder.imgItem.setImageResource(baby.getResId());
        holder.lblItemName.setText(baby.getName());
        holder.lblItemDescription.setText(baby.getDescriptionResourceId());
    }
}
