/*
 * Binds music file rows (name, artist, duration) and starts, pauses or resumes playback through
 * MusicPlayerHelper when a row or its icon is tapped. Player state comes back as MusicStatusEvent
 * on the main thread. The adapter stores that state and redraws the seek bar and icon of the row
 * whose full URL matches the player's current URL, capturing those views during binding. In edit
 * mode, row taps flip entries in isSelected instead of playing, and every change posts a
 * FileClickEvent carrying the whole map.
 */
package com.obrilix.sagosim.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.data.bean.FileBean;
import com.obrilix.sagosim.data.event.FileClickEvent;
import com.obrilix.sagosim.data.event.MusicStatusEvent;
import com.obrilix.sagosim.helper.MusicPlayerHelper;
import com.obrilix.sagosim.net.ApiConstants;
import com.obrilix.sagosim.widget.popupwindow.FileSizePopup;
import com.obrilix.tencent.sagosim.R;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Adapter for music file rows. Selection is kept per row index in isSelected, and the adapter
 * registers with EventBus on construction; its owner unregisters it when done with it.
 */
public class FileListShowAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    /**
     * The list handed to the superclass, read again here to build play URLs and to find names.
     */
    private final List<FileBean> data;
    /**
     * Stays null until init runs, and the constructor only calls init for a non-empty list.
     */
    private HashMap<Integer, Boolean> isSelected;
    boolean isEdit;
    Handler handler = new Handler();
    private Activity mContext;
    private boolean isPlaying;
    /**
     * Index of the track the player reports, -1 until the first MusicStatusEvent arrives; compared
     * against each row's bound index to decide between play and pause.
     */
    private int currentPosition = -1;
    /**
     * The seek bar and icon of the playing row, captured in convert so status events can update
     * them without a rebind.
     */
    private ProgressBar seekBar;
    private long musicPosition;
    private long musicDuration;
    private ImageView image;

    /**
     * Registers with EventBus before the early return, so an adapter built from an empty list
     * still receives status events.
     */
    public FileListShowAdapter(List<FileBean> data) {
        super(R.layout.file_list_item, data);
        EventBus.getDefault().register(this);
        this.data = data;
        if (data == null || data.size() == 0) {
            return;
        }
        init(data);
    }

    /**
     * Gives every index from 0 to size-1 an unselected entry; later code reads
     * isSelected.get(index) as a boolean, so each bound row needs a key here.
     */
    public void init(List<FileBean> data) {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMusicStatus(MusicStatusEvent event){
        long duration = event.duration;
        long position = event.position;
        musicPosition = position;
        musicDuration = duration;
        this.currentPosition = event.currentPosition;

        this.isPlaying = event.isPlaying;

        if (seekBar !=null){
            seekBar.setProgress((int) (((position *1.0f)/duration) * seekBar.getMax()));
        }

        if (image != null){
            if (isPlaying){
                image.setImageResource(R.mipmap.man_music_pause);
            } else {
                image.setImageResource(R.mipmap.man_music_play);
            }
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, FileBean item) {
        // The row index is captured at bind time and used by the click listeners below, so a
        // notifyDataSetChanged is needed after any reordering.
        final int i = helper.getAdapterPosition();
        helper.setText(R.id.file_list_name, item.name);
        helper.setText(R.id.music_list_player,item.artist==null?"":item.artist);
        helper.setText(R.id.music_time,item.duration == null? "":item.duration);

        String currentUrl = MusicPlayerHelper.getCurrentUrl();
        // Builds the URL with the same prefix getUrls uses, so only the row the player is actually
        // on shows the seek bar.
        if (!(ApiConstants.PICTURE_DOWNLOAD_URL + item.url).equals(currentUrl)){
            helper.setVisible(R.id.music_seekbar,false);
            helper.setImageResource(R.id.image,R.mipmap.man_music_play);

        } else {
            if (isPlaying){
                helper.setImageResource(R.id.image,R.mipmap.man_music_pause);

            } else {

                helper.setImageResource(R.id.image,R.mipmap.man_music_play);
            }
            helper.setVisible(R.id.music_seekbar,true);
            // Views from the playing row are kept so the next status event can move its bar and
            // swap its icon.
            seekBar = helper.getConvertView().findViewById(R.id.music_seekbar);
            image = helper.getConvertView().findViewById(R.id.image);

        }



        final CheckBox checkBox = helper.getConvertView().findViewById(R.id.checkbox);
        RelativeLayout showLayout = helper.getConvertView().findViewById(R.id.show_layout);
        ImageView imageView = helper.getConvertView().findViewById(R.id.image);
        LinearLayout layout = helper.getConvertView().findViewById(R.id.layout);
        // A tap on another row's icon plays the whole list from that index and rebinds everything
        // to move the seek bar. A tap on the current row swaps the icon based on the state before
        // pause() is called.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i != currentPosition){
                    String[] urls = getUrls(data);
                    MusicPlayerHelper.play(urls, i);
                    FileListShowAdapter.this.notifyDataSetChanged();
                }else {
                    if(MusicPlayerHelper.isPlaying()){
                        helper.setImageResource(R.id.image,R.mipmap.man_music_play);
                    } else {
                        helper.setImageResource(R.id.image,R.mipmap.man_music_pause);
                    }
                    MusicPlayerHelper.pause();
                }
            }
        });
        // A tap on the row body pauses the current track or plays from this index. Unlike the
        // icon, it does not change the icon itself and leaves that to the next status event.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i == currentPosition){
                    MusicPlayerHelper.pause();
                }else {
                    String[] urls = getUrls(data);
                    MusicPlayerHelper.play(urls, i);
                    FileListShowAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // Edit mode drops both play listeners and makes the whole row a selection toggle. It posts
        // the full map after each change so listeners can count selected rows.
        if (isEdit) {
            imageView.setOnClickListener(null);
            layout.setOnClickListener(null);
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
            // In this combination of AppInfo flags, both play listeners are removed and the
            // checkbox visibility and showLayout are not touched here.
            if (AppInfo.isMyIbox && AppInfo.fromShare){
                imageView.setOnClickListener(null);
                layout.setOnClickListener(null);
            }
            else {
                imageView.setClickable(true);
                layout.setClickable(true);
                helper.setVisible(R.id.checkbox, false, false);
                showLayout.setFocusable(false);
                showLayout.setClickable(false);
            }

            helper.setOnLongClickListener(R.id.layout, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    FileSizePopup fileSizePopup = new FileSizePopup(mContext);
                    long  size = 0;
                    // Size may arrive as a String or a number. Long.decode accepts hex and octal
                    // prefixes, so "0x10" gives 16 and "010" gives 8, and a non-numeric string
                    // throws NumberFormatException.
                    if (item.getSize() instanceof String){
                        size = Long.decode((String) item.getSize());

                    } else {
                        size = (long) item.getSize();
                    }
                    fileSizePopup.setNameAndSizeText(item.getName(),size);
                    fileSizePopup.showPopupWindow();
                    return true;
                }
            });
        }
        // Sets the check state from the map on every bind, so a recycled row never keeps another
        // row's tick.
        checkBox.setChecked(isSelected.get(helper.getAdapterPosition()));
    }

    /**
     * Index i of the result matches row i, so MusicPlayerHelper.play(urls, i) starts on the tapped
     * row.
     */
    private String[] getUrls(List<FileBean> fileBeans){
        String[] urls = new String[fileBeans.size()];
        for (int i = 0;i<fileBeans.size();i++){
            String url = ApiConstants.PICTURE_DOWNLOAD_URL + fileBeans.get(i).getUrl();
            urls[i] = url;
        }
        return urls;
    }
    public void setCheckVisible() {
        isEdit = true;
        this.notifyDataSetChanged();
    }

    /**
     * Leaving edit mode clears every selection and, through removeAll, posts the cleared map.
     */
    public void setCheckGone() {
        isEdit = false;
        removeAll();
        this.notifyDataSetChanged();
    }

    /**
     * Only indexes already present in isSelected are reset, and the map is posted once at the end.
     */
    public void removeAll() {
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < isSelected.size(); i++) {
            isSelected.put(i, false);
            this.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new FileClickEvent(isSelected));
    }

    /**
     * Marks every key present in isSelected, then rebinds and posts the map once.
     */
    public void selectAll() {
        if (data == null || data.size() == 0) {
            return;
        }
        for (int i = 0; i < isSelected.size(); i++) {
            isSelected.put(i, true);
        }
        this.notifyDataSetChanged();
        EventBus.getDefault().post(new FileClickEvent(isSelected));
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    // Returns -1 when no entry has the given name
    public int findPosForName(String name){
        for (int position = 0; position < data.size(); position++) {

            String fileName = data.get(position).getName();
            if (fileName.equals(name)){
                return position;
            }
        }
        return -1;
    }

    /**
     * The later keys of isSelected move down one index with their items.
     */
    @Override
    public void remove(int pos) {
        super.remove(pos);
        for (int i = pos; i < data.size(); i++) {
            isSelected.put(i, isSelected.get(i + 1));
        }
        isSelected.remove(data.size());
    }

    /**
     * Must be set before a long press, since the size popup is built with this Activity.
     */
    public void setmContext(Activity mContext) {
        this.mContext = mContext;
    }
}
