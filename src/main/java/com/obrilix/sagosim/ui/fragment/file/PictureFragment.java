/*
 * Shows pictures from the injected presenter in a grid under a pull-to-refresh layout, with an
 * EmptyLayout covering null, empty and failed loads. A tap stores the loaded list in StaticData
 * and posts a FileStartBrotherEvent carrying a PictureDetailFragment for the tapped position; a
 * long press shows the picture's name and size in a popup. In edit mode a drag across the grid
 * calls setCheckVisible on each cell in the range between the pressed and current positions. Bus
 * handlers act only on position 0 or the picture type codes, and only once an adapter exists.
 */
package com.obrilix.sagosim.ui.fragment.file;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.blankj.utilcode.utils.LogUtils;
import com.obrilix.sagosim.App.StaticData;
import com.obrilix.sagosim.adapter.PictureAdapter;
import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.bean.PictureBeanData;
import com.obrilix.sagosim.data.event.CancelShareEvent;
import com.obrilix.sagosim.data.event.DeleteEvent;
import com.obrilix.sagosim.data.event.DeleteSingleSuccessEvent;
import com.obrilix.sagosim.data.event.DownloadEvent;
import com.obrilix.sagosim.data.event.FileCancelSingleEvent;
import com.obrilix.sagosim.data.event.FileOpeEvent;
import com.obrilix.sagosim.data.event.FileSelectAllEvent;
import com.obrilix.sagosim.data.event.FileStartBrotherEvent;
import com.obrilix.sagosim.data.event.ShareEvent;
import com.obrilix.sagosim.ui.contract.PictureContract;
import com.obrilix.sagosim.ui.presenter.PicturePresenter;
import com.obrilix.sagosim.widget.EmptyLayout;
import com.obrilix.sagosim.widget.ScrollGridView;
import com.obrilix.sagosim.widget.popupwindow.FileSizePopup;
import com.obrilix.tencent.sagosim.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureFragment extends BaseFragment<PicturePresenter> implements PictureContract.View,  AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    @Bind(R.id.file_picture_gridview)
    public ScrollGridView gridview;
    @Bind(R.id.ptr_picture_refresh)
    public PtrClassicFrameLayout ptr_refresh;
    @Bind(R.id.empty_layout)
    public EmptyLayout emptyLayout;
    @Bind(R.id.container)
    public LinearLayout container;
    /**
     * Null until the first non-empty result; a null or empty result leaves this list and the
     * adapter from the previous load in place, so taps and bus actions still use them.
     */
    private List<PictureBeanData> filebeans;
    /**
     * Rebuilt on each non-empty load, which drops earlier check state; the handlers below do
     * nothing while it is null.
     */
    private PictureAdapter adapter;

    public static Fragment newInstance() {
        return new PictureFragment();
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_picture;
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected void configViews() {
        ptr_refresh.disableWhenHorizontalMove(true);
        // Each pull, and the autoRefresh posted from onLazyInitView, ends in this picture list
        // request; refreshComplete in showFileList or showError dismisses the header.
        ptr_refresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.getFileListData(Constant.PICTURE_LIST_REQUEST_ACTION);
            }
        });

        gridview.setOnItemClickListener(this);
        gridview.setOnItemLongClickListener(this);
        // Drag selection: the grid reports the pressed and current cell positions, and if either
        // is -1 nothing is updated.
        gridview.setOnScrollPositionListener(new ScrollGridView.OnScrollPositionListener() {
            @Override
            public void onScrollPosition(int downPos, int movePos) {
                LogUtils.v("mpvepos" + movePos);
                if (movePos != -1 && downPos != -1) {
                    // Dragging forward includes both ends: down 2, move 5 checks 2, 3, 4 and 5.
                    // Dragging back stops before the pressed cell: down 5, move 2 checks 2, 3 and
                    // 4.
                    if (movePos >= downPos) {
                        for (int i = downPos; i <= movePos; i++) {
                            adapter.setCheckVisible(i);
                        }
                    } else {
                        for (int i = movePos; i < downPos; i++) {
                            adapter.setCheckVisible(i);
                        }
                    }
                }
            }
        });


    }


    @Override
    protected void initDatas() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // A list result or error after this would reach the unbound views.
        mPresenter.detachView();
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Posted on the base class handler rather than on the layout, so the
        // removeCallbacksAndMessages in onDestroyView cancels it if the view goes away within the
        // 10 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr_refresh.autoRefresh();
            }
        }, 10);
    }


    @Override
    public void showFileList(List<PictureBeanData> fileBean) {
        // Null and empty lists take the same branch: the EmptyLayout is shown with LOAD_EMPTY and
        // the refresh ends.
        if (fileBean == null || fileBean.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setStatusType(EmptyLayout.LOAD_EMPTY);
            ptr_refresh.refreshComplete();
        } else {
            emptyLayout.setVisibility(View.GONE);
            filebeans = fileBean;
            adapter = new PictureAdapter(fileBean);
            gridview.setAdapter(adapter);
            ptr_refresh.refreshComplete();

        }


    }

    @Override
    public void showPhoto(@NonNull ArrayList<String> photoAddress, @NonNull ArrayList<Rect> originViewBounds, int curSelectedPos) {

    }


    @Override
    public void showError(String msg) {
            // ptr_refresh is null after unbind, hence the check.
            if (ptr_refresh != null){
                ptr_refresh.refreshComplete();
            }
            // An error shows the same LOAD_EMPTY state as an empty result.
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setStatusType(EmptyLayout.LOAD_EMPTY);
    }

    @Override
    public void complete() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps before any non-empty load do nothing.
        if (filebeans == null || filebeans.size() == 0) return;
        // The whole list goes into StaticData, the tapped position goes to
        // PictureDetailFragment.newInstance, and the event carries the new fragment.
        StaticData.setFilebeans(filebeans);
        EventBus.getDefault().post(new FileStartBrotherEvent(PictureDetailFragment.newInstance(position)));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void download(DownloadEvent event) {
        int pos = event.position;
        // Only position 0 is handled; the presenter gets the adapter's Integer-keyed selection map
        // with filebeans, the list those positions index.
        if (pos == 0 && adapter != null) {
            HashMap<Integer, Boolean> isSelected = adapter.getIsSelected();
            mPresenter.download(isSelected, filebeans);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeleteEvent event) {
        int pos = event.position;
        if (pos == 0 && adapter != null) {
            HashMap<Integer, Boolean> isSelected = adapter.getIsSelected();
            mPresenter.delete(isSelected, filebeans);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void share(ShareEvent event) {
        int pos = event.position;
        if (pos == 0 && adapter != null) {
            HashMap<Integer, Boolean> isSelected = adapter.getIsSelected();
            mPresenter.share(isSelected, filebeans);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelShare(CancelShareEvent event) {
        int pos = event.position;
        if (pos == 0 && adapter != null) {
            HashMap<Integer, Boolean> isSelected = adapter.getIsSelected();
            mPresenter.cancelShare(isSelected, filebeans);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void opeFile(FileOpeEvent event) {
        int position = event.position;
        boolean edit = event.edit;
        // Entering edit mode disables pull-to-refresh so drags select cells instead of starting a
        // reload, turns on the grid's scroll flag and shows check boxes; leaving edit mode
        // reverses all three.
        if (position == 0 && adapter != null) {
            if (edit) {
                gridview.setScrollEnable(true);
                ptr_refresh.setEnabled(false);
                adapter.setCheckVisible();
            } else {
                ptr_refresh.setEnabled(true);
                gridview.setScrollEnable(false);
                adapter.setCheckGone();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAll(FileSelectAllEvent event) {
        int position = event.position;
        boolean select = event.select;
        // select true marks every picture, and false clears the selection.
        if (position == 0 && adapter != null) {
            if (select) {
                adapter.selectAll();
            } else {
                adapter.removeAll();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSingleMessage(DeleteSingleSuccessEvent event) {
        if (event.type == Constant.IMAGE_DELETE_TYPE && adapter != null) {
            int pos = adapter.findPosForName(event.name);
            // -1: the name is not in this grid, and nothing changes.
            if (pos == -1) return;
            // After a removal the check boxes are hidden and the selection is cleared because
            // later cells shift down by one: with cell 6 selected, removing cell 1 moves that
            // picture to cell 5.
            adapter.remove(pos);
            adapter.setCheckGone();
            adapter.removeAll();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelShareSingleMessage(FileCancelSingleEvent event) {
        // Same steps for a cancelled share, matched with equals on the picture share type.
        if (Constant.PICTURE_SHARE_LIST_REQUEST_TYPE.equals(event.type) && adapter != null) {
            int pos = adapter.findPosForName(event.name);
            if (pos == -1) return;
            adapter.remove(pos);
            adapter.setCheckGone();
            adapter.removeAll();
        }

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (filebeans == null || filebeans.size() == 0) return false;
        PictureBeanData bean = filebeans.get(position);
        FileSizePopup sizePopup = new FileSizePopup(getActivity());

        // size may arrive either as a numeric string or as a Long
        if (bean.getSize() instanceof String){
            // Long.decode reads decimal, 0x hex and leading-zero octal text, so 2048 gives 2048
            // while 010 gives 8; text that is not a number throws NumberFormatException.
            sizePopup.setNameAndSizeText(bean.getName(),Long.decode((String) bean.getSize()));
        }else {
            // Any other non-null type fails this cast with ClassCastException.
            sizePopup.setNameAndSizeText(bean.getName(),(Long) bean.getSize());
        }
        sizePopup.showPopupWindow();
        return true;
    }
}
