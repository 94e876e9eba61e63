/*
 * Binds picture thumbnails, loaded with Glide from the download base URL plus each item's thumb
 * path, with an optional checkbox per row. Selection is kept in isSelected keyed by row index and
 * built by init for every index. It is shared through getIsSelected and posted as a FileClickEvent
 * whenever it changes. remove shifts those keys down so they stay aligned with the list.
 */
package com.obrilix.sagosim.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obrilix.sagosim.data.bean.PictureBeanData;
import com.obrilix.sagosim.data.event.FileClickEvent;
import com.obrilix.sagosim.net.ApiConstants;
import com.obrilix.tencent.sagosim.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PictureAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, so removals here change the caller's list.
     */
    private List<PictureBeanData> datas = new ArrayList<>();
    boolean isEdit;
    private HashMap<Integer, Boolean> isSelected;
    private CheckBox checkbox;

    int oldPosition = -1;

    public PictureAdapter(List<PictureBeanData> datas) {
        this.datas = datas;
        init();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Items can only be reached through the list itself, since getItem gives null and
        // getItemId gives 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Leaves isSelected null when no list was given, in which case setCheckVisible(int) does
     * nothing.
     */
    public void init() {
        if (datas == null) {
            return;
        }
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < datas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Marks one position selected without turning on edit mode, so its checkbox is ticked but
     * stays hidden until setCheckVisible() is called.
     */
    public void setCheckVisible(int position) {
        if (isSelected == null) {
            return;
        }
        isSelected.put(position, true);
        this.notifyDataSetChanged();
    }

    public class ViewHolder {
        PhotoView imageView;
        CheckBox checkBox;
        RelativeLayout show_layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.item_fragment_picture, null);
            viewHolder.checkBox = convertView.findViewById(R.id.checkbox);
            viewHolder.imageView = convertView.findViewById(R.id.picture_item_img);
            viewHolder.show_layout = convertView.findViewById(R.id.picture_show_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        checkbox = viewHolder.checkBox;

        viewHolder.imageView.setEnabled(false);

        if (isEdit) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            if (isSelected.get(position)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            // Posts the map on every bind in edit mode, so listeners get the current selection
            // even without a tap.
            EventBus.getDefault().post(new FileClickEvent(isSelected));
            // The click listener is set again on each bind, so a recycled view toggles the
            // position it was last bound to.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelected.get(position)) {
                        isSelected.put(position, false);
                        viewHolder.checkBox.setChecked(false);
                    } else {
                        isSelected.put(position, true);
                        viewHolder.checkBox.setChecked(true);
                    }
                    EventBus.getDefault().post(new FileClickEvent(isSelected));
                }
            });
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // Memory caching stays on and disk caching is off, so a thumbnail evicted from memory is
        // fetched again from the network.
        Glide.with(parent.getContext()).load(ApiConstants.PICTURE_DOWNLOAD_URL + datas.get(position).getThumbUrl()).skipMemoryCache(false)
                .placeholder(R.drawable.list_pic_background).diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.list_pic_error).into(viewHolder.imageView);

        // Applied in both modes, so the hidden checkbox still reflects the stored selection when
        // edit mode is turned on later.
        viewHolder.checkBox.setChecked(isSelected.get(position));
        return convertView;
    }

    public void setCheckVisible() {
        isEdit = true;
        this.notifyDataSetChanged();
    }

    public void selectAll() {
        for (int i = 0; i < datas.size(); i++) {
            isSelected.put(i, true);

        }
        this.notifyDataSetChanged();
        EventBus.getDefault().post(new FileClickEvent(isSelected));

    }

    /**
     * Leaving edit mode clears all entries and posts the cleared map.
     */
    public void setCheckGone() {
        isEdit = false;
        removeAll();
        this.notifyDataSetChanged();
        EventBus.getDefault().post(new FileClickEvent(isSelected));
    }

    public void removeAll() {
        for (int i = 0; i < datas.size(); i++) {
            isSelected.put(i, false);
        }
        notifyDataSetChanged();
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    // Returns -1 when no entry has the given name
    public int findPosForName(String name) {
        for (int position = 0; position < datas.size(); position++) {

            String fileName = datas.get(position).getName();
            if (fileName.equals(name)) {
                return position;
            }
        }
        return -1;
    }

    public void remove(int pos) {
        if (datas != null) {
            // Removes from the caller's list. Later items shift down one index, and their
            // isSelected keys with them.
            datas.remove(pos);
            // With 4 items and index 1 removed, the list has 3, so keys 1 and 2 take the old
            // values of 2 and 3 and key 3 is dropped.
            for (int i = pos; i < datas.size(); i++) {
                isSelected.put(i, isSelected.get(i + 1));
            }
            isSelected.remove(datas.size());
            this.notifyDataSetChanged();
        }
    }
}
