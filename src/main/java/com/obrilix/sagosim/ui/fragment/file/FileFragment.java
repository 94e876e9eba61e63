/*
 * Lists files in a pull-to-refresh RecyclerView and passes list operations to a FilePresenter. A
 * refresh, started by pulling or automatically shortly after lazy init, asks the presenter for the
 * list, which replies through showFileList or showError; both end the refresh animation. Edit,
 * select-all, delete, share and cancel-share requests arrive as bus events and are acted on only
 * when their position is 2. Delete, share and cancel-share hand the adapter's selection map and
 * the last received list to the presenter. Success events for a single delete or cancel-share
 * remove the matching row by name.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.adapter.FileListAdapter;
import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.bean.FileBean;
import com.obrilix.sagosim.data.event.CancelShareEvent;
import com.obrilix.sagosim.data.event.DeleteEvent;
import com.obrilix.sagosim.data.event.DeleteSingleSuccessEvent;
import com.obrilix.sagosim.data.event.FileCancelSingleEvent;
import com.obrilix.sagosim.data.event.FileOpeEvent;
import com.obrilix.sagosim.data.event.FileSelectAllEvent;
import com.obrilix.sagosim.data.event.ShareEvent;
import com.obrilix.sagosim.ui.contract.FileContract;
import com.obrilix.sagosim.ui.presenter.FilePresenter;
import com.obrilix.sagosim.util.FileFragmentUtils;
import com.obrilix.sagosim.util.HashMapUtils;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.sagosim.widget.DividerItemDecoration;
import com.obrilix.tencent.sagosim.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FileFragment extends BaseFragment<FilePresenter> implements FileContract.View {
    @Bind(R.id.ptr_video_refresh)
    public PtrClassicFrameLayout ptr_refresh;
    @Bind(R.id.file_vedio_recycleview)
    public RecyclerView recyclerView;

    /**
     * A new adapter replaces this one on every showFileList, so selection state held by the
     * adapter does not survive a refresh.
     */
    private FileListAdapter fileListShowAdapter;
    private View emptyview;
    private View errorView;
    /**
     * The list last passed to showFileList; delete, share and cancelShare send it with the
     * selection map, and it stays null until a first list arrives.
     */
    private List<FileBean> filebeans;
    private List<Integer> deleteValues;

    public static Fragment newInstance() {
        return new FileFragment();
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_file;
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected void configViews() {
        // An adapter with a null list is set first so the RecyclerView has one before any data;
        // showFileList swaps in a new one.
        fileListShowAdapter = new FileListAdapter(null, getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(fileListShowAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1,true));
//         加载空布局、错误布局
        emptyview = LayoutInflater.from(_mActivity).inflate(R.layout.music_empty_view, (ViewGroup) recyclerView.getParent(), false);
        // Both views are inflated against the list's parent without attaching, so an adapter can
        // later take them as its empty view.
        errorView = LayoutInflater.from(_mActivity).inflate(R.layout.music_error_view, (ViewGroup) recyclerView.getParent(), false);

        ptr_refresh.disableWhenHorizontalMove(true);
        ptr_refresh.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The refresh indicator keeps running until showFileList or showError calls
                // refreshComplete.
                mPresenter.getFileListData(Constant.FILE_LIST_REQUEST_ACTION);
            }
        });

    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // autoRefresh runs from the message queue 10 ms later and starts onRefreshBegin, which
        // makes the first list request.
        ptr_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr_refresh.autoRefresh();
            }
        },10);

    }

    @Override
    protected void initDatas() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Events stop reaching this fragment once its views are destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every pending callback and message on mHandler is dropped, then the presenter is
        // detached if injection set it.
        mHandler.removeCallbacksAndMessages(null);
        if (mPresenter != null) mPresenter.detachView();
    }

    @Override
    public void showError(String msg) {
        // An error that arrives while the adapter or refresh layout is null is ignored.
        if (fileListShowAdapter != null&&ptr_refresh!=null) {
            fileListShowAdapter.setEmptyView(errorView);
            ptr_refresh.refreshComplete();
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showFileList(final List<FileBean> fileBeans) {
        // An empty list shows emptyview; a non-empty one gets a click listener unless
        // AppInfo.isMyIbox and AppInfo.fromShare are both true, in which case rows do nothing on
        // click.
        filebeans = fileBeans;
        fileListShowAdapter = new FileListAdapter(filebeans,getActivity());
        if (fileBeans.size() == 0) {
            fileListShowAdapter.setEmptyView(emptyview);
            recyclerView.setAdapter(fileListShowAdapter);
            ptr_refresh.refreshComplete();
        } else {
            if (AppInfo.isMyIbox && AppInfo.fromShare) {
                fileListShowAdapter.setOnItemClickListener(null);
            } else {
                fileListShowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        String url = fileBeans.get(position).getUrl();
                        String name = fileBeans.get(position).getName();
                        // Long.decode accepts decimal, 0x or # hex and leading-zero octal text, so
                        // "0x400" gives 1024; a size that is not such a String throws here.
                        long size = Long.decode((String) fileBeans.get(position).getSize());
                        // Rows without a url are ignored; otherwise the presenter gets the url,
                        // name and decoded size to download.
                        if (url != null) {
                            mPresenter.downloadFile(url, name, size);
                        }
                    }
                });
            }
            recyclerView.setAdapter(fileListShowAdapter);
            ptr_refresh.refreshComplete();
        }

    }

    @Override
    public void showOpenFile(final File file) {
        // A null file means the file could not be opened; the toast goes through runOnUiThread so
        // it shows on the main thread whichever thread calls this.
        if (file == null) {
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortSafe(R.string.open_file_fail);
                }
            });
        }else {
            FileFragmentUtils.openFile(file,file.getName());
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAll(FileSelectAllEvent o){
        int position = o.position;
        boolean select = o.select;
        // Events with any position other than 2 are ignored.
        if (position==2){
            if (select){
                fileListShowAdapter.selectAll();
            }else {
                fileListShowAdapter.removeAll();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void opeFile(FileOpeEvent o){
        int position = o.position;
        boolean edit = o.edit;
        if (position==2){
            if (fileListShowAdapter==null){
                return;
            }
            if (edit){
                fileListShowAdapter.setCheckVisible();
            }else {
                fileListShowAdapter.setCheckGone();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeleteEvent o){
        if (o.position==2){
            if (fileListShowAdapter==null){
                return;
            }
            // The map is keyed by adapter position, so those positions must still line up with
            // filebeans, the list the current adapter was built from.
            HashMap<Integer, Boolean> isSelected = fileListShowAdapter.getIsSelected();
            mPresenter.delete(isSelected,filebeans);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void share(ShareEvent o){
        if (o.position==2){
            if (fileListShowAdapter==null){
                return;
            }
            HashMap<Integer, Boolean> isSelected = fileListShowAdapter.getIsSelected();
            mPresenter.share(isSelected,filebeans);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelShare(CancelShareEvent o){
        if (o.position==2){
            if (fileListShowAdapter==null){
                return;
            }
            HashMap<Integer, Boolean> isSelected = fileListShowAdapter.getIsSelected();
            mPresenter.cancelShare(isSelected,filebeans);
        }
    }
    /**
     * deleteValues receives the keys HashMapUtils returns for true, sorted in ascending order.
     */
    public void getSelectedValues(HashMap<Integer, Boolean> isSelected) {
        HashMapUtils hashMapUtils = new HashMapUtils(isSelected);
        deleteValues = hashMapUtils.getKeys(true);
        Collections.sort(deleteValues);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSingleMessage(DeleteSingleSuccessEvent o) {
        if (fileListShowAdapter!=null){
            // A result of -1 means no row has that name and nothing changes; otherwise the row is
            // removed, then the same calls used to leave edit mode and clear select-all reset the
            // list.
            int pos = fileListShowAdapter.findPosForName(o.name);
            if (pos!=-1){
                // 删除该项
                fileListShowAdapter.remove(pos);
                fileListShowAdapter.setCheckGone();
                fileListShowAdapter.removeAll();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelShareSingleMessage(FileCancelSingleEvent o) {
        // Only cancel-share events of the share-list type are handled; with the constant on the
        // left, a null type simply fails the check.
        if (Constant.FILE_SHARE_LIST_REQUEST_TYPE.equals(o.type)&&fileListShowAdapter!=null){
            int pos = fileListShowAdapter.findPosForName(o.name);
            if (pos!=-1){
                // 删除该项
                fileListShowAdapter.remove(pos);
                fileListShowAdapter.setCheckGone();
                fileListShowAdapter.removeAll();
            }
        }
    }
}
