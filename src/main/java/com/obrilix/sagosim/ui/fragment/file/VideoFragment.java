/*
 * Shows the cloud drive's video list in a pull-to-refresh recycler view and reacts to bulk-edit
 * events. A pull, or the automatic refresh on lazy init, asks the presenter for the list. The
 * presenter answers through showFileList or showError, and both end the refresh animation. Each
 * showFileList builds a new adapter, so the adapter and filebeans always describe the latest
 * result. Event bus handlers are live from initDatas until onDestroyView. They forward the
 * adapter's selection map with filebeans to the presenter, or remove a single row by name after a
 * delete or unshare succeeds.
 */
package com.obrilix.sagosim.ui.fragment.file;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.adapter.VideoListAdapter;
import com.obrilix.sagosim.base.BaseFragment;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.data.bean.FileBean;
import com.obrilix.sagosim.data.bean.VideoInfo;
import com.obrilix.sagosim.data.event.CancelShareEvent;
import com.obrilix.sagosim.data.event.DeleteEvent;
import com.obrilix.sagosim.data.event.DeleteSingleSuccessEvent;
import com.obrilix.sagosim.data.event.FileCancelSingleEvent;
import com.obrilix.sagosim.data.event.FileOpeEvent;
import com.obrilix.sagosim.data.event.FileSelectAllEvent;
import com.obrilix.sagosim.data.event.ShareEvent;
import com.obrilix.sagosim.net.ApiConstants;
import com.obrilix.sagosim.ui.activity.AdvancedPlayActivity;
import com.obrilix.sagosim.ui.contract.VideoContract;
import com.obrilix.sagosim.ui.presenter.VideoPresenter;
import com.obrilix.sagosim.util.HashMapUtils;
import com.obrilix.sagosim.widget.DividerItemDecoration;
import com.obrilix.tencent.sagosim.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云盘 视频类别
 */
