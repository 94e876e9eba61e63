/*
 * ListView adapter that shows one row per call entry of a single contact: the entry time, and a
 * label for the call direction followed by the duration that conversion turns into text. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.obrilix.sagosim.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilix.sagosim.data.bean.DialRecordsBean.DataBean;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import java.util.List;

public class DialRecordDetailAdapter extends BaseAdapter {


    /**
     * Read on each getCount and getView, so changes to the list appear once the owner notifies the
     * adapter.
     */
    List<DataBean> dialRecordsBean;

    public DialRecordDetailAdapter(List<DataBean> dialRecordsBean) {
        this.dialRecordsBean = dialRecordsBean;
    }

    @Override
    public int getCount() {
        return dialRecordsBean.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.dial_records_detail_item, null);
            viewHolder.date = convertView.findViewById(R.id.dial_records_detail_date);
            viewHolder.type = convertView.findViewById(R.id.dial_records_detail_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Type 2 gets the outgoing label and type 1 the incoming label, each followed by the
        // duration; type 3 gets the no-answer label with no duration.
        DataBean data = dialRecordsBean.get(position);
        viewHolder.date.setText(data.getTime());
        if (data.getType() == 2) {
            viewHolder.type.setText(Utils.getResString(R.string.call_out) + conversion(data.getDuration()));
        } else if (data.getType() == 1) {
            viewHolder.type.setText(Utils.getResString(R.string.call_in) + conversion(data.getDuration()));
        }
        if (data.getType() == 3) {
            viewHolder.type.setText(Utils.getResString(R.string.no_answer));
        }

        return convertView;
    }

    private String formatHourTime(String time) {
        time = time.replace(" ", "").substring(10, 15);
        return time;
    }

    private String showDate(String date) {
        date = date.substring(5, 10).replace("-", Utils.getResString(R.string.month)) + Utils.getResString(R.string.day);
        return date;
    }

    /**
     * 把秒数转换成时长文字，满一分钟按分钟显示，满一小时按小时和分钟显示
     */
    private String conversion(String second) {
        String time = "";
        if (second == null) {
            time = "";
        } else {
            try {
                int hh, mm;
                // Integer.decode also accepts a 0x or # prefix for hex and a leading 0 for octal;
                // any text it cannot parse falls to the catch below.
                int duration = Integer.decode(second);
                if (duration <= 0) {
                    time = "";
                } else {
                    if (duration < 60) {
                        time = " " + duration + " " + Utils.getResString(R.string.seconds);
                    } else {
                        // Whole minutes only; leftover seconds are dropped, so 125 seconds shows
                        // as 2 minutes.
                        duration /= 60;
                        if (duration < 60) {
                            time = " " + duration + " " + Utils.getResString(R.string.minute);
                        } else {
                            // Example: 3725 seconds gives 62 minutes above, so hh is 1 and mm is
                            // 2, shown as 1 hour 2 minutes.
                            mm = duration % 60;
                            hh = duration / 60;
                            time = " " + hh + " " + Utils.getResString(R.string.hour) + " " + mm + " " + Utils.getResString(R.string.minute);
                        }
                    }
                }
            } catch (Exception e) {
                // Unparsable input shows 0 seconds, unlike null or non-positive input, which shows
                // nothing.
                time = " " + 0 + " " + Utils.getResString(R.string.seconds);
            }
        }
        return time;
    }

    class ViewHolder {
        TextView date;

        TextView hour;

        TextView type;
    }

}
