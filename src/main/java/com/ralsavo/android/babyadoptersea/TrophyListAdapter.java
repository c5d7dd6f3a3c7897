package com.ralsavo.android.babyadoptersea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralsavo.android.babyadopter.entities.TrophyCharacter;

/**
 * The trophy characters: each row the character's egg, name, and a check once it has hatched,
 * otherwise the karma its egg needs.
 */
public class TrophyListAdapter extends BaseAdapter
{
    private TrophyCharacter[] characterList;
    private long hatchedIds;
    private LayoutInflater inflater;

    public TrophyListAdapter(TrophyCharacter[] characters, long hatchedIds)
    {
        characterList = characters;
        this.hatchedIds = hatchedIds;
        inflater = (LayoutInflater)
                MyApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return characterList.length;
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
        TrophyCharacter character = characterList[position];
        boolean hatched = (hatchedIds & character.getId()) != 0;
        holder.imgItem.setImageResource(new Utils().getEggResId(character.getContainerType(), hatched));
        holder.lblItemName.setText(character.getName());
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
        ItemListAdapter.setRowBackground(convertView, position, characterList.length);
        return convertView;
    }
}
