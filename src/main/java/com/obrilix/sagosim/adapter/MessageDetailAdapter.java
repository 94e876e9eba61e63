/*
 * Shows one conversation's messages in a ListView using two row layouts, sent and received, chosen
 * by each message's type. addData either replaces the list with a sorted one or appends a single
 * message. Received rows load the contact photo for the adapter's number on a background thread.
 * Each icon is tagged with its message uuid, so a photo is only applied if a view with that tag is
 * still in the list. Time strings are cut at fixed character offsets into a date part and an hour
 * part.
 */
package com.obrilix.sagosim.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.base.BleDataConstants;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MessageDetailAdapter extends BaseAdapter {
    /**
     * Any type value other than SEND_TYPE is shown with the receive layout.
     */
    public static int SEND_TYPE = 0;
    public static int RECEIVE_TYPE = 1;

    /**
     * Taken from the parent on the first getView and used later to look up icons by tag when a
     * photo finishes loading.
     */
    ListView mListView;
    private final String number;
    List<MessageDataDB> messageDataDBs = new ArrayList<>();

    /**
     * Produces the same month-day shape that formatDateTime cuts from a message time, which lets
     * isToday compare them as strings.
     */
    SimpleDateFormat spdf = new SimpleDateFormat("MM-dd");


    public MessageDetailAdapter(String number) {
        this.number = number;
    }

    @Override
    public int getCount() {
        return messageDataDBs.size();
    }

    @Override
    public MessageDataDB getItem(int position) {
        return messageDataDBs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType() == SEND_TYPE ? SEND_TYPE : RECEIVE_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the ListView recycle send rows only into send rows, which the tag
        // casts below rely on.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MessageDataDB item = messageDataDBs.get(position);
        LogUtils.v("position: " + position + " size: " + messageDataDBs.size());
        if (mListView == null) {
            mListView = (ListView) parent;
        }
        SendViewHolder sendViewHolder = null;
        ReceiveViewHolder receiveViewHolder = null;
        if (convertView == null) {
            if (getItemViewType(position) == SEND_TYPE) {
                sendViewHolder = new SendViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.message_send_item, null);
                sendViewHolder.message_detail_date = convertView.findViewById(R.id.message_detail_date);
                sendViewHolder.message_detail_hour = convertView.findViewById(R.id.message_detail_hour);
                sendViewHolder.send_text = convertView.findViewById(R.id.send_text);
                sendViewHolder.send_fail = convertView.findViewById(R.id.send_fail);
                convertView.setTag(sendViewHolder);
            } else {
                receiveViewHolder = new ReceiveViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.message_receive_item, null);
                receiveViewHolder.message_detail_date = convertView.findViewById(R.id.message_detail_date);
                receiveViewHolder.message_detail_hour = convertView.findViewById(R.id.message_detail_hour);
                receiveViewHolder.receive_text = convertView.findViewById(R.id.receive_text);
                receiveViewHolder.icon = convertView.findViewById(R.id.icon);
                convertView.setTag(receiveViewHolder);
            }
        } else {
            // The recycled view's tag holder matches the current type because getViewTypeCount and
            // getItemViewType keep the layouts apart.
            if (getItemViewType(position) == SEND_TYPE) {
                sendViewHolder = (SendViewHolder) convertView.getTag();
            } else {
                receiveViewHolder = (ReceiveViewHolder) convertView.getTag();
            }
        }

        if (sendViewHolder != null && getItemViewType(position) == SEND_TYPE) {
            String time = item.getTime();

            sendViewHolder.message_detail_date.setText(formatDateTime(time));
            sendViewHolder.message_detail_hour.setText(formatHourTime(time));
            sendViewHolder.send_text.setText(item.getContent());

            String status = item.getStatus();
            if (status != null) {
                Log.i("status", "getView: " + status);
                // Any non-null status other than Complete shows the failure icon, and a null
                // status hides it.
                if (!BleDataConstants.MessageStatus.Complete.value().equals(status)) {
                    sendViewHolder.send_fail.setVisibility(View.VISIBLE);
                } else {
                    sendViewHolder.send_fail.setVisibility(View.GONE);
                }
            } else {
                sendViewHolder.send_fail.setVisibility(View.GONE);
            }
        } else {
            final ReceiveViewHolder finalReceiveHolder = receiveViewHolder;
            final String uuid = item.getUuid();
            if (receiveViewHolder != null) {
                // The uuid tag marks which message this icon currently belongs to, for the check
                // when the photo arrives.
                receiveViewHolder.icon.setTag(uuid);
            }

            // A new task runs on every bind of a received row, and the photo always comes from the
            // adapter's single number, not from the message.
            new AsyncTask<Object, Object, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Object... objects) {
                    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    return ContactsUtils.get_people_image(Utils.getContext(), number);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // If the row was recycled for another message, its tag no longer matches, the
                    // lookup returns null and the bitmap is dropped.
                    CircleImageView circleImageView = mListView.findViewWithTag(uuid);
                    if (bitmap != null && circleImageView != null && finalReceiveHolder != null) {
                        finalReceiveHolder.icon.setImageBitmap(bitmap);
                    }

                }
            }.execute();

            receiveViewHolder.receive_text.setText(item.getContent());
            String time = item.getTime();
            receiveViewHolder.message_detail_date.setText(formatDateTime(time));
            receiveViewHolder.message_detail_hour.setText(formatHourTime(time));


        }
        return convertView;
    }

    public void addData(List<MessageDataDB> messageDataDBs) {
        // Sorts the caller's list in place by MessageDataDB's natural order before copying it in.
        Collections.sort(messageDataDBs);
        this.messageDataDBs.clear();
        this.messageDataDBs.addAll(messageDataDBs);
        notifyDataSetChanged();
    }

    /**
     * Removes spaces, skips the first five characters and keeps the next five. For a "yyyy-MM-dd
     * HH:mm:ss" shaped string, this yields the "MM-dd" part, and shorter input throws
     * StringIndexOutOfBoundsException.
     */
    public String formatDateTime(String time) {


        return time.replace(" ", "").substring(5).substring(0, 5);
    }

    /**
     * After spaces are removed, the hour part starts at offset 10. For the same shape, it keeps
     * "HH:mm".
     */
    public String formatHourTime(String time) {
        return time.replace(" ", "").substring(10).substring(0, 5);

    }

    /**
     * Compares only month and day, so a message from the same day in an earlier year also counts
     * as today.
     */
    public boolean isToday(String time) {
        String formatTime = spdf.format(new Date());
        return formatDateTime(time).equals(formatTime);

    }

    /**
     * Appends without sorting, so the message goes to the end of the list whatever its time.
     */
    public void addData(MessageDataDB data) {
        if (data != null) {
            messageDataDBs.add(data);
            notifyDataSetChanged();
        }
    }

    class SendViewHolder {
        TextView message_detail_date;
        TextView message_detail_hour;
        TextView send_text;
        ImageView send_fail;
    }

    class ReceiveViewHolder {
        TextView message_detail_date;
        TextView message_detail_hour;
        TextView receive_text;
        CircleImageView icon;
    }
}
