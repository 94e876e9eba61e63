/*
 * Lists music files in a RecyclerView under a pull-to-refresh layout and applies file operations
 * that arrive on EventBus. Each pull, and the automatic refresh started 10 ms after lazy init,
 * asks the injected presenter for the music list action. showFileList, showError and complete are
 * the view callbacks that install the adapter or the error view and end the refresh. Each
 * showFileList swaps in a new adapter and unregisters the old one from the bus. Every bus handler
 * does nothing until an adapter exists, and most act only on position 3 or a music type code.
 */
package com.obrilix.sagosim.ui.fragment.file;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.adapter.FileListShowAdapter;
import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.bean.FileBean;
import com.obrilix.sagosim.data.event.CancelShareEvent;
import com.obrilix.sagosim.data.event.DeleteEvent;
import com.obrilix.sagosim.data.event.DeleteSingleSuccessEvent;
import com.obrilix.sagosim.data.event.FileCancelSingleEvent;
import com.obrilix.sagosim.data.event.FileOpeEvent;
import com.obrilix.sagosim.data.event.FileSelectAllEvent;
import com.obrilix.sagosim.data.event.MusciRefreshEvent;
import com.obrilix.sagosim.data.event.ShareEvent;
import com.obrilix.sagosim.net.ApiConstants;
import com.obrilix.sagosim.ui.contract.MusicContract;
import com.obrilix.sagosim.ui.presenter.MusicPresenter;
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

public class MusicFragment extends BaseFragment<MusicPresenter> implements MusicContract.View, View.OnClickListener {


    @Bind(R.id.file_music_recycleview)
    public RecyclerView recyclerView;
    @Bind(R.id.ptr_video_refresh)
    public PtrClassicFrameLayout ptr_refresh;
    /**
     * Null until the first showFileList or showError; showFileList replaces it on every load, so
     * selection and check-box state last only as long as one load's adapter.
     */
    private FileListShowAdapter fileListShowAdapter;
    /**
     * Both placeholder views are inflated once in configViews and handed to whichever adapter is
     * current as its empty view.
     */
    private View emptyview;
    private View errorView;
    /**
     * Starts as an empty list so showError can build an adapter before any load succeeds;
     * afterwards it is the same list object the adapter was built on, and the presenter receives
     * it with the adapter's selection map.
     */
    private List<FileBean> filebeans = new ArrayList<>();
    String[] urls;

