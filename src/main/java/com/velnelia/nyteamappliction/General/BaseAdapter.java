/*
 * Feeds a list of CodeTable entries to an Android adapter view: each row is inflated from
 * spinner_row and shows nvName, getItemId reports iId, and getPositionByItemId maps an id back to
 * a position. The list reference can be swapped through setCodeTableList, and getFilter returns
 * null.
 */
package com.velnelia.nyteamappliction.General;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.CodeTable;
import com.velnelia.nyteamappliction.R;

import java.util.List;

/**
 * Adapter for spinners showing CodeTable items
 */
public class BaseAdapter extends android.widget.BaseAdapter implements Filterable {

    private Activity context;
    private List<CodeTable> codeTableList;


    public BaseAdapter(Activity context, List<CodeTable> codeTableList) {
        this.context = context;
        this.codeTableList = codeTableList;
    }

    @Override
    public int getCount() {
        return codeTableList.size();
    }

    @Override
    public Object getItem(int i) {
        // Positions at or past the end, or a null list, give null instead of throwing.
        if(codeTableList !=null && codeTableList.size()>i ) {
            return codeTableList.get(i);
        }else {
            return null;
        }
    }


    @Override
    public Filter getFilter() {
        return null;
    }


    @Override
    public long getItemId(int i) {
        // Gives 0 for a null list, an out-of-range position or a null entry, which looks the same
        // as an entry whose iId is 0.
        if(codeTableList !=null && codeTableList.size()> i  && codeTableList.get(i)!=null) {
            return codeTableList.get(i).iId;
        }else {
            return 0;
        }
    }


    /**
     * Returns the first position whose iId matches, e.g. ids [5, 7, 7] and 7 give 1; an unknown id
     * or null list gives 0, the same as a match at the first row.
     */
    public int getPositionByItemId(int iItemId){
        if(codeTableList !=null) {
            for (int i = 0; i < codeTableList.size(); i++) {
                if(codeTableList.get(i).iId == iItemId){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * The holder pattern for spinner list items.
     */
    private static class ViewHolder {
        TextView TextView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder = null;

        // Only a missing convertView inflates a new row; the TextView is kept in the tag so
        // recycled rows skip the lookup.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            rowView = context.getLayoutInflater().inflate(R.layout.spinner_row, parent, false);
            viewHolder.TextView = (TextView) rowView.findViewById(R.id.itemTxt);



            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        viewHolder.TextView.setText(codeTableList.get(position).nvName);

        return rowView;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list show up here.
     */
    public void setCodeTableList(List<CodeTable> codeTableList){
        this.codeTableList = codeTableList;
    }

    public List<CodeTable> getCodeTableList(){
        return codeTableList;
    }
}
