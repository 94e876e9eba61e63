/*
 * RecyclerView adapter for the call log list. Each bind resolves the row's number to a contact
 * name through ContactsUtils, styles the row by call type and wires three click targets that post
 * EventBus events (detail, call, delete) carrying the number and, for detail and call, the
 * resolved name, leaving the handling to subscribers. Edit mode only toggles the delete icon's
 * visibility.
 */
package com.obrilix.sagosim.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilix.sagosim.data.bean.RecordBean;
import com.obrilix.sagosim.data.event.CallEvent;
import com.obrilix.sagosim.data.event.DialRecordDeleteEvent;
import com.obrilix.sagosim.data.event.DialRecordsDetailEvent;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.TimeUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialRecordsAdapter extends RecyclerView.Adapter<DialRecordsAdapter.ViewHolder> {

    /**
     * Held by reference; the adapter reads it but never adds or removes entries.
     */
    private List<RecordBean> data;
    private boolean isEdit = false;
    private HashMap<Integer, Boolean> isSelected;

    public DialRecordsAdapter(List<RecordBean> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dial_records_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Spaces are stripped only for the lookup; the number line set below still shows the
        // stored text with its spaces.
        int type = data.get(position).type;
        String nameAsPhoneNumber = data.get(position).number.replace(" ", "");
        // An empty number shows the unknown-number label and skips the contact lookup.
        if (TextUtils.isEmpty(nameAsPhoneNumber)) {
            nameAsPhoneNumber = Utils.getResString(R.string.unknow_number);
        } else {
            nameAsPhoneNumber = ContactsUtils.getNameAsPhoneNumber(Utils.getContext(), nameAsPhoneNumber);
        }

        final String finalNameAsPhoneNumber = nameAsPhoneNumber;
        // Types 1 and 2 differ only in the type icon, which is visible for type 2; type 3 draws
        // the name in red. Any other type value sets none of these views.
        if (type == 1) {

            holder.recordName.setText(finalNameAsPhoneNumber);
            holder.recordType.setVisibility(View.INVISIBLE);
            holder.recordName.setTextColor(Color.parseColor("#333333"));
            holder.recordNumber.setTextColor(Color.parseColor("#333333"));
        } else if (type == 2) {
            holder.recordName.setText(finalNameAsPhoneNumber);
            holder.recordType.setVisibility(View.VISIBLE);
            holder.recordName.setTextColor(Color.parseColor("#333333"));
            holder.recordNumber.setTextColor(Color.parseColor("#333333"));

        } else if (type == 3) {

            holder.recordName.setText(finalNameAsPhoneNumber);
            holder.recordType.setVisibility(View.INVISIBLE);
            holder.recordName.setTextColor(Color.parseColor("#e51907"));
            holder.recordNumber.setTextColor(Color.parseColor("#333333"));

        }

        // The relative time is computed at bind time, so it changes only when the row is bound
        // again.
        holder.recordTime.setText(TimeUtils.getFriendlyTimeSpanByNow(data.get(position).time));
        holder.recordNumber.setText(data.get(position).number);

        holder.recordAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners read data.get(position) when clicked, using the position captured
                // when the row was bound.
                DialRecordsDetailEvent dialRecordsDetailEvent = new DialRecordsDetailEvent(data.get(position).number, finalNameAsPhoneNumber);
                EventBus.getDefault().post(dialRecordsDetailEvent);
            }
        });

        holder.recordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallEvent callEvent = new CallEvent(data.get(position).number, finalNameAsPhoneNumber);
                EventBus.getDefault().post(callEvent);

            }
        });

        holder.recordDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialRecordDeleteEvent dialRecordDeleteEvent = new DialRecordDeleteEvent(data.get(position).number);
                EventBus.getDefault().post(dialRecordDeleteEvent);
            }
        });

        // Set on every bind, so recycled holders follow the current mode.
        if (isEdit) {
            holder.recordDelete.setVisibility(View.VISIBLE);
        } else {
            holder.recordDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the flag; rows already on screen change after the caller notifies the adapter.
     */
    public void isEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public int getItemCount() {
        return data.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView recordName, recordNumber, recordTime;
        public ImageView recordDelete, recordType, recordAbout;
        public RelativeLayout recordContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            recordName = itemView.findViewById(R.id.dial_records_name);
            recordNumber = itemView.findViewById(R.id.dial_records_number);
            recordTime = itemView.findViewById(R.id.dial_records_time);
            recordDelete = itemView.findViewById(R.id.dial_delete);
            recordType = itemView.findViewById(R.id.dial_records_type);
            recordAbout = itemView.findViewById(R.id.dial_records_about);
            recordContainer = itemView.findViewById(R.id.dial_records_container);
        }
    }
}