    public static Fragment newInstance() {
        return new MusicFragment();
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_music;
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected void configViews() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));

        // Passing the parent with attachToRoot false gives the views the parent's layout params
        // without adding them to it.
        emptyview = LayoutInflater.from(_mActivity).inflate(R.layout.music_empty_view, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(_mActivity).inflate(R.layout.music_error_view, (ViewGroup) recyclerView.getParent(), false);


        setSeekBarListener();

        ptr_refresh.disableWhenHorizontalMove(true);

        ptr_refresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Keeps the library's default test, which lets a pull start only when the content
                // cannot scroll further up.
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The header stays until refreshComplete runs, which showError, complete and the
                // non-empty branch of showFileList do.
                mPresenter.getFileListData(Constant.MUSIC_LIST_REQUEST_ACTION);

            }
        });

    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // autoRefresh drives the same onRefreshBegin as a manual pull, so the first load goes
        // through the presenter request above; it is posted 10 ms later through the layout's own
        // queue rather than called here.
        ptr_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr_refresh.autoRefresh();
            }
        }, 10);

    }


    @Override
    protected void initDatas() {
        // Registration here pairs with the unregister in onDestroyView; the @Subscribe methods
        // below receive nothing before it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // The adapter is unregistered here too, since showFileList only unregisters the one it
        // replaces.
        if (fileListShowAdapter != null) {
            EventBus.getDefault().unregister(fileListShowAdapter);
        }
        mPresenter.detachView();
        // Drops every pending message and callback on the base class handler, since a null token
        // matches all of them.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_play:
                mPresenter.onPlayPauseClick();
                break;
            case R.id.music_next:
                mPresenter.onNextClick();
                // The whole list is redrawn after moving to the next track.
                fileListShowAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAdapter(MusciRefreshEvent event) {
        // No adapter exists until the first showFileList or showError, so earlier events are dropped.
        if (fileListShowAdapter != null) {
            fileListShowAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void showFileList(List<FileBean> fileBean) {
        // Keeping the field on the same list as the adapter means positions in the adapter's
        // selection map index the list that is later passed to the presenter.
        filebeans = fileBean;
        if (fileListShowAdapter != null) {
            EventBus.getDefault().unregister(fileListShowAdapter);
        }
        fileListShowAdapter = new FileListShowAdapter(filebeans);
        fileListShowAdapter.setmContext(getActivity());
        if (fileBean.size() == 0) {
            fileListShowAdapter.setEmptyView(emptyview);
            recyclerView.setAdapter(fileListShowAdapter);
        } else {
            if (AppInfo.isMyIbox && AppInfo.fromShare) {
                fileListShowAdapter.setOnItemClickListener(null);
            }
            ptr_refresh.refreshComplete();
            recyclerView.setAdapter(fileListShowAdapter);
        }


    }

    @Override
    public void setPlayPauseButton(boolean isPlaying) {

    }

    @Override
    public boolean getPlayPauseStatus() {
        return false;
    }

    @Override
    public void startUpdateProgress() {

    }

    @Override
    public void setProgressMax(int max) {

    }

    /**
     * Prefixes ApiConstants.PICTURE_DOWNLOAD_URL to each bean's url, keeping list order; for two
     * beans with urls a and b the array holds the prefix plus a, then the prefix plus b, and an
     * empty list gives an empty array.
     */
    private void getUrls(List<FileBean> fileBeans) {
        urls = new String[fileBeans.size()];
        for (int i = 0; i < fileBeans.size(); i++) {
            String url = ApiConstants.PICTURE_DOWNLOAD_URL + fileBeans.get(i).getUrl();
            urls[i] = url;
        }
    }

    @Override
    public void showError(String msg) {
        // Without an adapter from an earlier load, an empty one is put on the list to show the
        // error view.
        if (fileListShowAdapter == null) {
            fileListShowAdapter = new FileListShowAdapter(filebeans);
            recyclerView.setAdapter(fileListShowAdapter);
        }
        // The error view replaces the empty view on either the new or the earlier adapter.
        fileListShowAdapter.setEmptyView(errorView);
        ptr_refresh.refreshComplete();

    }

    @Override
    public void complete() {
        // ptr_refresh is null after the ViewBinder unbinds, so a late call is ignored.
        if (ptr_refresh != null) {
            ptr_refresh.refreshComplete();
        }
    }


    private void setSeekBarListener() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAll(FileSelectAllEvent event) {
        // Only position 3 is handled: select true marks every item, and false clears the
        // selection.
        int position = event.position;
        boolean select = event.select;
        if (position == 3 && fileListShowAdapter != null) {
            if (select) {
                fileListShowAdapter.selectAll();
            } else {
                fileListShowAdapter.removeAll();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void opeFile(FileOpeEvent event) {
        int position = event.position;
        boolean edit = event.edit;
        if (position == 3 && fileListShowAdapter != null) {
            if (edit) {
                fileListShowAdapter.setCheckVisible();
            } else {
                fileListShowAdapter.setCheckGone();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeleteEvent event) {
        int pos = event.position;
        if (pos == 3 && fileListShowAdapter != null) {
            HashMap<Integer, Boolean> isSelected = fileListShowAdapter.getIsSelected();
            // The presenter gets the Integer-keyed selection map together with filebeans, the list
            // those positions index.
            mPresenter.delete(isSelected, filebeans);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSingleMessage(DeleteSingleSuccessEvent event) {
        if (event.type == Constant.MUSIC_DELETE_TYPE && fileListShowAdapter != null) {
            int pos = fileListShowAdapter.findPosForName(event.name);
            // -1: the name is not in this list, and nothing changes.
            if (pos == -1) return;
            // After a removal the check boxes are hidden and the selection is cleared because
            // later rows shift up: with row 5 selected, removing row 2 moves that item to row 4,
            // so a kept entry for 5 would point at a different file.
            fileListShowAdapter.remove(pos);
            fileListShowAdapter.setCheckGone();
            fileListShowAdapter.removeAll();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void share(ShareEvent event) {
        int pos = event.position;
        if (pos == 3 && fileListShowAdapter != null) {
            HashMap<Integer, Boolean> isSelected = fileListShowAdapter.getIsSelected();
            mPresenter.share(isSelected, filebeans);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelShare(CancelShareEvent event) {
        int pos = event.position;
        if (pos == 3 && fileListShowAdapter != null) {
            HashMap<Integer, Boolean> isSelected = fileListShowAdapter.getIsSelected();
            mPresenter.cancelShare(isSelected, filebeans);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelShareSingleMessage(FileCancelSingleEvent event) {
        // Unlike deleteSingleMessage, this compares the type with equals against the music share
        // constant; a name not found returns at -1 in the same way.
        if (Constant.MUSIC_SHARE_LIST_REQUEST_TYPE.equals(event.type) && fileListShowAdapter != null) {
            int pos = fileListShowAdapter.findPosForName(event.name);
            if (pos == -1) return;
            fileListShowAdapter.remove(pos);
            fileListShowAdapter.setCheckGone();
            fileListShowAdapter.removeAll();
        }

    }

}
