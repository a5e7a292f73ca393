/*
 * Fills a ListView with the addresses from a UserInfoResult, one AddressItemView per address,
 * followed by a single AddAddressItemView row.
 */
package com.zalveno.qdguanghan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalveno.appbase.project.api.data.UserInfoResult;
import com.zalveno.qdguanghan.ui.AddAddressItemView;
import com.zalveno.qdguanghan.ui.AddressItemView;

import java.util.List;

public class TypedListAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfoResult.Address> items;
    public TypedListAdapter(Context context) {
        this.context = context;
    }
    public void setData(UserInfoResult data){
        // Keeps the result's address list itself and does not call notifyDataSetChanged.
        this.items = data.getAddresses();
    }
    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so no add row appears either. Otherwise the add row
        // is counted on top, so 2 addresses give 3 rows.
        if(items == null)
            return 0;

        int count = 0;

        if(!items.isEmpty())
            count += items.size() + 1;

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(items == null || items.isEmpty()){
            if(position == 0)
                return 0;
            return 1;
        }

        // Positions before the end are address rows of type 0, and the last is the add row of type
        // 1. With 2 addresses, positions 0 and 1 are type 0 and position 2 is type 1.
        if(position < items.size())
            return 0;

        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        // With two view types the ListView passes back only a convertView of the same type, so a
        // reused view can be cast to the class made here.
        if(convertView == null){
            switch (itemType) {
            case 0:
                convertView = new AddressItemView(context);
                break;

            case 1:
                convertView = new AddAddressItemView(context);
                break;
            }
        }
        switch (itemType) {
        case 0:
            if(convertView != null)
                ((AddressItemView)convertView).setData(items.get(position));
            break;
        case 1:
            break;
        }
        return convertView;
    }
}