public class VideoFragment extends BaseFragment<VideoPresenter> implements VideoContract.View  {
    /**
     * Assigned directly by the view binder after inflation, which is why it is public.
     */
    @Bind(R.id.file_vedio_recycleview)
    public RecyclerView recyclerView;
    /**
     * Replaced on every showFileList; the instance created in configViews holds no data.
     */
    private VideoListAdapter fileListShowAdapter;
    /**
     * Latest list from the presenter; row indices from the adapter's selection map are passed to
     * the presenter together with this list.
     */
    private List<FileBean> filebeans;
    @Bind(R.id.ptr_video_refresh)
    public PtrClassicFrameLayout ptr_refresh;
    /**
     * Inflated once in configViews and reused as the adapter's empty view whenever a result has no
     * items.
     */
    private View emptyview;
    /**
     * Used as the adapter's empty view after a load error.
     */
    private View errorView;
    /**
     * Filled by getSelectedValues with the selected indices in ascending order.
     */
    private List<Integer> deleteValues;


    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the presenter and dropping every pending callback and message on mHandler
        // keeps late results from reaching a destroyed fragment.
        mPresenter.detachView();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected void configViews() {
        // Horizontal drags do not start a pull-to-refresh.
        ptr_refresh.disableWhenHorizontalMove(true);
        ptr_refresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull, including autoRefresh, requests the video list; the header stays
                // open until showFileList or showError calls refreshComplete.
                mPresenter.getFileListData(Constant.VIDEO_LIST_REQUEST_ACTION);
            }
        });
        // Placeholder adapter with no data, so the recycler view has an adapter before the first
        // response; its click listener does nothing.
        fileListShowAdapter = new VideoListAdapter(null, getActivity());
        fileListShowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        recyclerView.setAdapter(fileListShowAdapter);
        recyclerView.addItemDecoration(new
                DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, true));
        // The parent is passed only for layout params; attachToRoot false keeps the view detached
        // until the adapter uses it as its empty view.
        emptyview = LayoutInflater.from(_mActivity).inflate(R.layout.music_empty_view, (ViewGroup) recyclerView.getParent(), false);
        errorView = LayoutInflater.from(_mActivity).inflate(R.layout.music_error_view, (ViewGroup) recyclerView.getParent(), false);
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // autoRefresh is posted to the layout's queue with a 10 ms delay; it opens the header and
        // fires onRefreshBegin, which starts the load.
        ptr_refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr_refresh.autoRefresh();
            }
        }, 10);
    }

    @Override
    protected void initDatas() {
        // Registered here and unregistered in onDestroyView, so the subscriber methods below run
        // only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showError(String msg) {
        // Shows the error view and ends the refresh; it does nothing if the adapter or the refresh
        // layout is gone, and msg is never displayed.
        if (fileListShowAdapter != null) {
            if (ptr_refresh != null) {
                fileListShowAdapter.setEmptyView(errorView);
                ptr_refresh.refreshComplete();
            }
        }
    }

    @Override
    public void complete() {

    }

    /**
     * A null or empty list shows emptyview. Otherwise tapping a row opens the player, unless
     * isMyIbox and fromShare are both true, in which case clicks are disabled. Both branches set
     * the new adapter and end the refresh.
     */
    @Override
    public void showFileList(final List<FileBean> fileBeans) {
        //加载数据
        filebeans = fileBeans;
        fileListShowAdapter = new VideoListAdapter(filebeans, getActivity());
        if (fileBeans == null || fileBeans.size() == 0) {
            fileListShowAdapter.setEmptyView(emptyview);
            recyclerView.setAdapter(fileListShowAdapter);
            ptr_refresh.refreshComplete();
        } else {
            if (AppInfo.isMyIbox && AppInfo.fromShare) {
                //分享界面 不准触发
                fileListShowAdapter.setOnItemClickListener(null);
            } else {
                fileListShowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The player URL is the download base followed by the file's url; for
                        // example, base B and url "v.mp4" give "Bv.mp4". The same title and URL go
                        // into both the extras and the VideoInfo.
                        VideoInfo videoInfo = new VideoInfo(filebeans.get(position).getName(),
                                ApiConstants.PICTURE_DOWNLOAD_URL + fileBeans.get(position).getUrl());
                        Intent intent = new Intent(_mActivity, AdvancedPlayActivity.class);
                        intent.putExtra("title", fileBeans.get(position).getName());
                        intent.putExtra("url", ApiConstants.PICTURE_DOWNLOAD_URL + fileBeans.get(position).getUrl());
                        intent.putExtra("videoInfo", videoInfo);
                        startActivity(intent);
                    }
                });
            }
            recyclerView.setAdapter(fileListShowAdapter);
            ptr_refresh.refreshComplete();

        }

    }

    private void jumpToVideo(Intent intent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectAll(FileSelectAllEvent event) {
        // Only events with position 1 are handled; select true marks every row, and false clears
        // all marks.
        int position = event.position;
        boolean select = event.select;
        if (position == 1) {
            if (select) {
                fileListShowAdapter.selectAll();
            } else {
                fileListShowAdapter.removeAll();
            }
        }
    }

    /**
     * 打开或编辑文件按钮被触发
     *
     * @param event FileOpeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void opeFile(FileOpeEvent event) {
        // Edit mode shows the row check boxes and leaving it hides them; the event is ignored
        // before the adapter exists or for other positions.
        int position = event.position;
        boolean edit = event.edit;
        if (position == 1) {
            if (fileListShowAdapter != null) {
                if (edit) {
                    fileListShowAdapter.setCheckVisible();
                } else {
                    fileListShowAdapter.setCheckGone();
                }
            }
        }
    }

    /**
     * 删除按钮被触发
     *
     * @param event DeleteEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeleteEvent event) {
        // Hands the adapter's selection map, keyed by row index, and the current list to the
        // presenter.
        if (event.position == 1) {
            if (fileListShowAdapter != null) {
                HashMap<Integer, Boolean> isSelected = fileListShowAdapter.getIsSelected();
                //存储需要删除的文件名称
                mPresenter.delete(isSelected,filebeans);
            }
        }
    }



    /**
     * 分享按钮被触发
     *
     * @param event ShareEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void share(ShareEvent event) {
        if (event.position == 1) {
            if (fileListShowAdapter != null) {
                // As with delete: the selection map and current list go to the presenter for
                // sharing.
                HashMap<Integer, Boolean> isSelected = fileListShowAdapter.getIsSelected();
                mPresenter.share(isSelected,filebeans);
            }
        }
    }

    /**
     * 取消分享按钮被触发
     *
     * @param event CancelShareEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelShare(CancelShareEvent event) {
        if (event.position == 1) {
            if (fileListShowAdapter != null) {
                // As with share: the selection map and current list go to the presenter for
                // unsharing.
                HashMap<Integer, Boolean> isSelected = fileListShowAdapter.getIsSelected();
                mPresenter.cancelShare(isSelected,filebeans);
            }
        }
    }

    /**
     * 删除/分享/取消分享后，得到索引值，便于后续操作
     *
     * @param isSelected
     */
    public void getSelectedValues(HashMap<Integer, Boolean> isSelected) {
        // The keys from getKeys(true) are sorted ascending, so for example keys 3 and 0 come out
        // as [0, 3].
        HashMapUtils utils = new HashMapUtils(isSelected);
        deleteValues = utils.getKeys(true);
        Collections.sort(deleteValues);
    }

    /**
     * 删除单个文件成功后，更新UI
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSingleMessage(DeleteSingleSuccessEvent event) {
        //更新视频列表
        if (fileListShowAdapter != null) {
            // The row is found by name rather than by index, because indices shift as rows are
            // removed; -1 means the file is not in this list.
            int pos = fileListShowAdapter.findPosForName(event.name);
            if (pos != -1) {
                //更新适配器和数据源
                fileListShowAdapter.remove(pos);
                // After the removal the check boxes are hidden and all marks cleared, which ends
                // edit mode.
                fileListShowAdapter.setCheckGone();
                fileListShowAdapter.removeAll();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelShareSingleMessage(FileCancelSingleEvent event) {
        // Only unshare results for the video share list type are handled; other types are ignored.
        if (Constant.VIDEO_SHARE_LIST_REQUEST_TYPE.equals(event.type)) {
            if (fileListShowAdapter != null) {
                int pos = fileListShowAdapter.findPosForName(event.name);
                if (pos != -1) {
                    //更新适配器和数据源
                    fileListShowAdapter.remove(pos);
                    fileListShowAdapter.setCheckGone();
                    fileListShowAdapter.removeAll();
                }
            }

        }
    }



}
