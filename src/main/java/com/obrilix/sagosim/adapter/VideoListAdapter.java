/*
 * Shows a list of FileBean rows, each with a name, a checkbox and a long-press size popup, and
 * keeps a selection map by position alongside the list. The map is keyed 0..n-1. init builds it
 * from the list passed in, and row taps, selectAll, removeAll and remove edit it. Row taps,
 * selectAll and removeAll post a FileClickEvent carrying the map on EventBus. setCheckVisible and
 * setCheckGone switch the isEdit flag and trigger a rebind, and convert lays each row out for the
 * current mode.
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

public class VideoListAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {


    private Activity mContext;
    /**
     * Kept so remove, removeAll, selectAll and findPosForName can read and edit the list passed to
     * the constructor.
     */
    private final List<FileBean> data;
    /**
     * Selection flag per list index; null until init runs, and both constructors skip init for a
     * null or empty list.
     */
    private HashMap<Integer, Boolean> isSelected;
    /**
     * True while rows show checkboxes and toggle selection on tap; false while rows respond to
     * long-press instead.
     */
    boolean isEdit;


    public VideoListAdapter(List<FileBean> datas) {
        super(R.layout.video_list_item, datas);
        this.data = datas;
        if (datas != null && datas.size() != 0) {
            init(datas);
        }
    }

    /**
     * Only this constructor sets mContext, which is what the long-press popup is created with (else
     * with the row's activity).
     */
    public VideoListAdapter(List<FileBean> datas, Activity context) {
        super(R.layout.video_list_item, datas);
        this.data = datas;
        mContext = context;
        if (datas != null && datas.size() != 0) {
            init(datas);
        }
    }

    public void init(List<FileBean> datas) {
        isSelected = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        helper.setText(R.id.file_list_name, item.name);

        /**
         *文字颜色
         */
        if (!(ApiConstants.PICTURE_DOWNLOAD_URL + item.url).equals(MusicPlayerHelper.getCurrentUrl())) {
            helper.setTextColor(R.id.file_list_name, Color.parseColor("#81868A"));
        } else {
            helper.setTextColor(R.id.file_list_name, Utils.getContext().getResources().getColor(R.color.colorPrimary));
        }

        /**
         * 勾选相关的相关操作
         */
        CheckBox checkBox = helper.getConvertView().findViewById(R.id.checkbox);

        RelativeLayout showLayout = helper.getConvertView().findViewById(R.id.show_layout);

        if (isEdit) {
            // The position is captured when the row is bound, so the tap toggles the map entry for
            // that index and then posts the whole map.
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
                    EventBus.getDefault().post(new FileClickEvent(isSelected));
                }
            });
        } else {
            helper.setVisible(R.id.checkbox, false, false);
            showLayout.setFocusable(false);
            showLayout.setClickable(false);

            // In normal mode a long-press opens FileSizePopup with the item's name and size, and
            // consumes the event by returning true.
            helper.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    FileSizePopup fileSizePopup = new FileSizePopup(mContext != null ? mContext : (Activity) v.getContext());
                    long size;
                    // The size may be held as a String or a Long; Long.decode accepts decimal,
                    // 0x-prefixed hex or leading-zero octal text, so "010" gives 8.
                    if (item.getSize() instanceof String) {
                        size = Long.decode((String) item.getSize());
                    } else {
                        size = (Long) item.getSize();
                    }
                    fileSizePopup.setNameAndSizeText(item.getName(), size);
                    fileSizePopup.showPopupWindow();
                    return true;
                }
            });
        }
        // Runs in both modes, so a recycled row's checkbox shows the map entry for the position it
        // is now bound to.
        checkBox.setChecked(isSelected.get(helper.getAdapterPosition()));

    }

    public void setCheckVisible() {
        isEdit = true;
        notifyDataSetChanged();
    }

    public void setCheckGone() {
        isEdit = false;
        // Leaving edit mode clears every selection, so earlier picks are not shown checked the
        // next time checkboxes appear.
        removeAll();
        notifyDataSetChanged();
    }

    public void removeAll() {
        if (data != null && data.size() != 0) {
            // Loops over the map's size rather than the list's, clearing each index, and posts the
            // cleared map once after the loop.
            for (int i = 0; i < isSelected.size(); i++) {
                isSelected.put(i, false);
                notifyDataSetChanged();
            }
            EventBus.getDefault().post(new FileClickEvent(isSelected));
        }

    }

    public void selectAll() {
        if (data != null && data.size() != 0) {
            for (int i = 0; i < isSelected.size(); i++) {
                isSelected.put(i, true);
            }
            notifyDataSetChanged();
            EventBus.getDefault().post(new FileClickEvent(isSelected));
        }
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }


    /**
     * Removes the item from the list; the later keys in the selection map move down one index with
     * their items.
     */
    @Override
    public void remove(int pos) {
        if (data != null) {
            data.remove(pos);
            // With three items and pos 1, the list shrinks to two, key 1 takes key 2's flag, and
            // the next line then drops key 2.
            for (int i = pos; i < data.size(); i++) {
                isSelected.put(i, isSelected.get(i + 1));
            }
            isSelected.remove(data.size());
            notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first index whose name equals the given name, or -1 when
     * nothing matches or the list is null.
     */
    public int findPosForName(String name) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                String fileName = data.get(i).getName();
                if (fileName.equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
