/*
 * Lists message threads, one row per MessageDataDB, and keeps two maps keyed by phone number:
 * isSelected for checkboxes and isRead for read state. isRead is rebuilt from the items on every
 * getCount and updated again as each row binds. When AppInfo.ibox_type is "11", a read value of
 * "0" means read; otherwise it means unread. getView fills a row, then starts two lookups on the
 * thread pool whose results find their row again through view tags on the cached ListView. In edit
 * mode, rows show checkboxes and each change posts MessageCheckChangeEvent with both maps; outside
 * it, every refresh resets selection through init.
 */
package com.obrilix.sagosim.ui.adapter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.data.event.MessageCheckChangeEvent;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.util.ContactsUtils;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.tencent.sagosim.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MessageListAdapter2 extends BaseAdapter {
    private List<MessageDataDB> data;
    /**
     * Keyed by number, so items that share a number share one checkbox state.
     */
    protected HashMap<String, Boolean> isSelected;
    /**
     * "MM-dd" matches the form returned by formatDateTime, so isToday compares strings of the same
     * layout.
     */
    SimpleDateFormat spdf = new SimpleDateFormat("MM-dd");
    /**
     * While true, notifyDataSetChanged keeps isSelected instead of rebuilding it.
     */
    boolean isEdit;

    public MessageListAdapter2(List<MessageDataDB> data) {
        this.data = data;
        init();
    }

    /**
     * Resets selection to an unchecked entry for every number in data; null items are skipped.
     */
    public void init() {
        isSelected = new HashMap<String, Boolean>();
        for (int i = 0; i < data.size(); i++) {
            MessageDataDB db = data.get(i);
            if (db != null) {
                isSelected.put(db.getNumber(), false);
            }
        }
    }

    private HashMap<String, Boolean> isRead = new HashMap<>();

    private void initRead() {
        isRead.clear();
        for (int i = 0; i < data.size(); i++) {
            String read = data.get(i).getRead();
            String number = data.get(i).getNumber();
            if ("11".equals(AppInfo.ibox_type)) {
                if ("0".equals(read)) {
                    isRead.put(number, true);
                } else {
                    isRead.put(number, false);
                }
            } else {
                if ("0".equals(read)) {
                    isRead.put(number, false);
                } else {
                    isRead.put(number, true);
                }
            }
        }
    }

    /**
     * Rebuilds isRead on each call so it follows changes in data before rows bind.
     */
    @Override
    public int getCount() {
        initRead();
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The first parent passed to getView is kept here and searched by the async callbacks below.
     */
    ListView mListView;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (mListView == null) {
            mListView = (ListView) viewGroup;
        }
        final ViewHolder holder;
        final MessageDataDB item = data.get(i);
        final String number = item.getNumber();
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.message_list2, null);
            holder.circleImageView = view.findViewById(R.id.message_icon);
            holder.checkbox = view.findViewById(R.id.checkbox);
            holder.message_notread = view.findViewById(R.id.message_notread);
            holder.message_name = view.findViewById(R.id.message_name);
            holder.message_hour = view.findViewById(R.id.message_hour);
            holder.message_time = view.findViewById(R.id.message_time);
            holder.message_content = view.findViewById(R.id.message_content);
            holder.show_layout = view.findViewById(R.id.show_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Numbers added to data after init get an entry here, so the Boolean unboxing in the click
        // listener and in setChecked never sees null.
        if (isSelected.get(number) == null) {
            isSelected.put(number, false);
        }
        // Same read rule as initRead; it also hides or shows this row's unread marker.
        if ("11".equals(AppInfo.ibox_type)) {
            if (item.getRead().equals("0")) {
                holder.message_notread.setVisibility(View.GONE);
                isRead.put(item.getNumber(), true);
            } else {
                holder.message_notread.setVisibility(View.VISIBLE);
                isRead.put(number, false);
            }
        } else {
            if (item.getRead().equals("0")) {
                holder.message_notread.setVisibility(View.VISIBLE);
                isRead.put(number, false);
            } else {
                holder.message_notread.setVisibility(View.GONE);
                isRead.put(number, true);
            }
        }
        final String uuid = item.getUuid();

        // The tags let late async results find the row that now shows this item, not the recycled
        // one they started from. The name is tagged by number: "11" rows have no id.
        holder.circleImageView.setTag(uuid);
        // A row that showed another number shows this one until its name is found.
        if (!number.equals(holder.message_name.getTag())) {
            holder.message_name.setText(number);
        }
        holder.message_name.setTag(number);
        // Loads the contact photo off the main thread; THREAD_POOL_EXECUTOR lets lookups for
        // several rows run at once. If the row has since been recycled for another item, no view
        // carries the uuid tag and the result is dropped. A null bitmap falls back to the default
        // icon.
        new AsyncTask<Object, Object, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... objects) {
                return ContactsUtils.get_people_image(Utils.getContext(), item.getNumber());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                CircleImageView circleImageView = mListView.findViewWithTag(uuid);
                if (circleImageView != null) {
                    if (bitmap != null) {
                        circleImageView.setImageBitmap(bitmap);
                    } else {
                        circleImageView.setImageResource(R.mipmap.man_message_icon);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Looks up the contact name for the number off the main thread and writes it into the row
        // that shows the number now. A null name leaves the text as it was.
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objects) {
                return ContactsUtils.getNameAsPhoneNumber(Utils.getContext(), item.getNumber());
            }

            @Override
            protected void onPostExecute(String numberName) {
                super.onPostExecute(numberName);
                TextView textView = mListView.findViewWithTag(number);
                if (numberName != null && textView != null) {
                    textView.setText(numberName);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        holder.message_content.setText(item.getContent());
        // Today's rows show the localized word; others show MM-dd from showDate.
        if (isToday(item.getTime())) {
            holder.message_time.setText(Utils.getResString(R.string.today));
        } else {
            holder.message_time.setText(showDate(item.getTime()));
        }
        holder.message_hour.setText(formatHourTime(item.getTime()));
        // One listener serves both the row and its checkbox: it flips this number's entry, checks
        // the box to match and posts the live maps.
        if (isEdit) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.show_layout.setClickable(true);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSelected.get(number)) {
                        isSelected.put(number, false);
                        holder.checkbox.setChecked(false);
                    } else {
                        isSelected.put(number, true);
                        holder.checkbox.setChecked(true);
                    }
                    EventBus.getDefault().post(new MessageCheckChangeEvent(isSelected, isRead));
                }
            };
            holder.show_layout.setOnClickListener(onClickListener);
            holder.checkbox.setOnClickListener(onClickListener);
            holder.circleImageView.setVisibility(View.GONE);
            // Each bind in edit mode also posts the current maps.
            EventBus.getDefault().post(new MessageCheckChangeEvent(isSelected, isRead));
        } else {
            holder.checkbox.setVisibility(View.GONE);
            holder.show_layout.setClickable(false);
            holder.circleImageView.setVisibility(View.VISIBLE);
        }
        // Set last so a recycled row shows this number's state, not the one it showed before.
        holder.checkbox.setChecked(isSelected.get(number));
        return view;
    }

    /**
     * 获取日期中的月份和日
     *
     * @return 字符串时间
     */
    private String showDate(String time) {
        // Uses fixed positions: for a string laid out as yyyy-MM-dd HH:mm:ss, characters 5 to 9
        // are MM-dd. Shorter strings throw StringIndexOutOfBoundsException.
        return time.substring(5, 10);
    }

    /**
     * Enters edit mode first, so the refresh inside removeAll keeps the cleared map instead of
     * rebuilding it.
     */
    public void setCheckVisible() {
        isEdit = true;
        removeAll();
    }

    /**
     * 格式化时间
     *
     * @param time 时间
     * @return 返回HH:mm格式
     */
    public String formatHourTime(String time) {
        // With spaces removed, yyyy-MM-dd HH:mm:ss becomes yyyy-MM-ddHH:mm:ss. From index 10 that
        // is HH:mm:ss, and its first five characters are HH:mm.
        return time.replace(" ", "").substring(10).substring(0, 5);
    }

    /**
     * 判断是否时今天
     */
    public boolean isToday(String time) {
        Date date = new Date();
        String currentTime = spdf.format(date);
        Log.i("isToday", "isToday: " + currentTime + "  " + formatHourTime(time));
        return formatDateTime(time).equals(currentTime);
    }

    /**
     * 格式化时间
     *
     * @param time 时间
     * @return MM-dd
     */
    public String formatDateTime(String time) {
        // Removing spaces and skipping five characters turns yyyy-MM-dd HH:mm:ss into
        // MM-ddHH:mm:ss, whose first five characters are MM-dd.
        return time.replace(" ", "").substring(5).substring(0, 5);
    }

    /**
     * Leaves edit mode, so the refresh in removeAll then rebuilds isSelected through init.
     */
    public void setCheckGone() {
        isEdit = false;
        removeAll();
    }

    /**
     * Null or empty data returns without a refresh. Only the values of existing keys are replaced,
     * which does not change the map's structure during the key loop.
     */
    public void removeAll() {
        if (data == null || data.size() == 0) {
            return;
        }
        Set<String> keySet = isSelected.keySet();
        for (String id : keySet) {
            isSelected.put(id, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Checks every number already in isSelected, with the same empty-data rule and refresh as
     * removeAll.
     */
    public void selectAll() {
        if (data == null || data.size() == 0) {
            return;
        }
        Set<String> keySet = isSelected.keySet();
        for (String id : keySet) {
            isSelected.put(id, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy, so the caller sees later changes.
     */
    public HashMap<String, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Outside edit mode, the refresh rebuilds isSelected from the remaining items; in edit mode,
     * the removed number's entry stays.
     */
    public void remove(int pos) {
        if (data != null) {
            data.remove(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns true as soon as one checked number is unread, after rebuilding isRead from data;
     * unchecked entries are skipped.
     */
    public boolean checkTheChooseHasNoRead() {
        initRead();
        for (Map.Entry<String, Boolean> entry : isSelected.entrySet()) {
            if (entry.getValue() == false) continue;
            boolean read = isRead.get(entry.getKey());
            if (!read) {
                return true;
            }
        }
        return false;
    }

    /**
     * Outside edit mode every refresh clears all checks, because init rebuilds the map before the
     * list redraws.
     */
    @Override
    public void notifyDataSetChanged() {
        if (!isEdit) {
            init();
        }
        super.notifyDataSetChanged();
    }

    /**
     * Holds the row views found once per inflated row, kept in the row's tag for reuse.
     */
    class ViewHolder {
        CircleImageView circleImageView;
        CheckBox checkbox;
        View message_notread;
        TextView message_name;
        TextView message_hour;
        TextView message_time;
        TextView message_content;
        LinearLayout show_layout;
    }
}
