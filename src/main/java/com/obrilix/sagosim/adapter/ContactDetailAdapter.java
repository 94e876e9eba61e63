/*
 * Lists one contact's phone numbers, one row per string, and posts a ContactCallEvent with the
 * tapped number through the default EventBus. getCount, getItem and getView all read the one list
 * given to the constructor. Rows are recycled through a ViewHolder kept in each row view's tag.
 */
package com.obrilix.sagosim.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilix.sagosim.data.event.ContactCallEvent;
import com.obrilix.tencent.sagosim.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The numbers of one contact. Tapping a row posts ContactCallEvent with that number, which
 * ContactDetailFragment turns into a call.
 */
public class ContactDetailAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in and read on every call, so it must not be null; getCount
     * calls size() on it directly.
     */
    private List<String> phoneList;

    public ContactDetailAdapter(List<String> phoneList) {
        this.phoneList = phoneList;
    }

    @Override
    public int getCount() {
        return phoneList.size();
    }

    @Override
    public Object getItem(int position) {
        return phoneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes whenever the numbers before it
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row to reuse: inflate one and cache its
        // TextView in the tag, so later reuses skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_contact_detail, null);
            viewHolder.number = convertView.findViewById(R.id.contact_detail_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.number.setText(phoneList.get(position));
        // The listener is set again on every bind, new or recycled, so the position it captures is
        // always the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from the list when the tap happens, not when the row was
                // bound.
                EventBus.getDefault().post(new ContactCallEvent(phoneList.get(position)));
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView number;
    }
}
