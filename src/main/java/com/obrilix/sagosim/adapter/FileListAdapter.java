/*
 * BaseQuickAdapter for a file list with a selection mode. A HashMap from row index to checked
 * state is built by init for the list shared with the base adapter; in edit mode tapping a row
 * flips its entry and posts a FileClickEvent carrying that map, while outside edit mode a long
 * press opens a popup with the file's name and size. The entry whose download URL equals the music
 * player's current URL is highlighted, and remove keeps the map's indices in line with the list
 * after a deletion.
 */
package com.obrilix.sagosim.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrilix.sagosim.data.bean.FileBean;
import com.obrilix.sagosim.data.event.FileClickEvent;
import com.obrilix.sagosim.helper.MusicPlayerHelper;
import com.obrilix.sagosim.net.ApiConstants;
import com.obrilix.sagosim.util.Utils;
import com.obrilix.sagosim.widget.popupwindow.FileSizePopup;
import com.obrilix.tencent.sagosim.R;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileListAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    /**
     * The same list object is given to the base adapter, so removing from it here changes what the
     * base adapter shows.
     */
    private final List<FileBean> data;
    /**
     * Stays null when the adapter is built with a null or empty list, since the constructors skip
     * init then.
     */
    private HashMap<Integer, Boolean> isSelected;
    private Activity mContext;
    boolean isEdit;

    public FileListAdapter(List<FileBean> data) {
        super(R.layout.file_file_item, data);
        this.data = data;
        if (data == null || data.size() == 0)
            return;
        init(data);
    }


    /**
     * Uses the video layout and keeps the activity for the size popup. The other constructor
     * leaves mContext null, and the popup then takes the row's activity.
     */
    public FileListAdapter(List<FileBean> data, Activity activity) {
        super(R.layout.video_list_item, data);
        this.data = data;
        this.mContext = activity;
        if (data == null || data.size() == 0)
            return;
        init(data);
    }

    /**
     * Replaces the map with one false entry for each index from 0 to size minus 1, dropping any
     * earlier selection.
     */
    public void init(List<FileBean> data) {
        isSelected = new HashMap<>();
        // 初始化数据
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final FileBean item) {

        helper.setText(R.id.file_list_name, item.name);
        // The download prefix plus the item's relative url; the name is highlighted only when this
        // string exactly equals the player's current URL.
        String url = ApiConstants.PICTURE_DOWNLOAD_URL + item.url;

        // 正在播放的文件名高亮显示
        if (!url.equals(MusicPlayerHelper.getCurrentUrl()))
            helper.setTextColor(R.id.file_list_name, Color.parseColor("#81868A"));
        else {
            helper.setTextColor(R.id.file_list_name, Utils.getContext().getResources().getColor(R.color.colorPrimary));
        }

        final CheckBox checkBox = helper.getConvertView().findViewById(R.id.checkbox);
        RelativeLayout showLayout = helper.getConvertView().findViewById(R.id.show_layout);

        if (isEdit) {
            // Captured at bind; the click handler toggles the map entry at this index.
            final int position = helper.getAdapterPosition();
            helper.setVisible(R.id.checkbox, true, false);
            showLayout.setFocusable(true);
            showLayout.setClickable(true);
            showLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelected.get(position)) {
                        isSelected.put(position, false);
                        checkBox.setChecked(false);
                    } else {
                        isSelected.put(position, true);
                        checkBox.setChecked(true);
                    }
                    // Posted after every toggle so subscribers can react to the new selection
                    // state.
                    EventBus.getDefault().post(new FileClickEvent(isSelected));
                }
            });
        } else {
            helper.setVisible(R.id.checkbox, false, false);
            showLayout.setFocusable(false);
            showLayout.setClickable(false);
            helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    FileSizePopup fileSizePopup = new FileSizePopup(mContext != null ? mContext : (Activity) v.getContext());

                    // The size may arrive as a String, parsed with Long.decode so a 0x prefix
                    // reads as hex, or else it is cast to Long.
                    if (item.getSize() instanceof String) {
                        long size = Long.decode((String) item.getSize());
                        fileSizePopup.setNameAndSizeText(item.getName(), size);
                    } else {
                        fileSizePopup.setNameAndSizeText(item.getName(), (Long) item.getSize());
                    }
                    fileSizePopup.showPopupWindow();
                    return true;
                }
            });

        }
        // Runs in both modes so a recycled row shows the stored state for its new position.
        checkBox.setChecked(isSelected.get(helper.getAdapterPosition()));
    }


    /**
     * Rebinds every row so the checkboxes and listeners match the new mode.
     */
    public void setCheckVisible() {
        isEdit = true;
        notifyDataSetChanged();
    }

    /**
     * Leaving edit mode clears every selection, which also posts a FileClickEvent.
     */
    public void setCheckGone() {
        isEdit = false;
        removeAll();
        notifyDataSetChanged();
    }


    public void removeAll() {
        if (data == null || data.size() == 0)
            return;

        // Bounded by the map's size, which remove keeps equal to the list length.
        for (int i = 0; i < isSelected.size(); i++) {
            isSelected.put(i, false);
            notifyDataSetChanged();
        }
        EventBus.getDefault().post(new FileClickEvent(isSelected));
    }

    public void selectAll() {
        if (data == null || data.size() == 0)
            return;

        // Marks every index in the map, then refreshes once and posts the updated state.
        for (int i = 0; i < isSelected.size(); i++) {
            isSelected.put(i, true);
        }
        notifyDataSetChanged();
        EventBus.getDefault().post(new FileClickEvent(isSelected));
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }


    /**
     * Removes by index from the shared list, moves the later selection keys down one index with
     * their items and refreshes every row.
     */
    @Override
    public void remove(int pos) {
        // Example: with four items, remove(1) leaves three; keys 1 and 2 take the old values of
        // keys 2 and 3, and key 3 is removed.
        if (data != null) {
            data.remove(pos);
            for (int i = pos; i < data.size(); i++) {
                isSelected.put(i, isSelected.get(i + 1));
            }
            isSelected.remove(data.size());
            notifyDataSetChanged();
        }
    }


    /**
     * Returns the first index whose name equals the argument, or -1 when none match or the list is
     * null.
     */
    public int findPosForName(String name) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                String forName = data.get(i).getName();
                if (forName.equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
