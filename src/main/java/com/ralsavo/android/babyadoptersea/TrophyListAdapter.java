/*
 * Fills one row per trophy character, hatched when its id shares bits with the saved sum: a
 * cracked egg and a check, else the whole egg and the karma its egg needs.
 */
package com.ralsavo.android.babyadoptersea;

import com.ralsavo.android.babyadopter.entities.TrophyCharacter;

/**
 * The trophy characters: each row the character's egg, name, and a check once it has hatched,
 * otherwise the karma its egg needs.
 */
public class TrophyListAdapter extends RowListAdapter<TrophyCharacter>
{
    /**
     * The TROPHY_ID sum, fixed for the adapter's life.
     */
    private long hatchedIds;

    public TrophyListAdapter(TrophyCharacter[] characters, long hatchedIds)
    {
        super(characters);
        this.hatchedIds = hatchedIds;
    }

    @Override
    protected void bindRow(ItemListAdapter.ViewHolder holder, TrophyCharacter character) {
        boolean hatched = (hatchedIds & character.getId()) != 0;
        // The hatched flag picks the cracked egg picture.
        holder.imgItem.setImageResource(new Utils().getEggResId(character.getContainerType(), hatched));
        holder.lblItemName.setText(character.getName());
        // Both branches set the check and the description, because a reused row would otherwise
        // keep the previous character's.
        if(hatched)
        {
            holder.imgCheck.setImageResource(R.drawable.checked);
            holder.lblItemDescription.setText("");
        }
        else
        {
            holder.imgCheck.setImageDrawable(null);
            holder.lblItemDescription.setText(
                    String.format(MyApp.getContext().getString(R.string.karmaneededx), character.getXp()));
        }
    }
}
