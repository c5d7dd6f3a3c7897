/*
 * Builds list rows for an array of Item entries, each showing the item's image and name plus
 * either a cart icon with its price or a check mark with no description. Which of the two a row
 * gets depends on a bitmask of the items already available. getView reuses a recycled row through
 * inflateRow, fills the cached ViewHolder, and picks a background from the row's position within
 * the list.
 */
package com.ralsavo.android.babyadoptersea;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralsavo.android.babyadopter.entities.Item;

public class ItemListAdapter extends BaseAdapter
{
    private Item[] itemList;
    private Resources res;
    /**
     * Bit n set means the item at position n is already available to the user.
     */
    private int bitWiseVal;
    private LayoutInflater inflater=null;
    private int CHECKED_RES_ID = R.drawable.checked;
    private int CART_RES_ID = R.drawable.cart;

    /**
     * Holds a row's child views so that recycled rows skip findViewById; it is stored as the row
     * view's tag.
     */
    public static class ViewHolder {
        public ImageView imgCheck;
        public ImageView imgItem;
        public TextView lblItemName;
        public TextView lblItemDescription;
    }

    public ItemListAdapter(Item[] items, int availableItems)
    {
        itemList = items;
        // The resources and the inflater come from the application context in MyApp rather than
        // from a caller's context.
        res = MyApp.getContext().getResources();
        bitWiseVal = availableItems;
        inflater = (LayoutInflater)
                MyApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemList.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the Item; callers have to index itemList
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * An R.layout.item row with its ViewHolder as the tag: the recycled row, or a new one. The
     * other list adapters build their rows with it too.
     */
    static View inflateRow(LayoutInflater inflater, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and given a holder. A recycled row already carries its holder
        // from an earlier call and is returned unchanged.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item, parent, false);
            holder = new ViewHolder();
            holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            holder.imgItem = (ImageView) convertView.findViewById(R.id.imgItem);
            holder.lblItemName = (TextView) convertView.findViewById(R.id.lblItemName);
            holder.lblItemDescription = (TextView) convertView.findViewById(R.id.lblItemDescription);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflateRow(inflater, convertView, parent);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Item item = itemList[position];
        holder.imgItem.setTag(item.getName());
        try {
            Drawable dw = ContextCompat.getDrawable(MyApp.getContext(), item.getResId());
            holder.imgItem.setImageDrawable(dw);
        }
        catch(Exception ex) { }

        holder.lblItemName.setText(itemList[position].getName());
        // each bit of bitWiseVal marks the item at that position as already owned
        if((bitWiseVal & (int)Math.pow(2, position)) == 0)
        {
            // Example: bitWiseVal 5 (binary 101) at position 1 tests mask 2, and 5 & 2 is 0, so
            // this row shows the cart and price; positions 0 and 2 show the check mark.
            try {
                Drawable dw = ContextCompat.getDrawable(MyApp.getContext(), CART_RES_ID);
                holder.imgCheck.setImageDrawable(dw);
            }
            catch(Exception ex) { }
            holder.lblItemDescription.setText(
                    String.format(res.getString(R.string.minusxpoints),
                            itemList[position].getPrice()));
        } else {
            try {
                Drawable dw = ContextCompat.getDrawable(MyApp.getContext(), CHECKED_RES_ID);
                holder.imgCheck.setImageDrawable(dw);
            }
            catch(Exception ex) { }
            // Clears any price text a recycled row may still hold from another position.
            holder.lblItemDescription.setText("");
        }

        setRowBackground(convertView, position, itemList.length);
        return convertView;
    }

    /**
     * The row's background by its position in a list of count rows; the other list adapters use it
     * too.
     */
    static void setRowBackground(View convertView, int position, int count) {
        //even positions get the alternate row background
        boolean alternateBg = position%2 == 0 ? true : false;
        // A single row takes the rounded style, and row 0 always takes the first-row style
        // whatever its parity. Example: with 4 rows the last is position 3 (odd) and gets
        // last_row_bg; with 3 rows it is position 2 (even) and gets last_row_bg_alt.
        if(count == 1)
        {
            convertView.setBackgroundResource(R.layout.border_radius_bg);
        }
        else if(position == 0)
        {
            convertView.setBackgroundResource(R.layout.first_row_bg);
        }
        else if(position == count - 1)
        {
            if(alternateBg) {
                convertView.setBackgroundResource(R.layout.last_row_bg_alt);
            }
            else {
                convertView.setBackgroundResource(R.layout.last_row_bg);
            }
        }
        else
        {
            if(alternateBg) {
                convertView.setBackgroundResource(R.layout.gradient_bg_alt);
            }
            else {
                convertView.setBackgroundResource(R.layout.gradient_bg);
            }
        }
    }
}
