/*
 * Lists map places, name and address per row, and tracks one selected index, which is shown by a
 * marker on that row. Callers set the index through either setter and read the chosen place back
 * as its name or as "address;name" text. Rows keep a PlaceViewHolder in the view tag.
 */
package com.baidu.bridge.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.R;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PlaceListAdapter extends BaseAdapter {

    List<PoiInfo> items;
    LayoutInflater inflater;
    /**
     * Starts at 0, so the first place counts as chosen until a setter changes it.
     */
    int selectedIndex;

    public PlaceListAdapter(LayoutInflater inflater, List<PoiInfo> items) {
        this.items = items;
        this.inflater = inflater;
        selectedIndex = 0;
    }

    public String getSelectedAddress(){
        // Gives "" when the list is null or the index is at or past its end; e.g. index 3 with 3
        // places gives "".
        return items!= null && selectedIndex<items.size()? items.get(selectedIndex).address+";"+items.get(selectedIndex).name: "";
    }

    /**
     * Both setters only store the value; rows already drawn keep their marker until the list
     * redraws them.
     */
    public void setSelectedIndex(int index){
        selectedIndex = index;
    }

    public void setSelectedPosition(int position){
        selectedIndex = position;
    }

    public String getSelectedName(){
        return items!= null && selectedIndex<items.size()? items.get(selectedIndex).name: "";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PlaceViewHolder holder;
        // A fresh row gets a new holder stored as its tag; a recycled row gets its holder back
        // from the tag.
        if (convertView == null )
        {
            convertView = inflater.inflate(R.layout.listitem_place, parent,false);
            holder = new PlaceViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.place_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.place_adress);
            holder.selectView = (ImageView) convertView.findViewById(R.id.place_select);

            holder.nameView.setText(items.get(position).name);
            holder.addressView.setText(items.get(position).address);

            holder.selectView.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        }else{
            holder = (PlaceViewHolder) convertView.getTag();
        }
        // Text and marker are set from the current position every time, since a recycled row may
        // still show another place.
        holder.nameView.setText(items.get(position).name);
        holder.addressView.setText(items.get(position).address);
        if (selectedIndex == position){
            holder.selectView.setVisibility(View.VISIBLE);
        }else
            holder.selectView.setVisibility(View.INVISIBLE);

        return convertView;
    }
}
