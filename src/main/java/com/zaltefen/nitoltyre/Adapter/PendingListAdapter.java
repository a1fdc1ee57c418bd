/*
 * Supplies rows to a list view from a list of PendingListObject records, showing each record's
 * cash receive id, dealer id, cash amount and entry date. The list sits in a static field that the
 * constructor overwrites, so the count, item lookup and row binding read whichever list the newest
 * adapter was given. Rows are recycled through a ViewHolder stored as each view's tag.
 */
package com.zaltefen.nitoltyre.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltefen.nitoltyre.R;
import com.zaltefen.nitoltyre.model.PendingListObject;

import java.util.ArrayList;
import java.util.List;

public class PendingListAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares it; building a second adapter changes what the
     * first one reports.
     */
    public static ArrayList<PendingListObject> searchArrayList;

    private LayoutInflater mInflater;

    public static String AddBtnAndCheckBox;

    public PendingListAdapter(Context context, ArrayList<PendingListObject> results) {
        searchArrayList = results;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return searchArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchArrayList.get(position);
    }

    public List<PendingListObject> getList() {
        return searchArrayList;
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a row is inflated once and its
        // four text views are cached in the tag; a recycled row reuses the cached views and skips
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pending_list_row_view, null);
            holder = new ViewHolder();
            holder.txtCashRcvId = convertView.findViewById(R.id.CashRcvId);
            holder.txtDealerId = convertView.findViewById(R.id.lblDealerId);
            holder.txtCashAmt = convertView.findViewById(R.id.CashAmt);
            holder.txtEntryDate = convertView.findViewById(R.id.EntryDate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtCashRcvId.setText(searchArrayList.get(position).getCashRcvId());
        holder.txtDealerId.setText(searchArrayList.get(position).getDealerId());
        holder.txtCashAmt.setText(searchArrayList.get(position).getCashAmt());
        holder.txtEntryDate.setText(searchArrayList.get(position).getEntryDate());

        return convertView;
    }

    static class ViewHolder {
        TextView txtCashRcvId;
        TextView txtDealerId;
        TextView txtCashAmt;
        TextView txtEntryDate;
    }
}
