/*
 * Shows four media tabs (picture, video, file, music) in a ViewPager and runs their shared edit,
 * select-all, download, delete, share and cancel-share actions from one title bar and one bottom
 * bar. A button press goes to click(), which updates the isEdit and isSelectAll flags and posts an
 * EventBus event carrying the current tab index. Progress and result events arriving on the bus
 * are handled by the @Subscribe methods, which turn them back into visibility, text and counts.
 * State is split between fields here and static AppInfo flags and counters that other code can
 * read. initDatas registers with the bus and onDestroyView unregisters it, so each handler runs
 * only while the view exists.
 */
package com.obrilix.sagosim.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrilix.sagosim.App.AppInfo;
import com.obrilix.sagosim.adapter.FilePagerAdapter;
import com.obrilix.sagosim.base.Constant;
import com.obrilix.sagosim.base.SimpleFragment;
import com.obrilix.sagosim.dagger.component.AppComponent;
import com.obrilix.sagosim.data.event.CancelShareEvent;
import com.obrilix.sagosim.data.event.DeleteEvent;
import com.obrilix.sagosim.data.event.DeleteMessageEvent;
import com.obrilix.sagosim.data.event.DeleteSingleSuccessEvent;
import com.obrilix.sagosim.data.event.DeleteStartEvent;
import com.obrilix.sagosim.data.event.DownloadEvent;
import com.obrilix.sagosim.data.event.DownloadFinishEvent;
import com.obrilix.sagosim.data.event.DownloadSingleSuccessEvent;
import com.obrilix.sagosim.data.event.DownloadStartEvent;
import com.obrilix.sagosim.data.event.FileCancelSuccessEvent;
import com.obrilix.sagosim.data.event.FileClickEvent;
import com.obrilix.sagosim.data.event.FileOpeEvent;
import com.obrilix.sagosim.data.event.FileSelectAllEvent;
import com.obrilix.sagosim.data.event.FileShareStartEvent;
import com.obrilix.sagosim.data.event.FileShareSuccessEvent;
import com.obrilix.sagosim.data.event.FileStartBrotherEvent;
import com.obrilix.sagosim.data.event.ShareEvent;
import com.obrilix.sagosim.ui.fragment.file.FileFragment;
import com.obrilix.sagosim.ui.fragment.file.MusicFragment;
import com.obrilix.sagosim.ui.fragment.file.PictureFragment;
import com.obrilix.sagosim.ui.fragment.file.VideoFragment;
import com.obrilix.sagosim.util.ToastUtils;
import com.obrilix.tencent.sagosim.R;

import java.util.HashMap;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件列表,类似图库
 */
public class FileListFragment extends SimpleFragment implements ViewPager.OnPageChangeListener {

    /**
     * Bound fields are not private because the binder in the same package assigns them directly.
     * They are null before binding and after unbind.
     */
    @Bind(R.id.file_viewpager)
    ViewPager viewPager;

    @Bind(R.id.tab_FindFragment_title)
    TabLayout tabLayout;

    @Bind(R.id.download_text)
    public TextView downloadText;

    @Bind(R.id.share_text)
    public TextView share_text;

    @Bind(R.id.delete_text)
    public TextView delete_text;

    @Bind(R.id.download_now_num)
    public TextView download_now_num;

    @Bind(R.id.download_total)
    public TextView download_total;

    @Bind(R.id.download_delete_text)
    public TextView download_delete_text;

    //下载
    @Bind(R.id.download_layout)
    public LinearLayout download_layout;
    //删除
    @Bind(R.id.delete_layout)
    public LinearLayout deleteLayout;
    //分享
    @Bind(R.id.share_layout)
    public LinearLayout shareLayout;
    //删除项容器
    @Bind(R.id.delete_containler)
    public LinearLayout deleteContainer;
    //取消分享
    @Bind(R.id.cancel_share_containler)
    RelativeLayout cancel_share_containler;


    @Bind(R.id.title_img)
    TextView title_img;
    @Bind(R.id.title_text)
    TextView title_text;

    @Bind(R.id.title_selectall)
    TextView title_selectall;

    @Bind(R.id.title_cancel)
    TextView title_cancel;

    @Bind(R.id.download_show_layout)
    public LinearLayout downloadStatusLayout;

    @Bind(R.id.cancel_share_text)
    TextView cancel_share_text;

    /**
     * True while the current tab is in selection mode. Entering it through title_img is blocked
     * while it is already true, and page changes, cancel, delete, download and share all reset it
     * to false.
     */
    boolean isEdit; //是否编辑中

    /**
     * Decides whether the next title_selectall click selects or deselects, and always matches that
     * button's text. Every reset path sets the text back to select_all together with clearing this
     * flag.
     */
    boolean isSelectAll; //是否全选

    boolean isDownloading; //是否下载中
    /**
     * Read from the arguments in initDatas and used in configViews to choose the starting tab. The
     * switch handles 0 to 3; any other value leaves the pager on its default first page.
     */
    private int fromwhere;

    int downloadNum = 0;


    //从哪里过来的
    public static final int NORMAL = 0x000000;
    /**
     * These values share the same field as the tab indices. SHARE equals 1, so passing it opens
     * the video tab.
     */
    public static final int SHARE = 0x000001;

    /**
     * Chooses between the plain file screen (NORMAL_PAGE) and the share screen (any other value).
     * It changes the title text and what title_img does in click.
     */
    private int page;

    //跳转到哪个界面
    public static final int NORMAL_PAGE = 0;
    public static final int SHARE_PAGE = 1;


    /**
     * The argument keys "formWhere" and "page" must match the keys read in initDatas; with a
     * different spelling, get returns null and the int cast there throws.
     */
    public static FileListFragment newInstance(int fromWhere, int page) {
        FileListFragment fragment = new FileListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("formWhere", fromWhere);
        bundle.putInt("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_filelist;
    }

    @Override
    protected void setupActivityComponent(AppComponent appComponent) {

    }

    /**
     * Returns an animator that plays no transition when this fragment enters or leaves.
     */
    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {

    }

    /**
     * Relies on initDatas having already filled page and fromwhere, and on the binder having set
     * the views.
     */
    @Override
    protected void configViews() {

        // Only NORMAL_PAGE gets the file title; any other page value gets the share title.
        if (page == NORMAL_PAGE) {
            title_text.setText(R.string.file);
        } else {
            title_text.setText(R.string.share);
        }
        //设置viewpager的缓存
        viewPager.setOffscreenPageLimit(1);
        //设置viewpager适配器
        setUpViewPager(viewPager);

        // The adapter must be set before setCurrentItem, otherwise the pager has no pages to move
        // to. For example, fromwhere 2 opens the file tab.
        switch (fromwhere) {
            case 0x0:

                viewPager.setCurrentItem(0);

                break;

            case 0x1:
                viewPager.setCurrentItem(1);

                break;
            case 0x2:

                viewPager.setCurrentItem(2);

                break;
            case 0x3:

                viewPager.setCurrentItem(3);

                break;
        }

        // The page listener is added after the starting tab is chosen. The initial setCurrentItem
        // therefore does not call onPageSelected, which would reset edit state and post
        // FileOpeEvents.
        initRadio();
    }

    private void initRadio() {

        viewPager.addOnPageChangeListener(this);
        title_selectall.setText(R.string.select_all);
    }

    //初始化viewpager
    private void setUpViewPager(ViewPager viewPager) {
        // Pages are added in the order picture, video, file, music, so index 0 to 3 is the tab
        // number carried by every event this fragment posts. Adding or reordering pages changes
        // what each index means to subscribers.
        FilePagerAdapter adapter = new FilePagerAdapter(getChildFragmentManager());
        adapter.addFragment(new PictureFragment(), getString(R.string.picture));
        adapter.addFragment(new VideoFragment(), getString(R.string.video));
        adapter.addFragment(new FileFragment(), getString(R.string.file));
        adapter.addFragment(new MusicFragment(), getString(R.string.music));
        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager then rebuilds the tabs from the adapter's page titles, so the labels
        // finally shown come from the addFragment calls.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.picture));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.video));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.file));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.music));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initDatas() {
        // The values are read through get and cast to int, so a missing key makes the unboxing
        // throw. Registering here means subscriber methods can be called from this point on.
        fromwhere = (int) getArguments().get("formWhere");
        page = (int) getArguments().get("page");
        //注册eventbus
        EventBus.getDefault().register(this);
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * After super.onDestroyView the bound views may already be cleared, so unregistering keeps
     * later events from reaching handlers that touch them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // A delete or download that is still running ends with no handler here to clear its flag.
        AppInfo.FILE_DELETING = false;
        AppInfo.FILE_DOWNLOADING = false;
    }

    @OnClick({R.id.title_img, R.id.title_selectall, R.id.title_cancel,
            R.id.cancel_share_containler, R.id.download_layout, R.id.delete_layout, R.id.share_layout})
    public void click(View view) {
        // Each case acts on viewPager.getCurrentItem(), so events always target the visible tab.
        switch (view.getId()) {

            case R.id.title_img:
                // On the normal screen the checks run in a fixed order and stop at the first one
                // that fails: Bluetooth link, then the AppInfo.isMyIbox flag, then a running
                // download, then a running delete. Each failure shows its own toast and changes
                // nothing.
                if (page == NORMAL_PAGE) {
                    if (!AppInfo.isBleConnected) {
                        ToastUtils.showShortSafe(R.string.shoud_be_connected_bluetooth_frist);
                        return;
                    }
                    if (!AppInfo.isMyIbox) {
                        ToastUtils.showShortSafe(R.string.shoud_be_connected_your_ibox_wifi);
                        return;
                    }
                    if (AppInfo.FILE_DOWNLOADING) {
                        ToastUtils.showShortSafe(R.string.is_downloading);
                        return;
                    }
                    if (AppInfo.FILE_DELETING) {
                        ToastUtils.showShortSafe(R.string.is_deleting);
                        return;
                    }
                    // If isEdit is already true, the click does nothing. title_img is hidden in
                    // edit mode anyway.
                    if (isEdit == false) {
                        //“全选”按钮显示出来
                        title_selectall.setVisibility(View.VISIBLE);
                        // Only the first tab (pictures) offers download. The other tabs hide
                        // download_layout so only delete and share stay in the container.
                        if (viewPager.getCurrentItem() == 0) {
                            title_cancel.setVisibility(View.VISIBLE);
                            title_img.setVisibility(View.GONE);
                            //全选和删除的容器显示出来
                            deleteContainer.setVisibility(View.VISIBLE);
                            //显示下载布局
                            download_layout.setVisibility(View.VISIBLE);
                            // isEdit is flipped before posting so the FileOpeEvent carries true,
                            // telling the tab at that index to enter selection mode.
                            isEdit = !isEdit;
                            //根据当前编辑状态设置相应界面进去编辑态
                            EventBus.getDefault().post(new FileOpeEvent(viewPager.getCurrentItem(), isEdit));

                        } else {
                            title_cancel.setVisibility(View.VISIBLE);
                            title_img.setVisibility(View.GONE);
                            deleteContainer.setVisibility(View.VISIBLE);
                            //下载的布局隐藏
                            download_layout.setVisibility(View.GONE);
                            isEdit = !isEdit;
                            EventBus.getDefault().post(new FileOpeEvent(viewPager.getCurrentItem(), isEdit));

                        }
                    }
                } else {
                    // The share screen skips the connection and busy checks and always enters edit
                    // mode, showing the cancel-share bar instead of the delete container.
                    title_selectall.setVisibility(View.VISIBLE);
                    cancel_share_containler.setVisibility(View.VISIBLE);
                    title_cancel.setVisibility(View.VISIBLE);
                    title_img.setVisibility(View.GONE);
                    isEdit = true;
                    EventBus.getDefault().post(new FileOpeEvent(viewPager.getCurrentItem(), isEdit));

                }


                break;
            case R.id.title_selectall: //全选操作
                // Outside edit mode the button does nothing. Otherwise each click flips
                // isSelectAll, swaps the label, and posts the new value for the current tab.
                if (isEdit == true) {//当前是编辑状态
                    if (isSelectAll == false) {
                        //文字修改为“取消全选”
                        title_selectall.setText(R.string.cancel_select_all);
                        isSelectAll = !isSelectAll;
                        //当前处于第几个viewpager
                        EventBus.getDefault().post(new FileSelectAllEvent(viewPager.getCurrentItem(), isSelectAll));

                    } else {
                        title_selectall.setText(R.string.select_all);
                        isSelectAll = !isSelectAll;
                        EventBus.getDefault().post(new FileSelectAllEvent(viewPager.getCurrentItem(), isSelectAll));

                    }
                }
                break;
            case R.id.title_cancel://取消操作
                // Leaves edit mode, posts FileOpeEvent with false to the current tab, and resets
                // select-all so the next edit session starts with nothing selected.
                if (isEdit == true) {//当前是编辑状态
                    title_selectall.setVisibility(View.GONE);
                    title_cancel.setVisibility(View.GONE);
                    title_img.setVisibility(View.VISIBLE);
                    //全选和删除的容器隐藏
                    deleteContainer.setVisibility(View.GONE);
                    //取消分享的容器隐藏
                    cancel_share_containler.setVisibility(View.GONE);
                    isEdit = !isEdit;
                    //根据当前编辑状态设置相应界面退出编辑态
                    EventBus.getDefault().post(new FileOpeEvent(viewPager.getCurrentItem(), isEdit));
                    if (isSelectAll == true) {
                        title_selectall.setText(R.string.select_all);
                        isSelectAll = !isSelectAll;
                    }
                }
                break;

            case R.id.cancel_share_containler:

                // These four actions post only the tab index and leave the UI unchanged here. The
                // resulting start, progress and finish events update the bars later.
                EventBus.getDefault().post(new CancelShareEvent(viewPager.getCurrentItem()));

                break;
            case R.id.download_layout://下载操作

                EventBus.getDefault().post(new DownloadEvent(viewPager.getCurrentItem()));

                break;
            case R.id.delete_layout: //删除操作
                EventBus.getDefault().post(new DeleteEvent(viewPager.getCurrentItem()));
                break;
            case R.id.share_layout://分享操作
                EventBus.getDefault().post(new ShareEvent(viewPager.getCurrentItem()));

                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    /**
     * Any page change ends edit mode on the screen and clears select-all, even if the user was in
     * the middle of a selection.
     */
    @Override
    public void onPageSelected(int position) {
        //当前viewpager不在编辑状态

        title_selectall.setVisibility(View.GONE);
        //删除布局为隐藏
        deleteContainer.setVisibility(View.GONE);
        title_cancel.setVisibility(View.GONE);
        title_img.setVisibility(View.VISIBLE);
        isEdit = false;
        //当前选择的是否全选
        if (isSelectAll == true) {
            title_selectall.setText(R.string.select_all);
            isSelectAll = !isSelectAll;
        }
        //用户滑动viewpager，即position发生改变时，让相邻的界面恢复原始
        if (position + 1 < 4) {
            // Resets only the two neighbours, whose edit state may still be showing off-screen.
            // For example, position 0 posts only for tab 1, and position 3 posts only for tab 2.
            // The bound 4 is the number of tabs added in setUpViewPager.
            EventBus.getDefault().post(new FileOpeEvent(position + 1, false));
        }
        if (position - 1 >= 0) {
            EventBus.getDefault().post(new FileOpeEvent(position - 1, false));
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * deleteFinishMessage subscribes to the same DeleteMessageEvent type, so each such event runs
     * both methods: this one resets edit state, and that one clears the progress bar and counter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSuccess(DeleteMessageEvent deleteSuccessEvent) {

        deleteContainer.setVisibility(View.GONE);
        title_cancel.setVisibility(View.GONE);
        title_img.setVisibility(View.VISIBLE);
        isEdit = false;
        //当前选择的是否全选
        if (isSelectAll == true) {
            title_selectall.setText(R.string.select_all);
            isSelectAll = !isSelectAll;
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pictureClicked(FileClickEvent pictureClickedEvent) {
        // The bottom-bar text color shows whether anything is selected. If any entry in the map is
        // true, the three labels get the first color; an empty map or all false gives the second
        // color.
        HashMap<Integer, Boolean> isSelected = pictureClickedEvent.isSelected;
        if (isSelected.containsValue(true)) {
            delete_text.setTextColor(Color.parseColor("#3f75e2"));
            downloadText.setTextColor(Color.parseColor("#3f75e2"));
            share_text.setTextColor(Color.parseColor("#3f75e2"));
        } else {
            delete_text.setTextColor(Color.parseColor("#999999"));
            downloadText.setTextColor(Color.parseColor("#999999"));
            share_text.setTextColor(Color.parseColor("#999999"));

        }


    }


    /**
     * Without a threadMode this runs on the thread that posted the event. It opens the fragment
     * carried in the event.
     */
    @Subscribe
    public void startBrother(FileStartBrotherEvent startBrotherEvent) {
        start(startBrotherEvent.targetFragment);
    }


    /**
     * Shows progress as a done count out of a total. The done count is the static
     * AppInfo.TEMP_DOWNLOAD_NUM, which startDownload does not reset; downloadFinish resets it. For
     * example, a start of size 5 shows 0 of 5, and three single successes then show 3 of 5.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadSingleFinish(DownloadSingleSuccessEvent downloadSingleSuccessEvent) {
        AppInfo.TEMP_DOWNLOAD_NUM++;
        download_delete_text.setText(R.string.downloading);
        download_now_num.setText("" + AppInfo.TEMP_DOWNLOAD_NUM);
        download_total.setText("" + downloadSingleSuccessEvent.size);
        downloadStatusLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves edit mode and clears select-all before showing the progress bar at 0 of the event's
     * size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startDownload(DownloadStartEvent downloadStartEvent) {

        // This flag blocks title_img from entering edit mode until downloadFinish (or the end of
        // this view) clears it.
        AppInfo.FILE_DOWNLOADING = true;
        title_cancel.setVisibility(View.GONE);
        title_img.setVisibility(View.VISIBLE);
        deleteContainer.setVisibility(View.GONE);
        //当前选择的是否全选
        if (isSelectAll == true) {
            title_selectall.setText(R.string.select_all);
            isSelectAll = !isSelectAll;

        }
        isEdit = false;


        downloadStatusLayout.setVisibility(View.VISIBLE);
        download_delete_text.setText(R.string.downloading);
        download_now_num.setText("0");
        download_total.setText("" + downloadStartEvent.size);


    }

    /**
     * Clears the busy flag and the shared counter so the next download counts from zero again,
     * hides the bar, and resets tab 0, the only tab that offers download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadFinish(DownloadFinishEvent downloadFinishEvent) {

        AppInfo.FILE_DOWNLOADING = false;
        downloadNum = 0;
        downloadStatusLayout.setVisibility(View.GONE);
        ToastUtils.showShortSafe(R.string.download_fail);

        EventBus.getDefault().post(new FileOpeEvent(0, false));

        AppInfo.TEMP_DOWNLOAD_NUM = 0;

    }

    /**
     * Only image deletes are counted and shown. Other delete types leave the bar and
     * TEMP_DELETE_NUM unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteSingleMessage(DeleteSingleSuccessEvent deleteSingleMessageEvent) {

        //删除一个文件成功，进行页面上的显示
        if (deleteSingleMessageEvent.type == Constant.IMAGE_DELETE_TYPE) {
            AppInfo.TEMP_DELETE_NUM++;
            //显示
            downloadStatusLayout.setVisibility(View.VISIBLE);
            download_now_num.setText("" + AppInfo.TEMP_DELETE_NUM);
            download_total.setText("" + deleteSingleMessageEvent.size);
        }


    }

    /**
     * Shows the message text carried by the event, clears the delete flag that blocks edit mode,
     * and resets the counter for the next run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteFinishMessage(DeleteMessageEvent deleteFinishMessageEvent) {
        AppInfo.FILE_DELETING = false;
        String message = deleteFinishMessageEvent.message;
        ToastUtils.showShortSafe(message);
        AppInfo.TEMP_DELETE_NUM = 0;
        //隐藏
        downloadStatusLayout.setVisibility(View.GONE);

    }

    /**
     * Uses the same type filter as deleteSingleMessage. Only image deletes set FILE_DELETING,
     * which title_img checks before entering edit mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startDelete(DeleteStartEvent deleteStartEvent) {
        if (deleteStartEvent.type == Constant.IMAGE_DELETE_TYPE) {
            AppInfo.FILE_DELETING = true;
            title_cancel.setVisibility(View.GONE);
            title_img.setVisibility(View.VISIBLE);
            deleteContainer.setVisibility(View.GONE);
            //当前选择的是否全选
            if (isSelectAll == true) {
                title_selectall.setText(R.string.select_all);
                isSelectAll = !isSelectAll;

            }
            isEdit = false;
            //显示布局
            downloadStatusLayout.setVisibility(View.VISIBLE);
            download_delete_text.setText(R.string.deleting);
            download_now_num.setText("0");
            download_total.setText("" + deleteStartEvent.size);
        }


    }


    /**
     * Posts a FileOpeEvent with false for each of tabs 0 to 3, so every tab leaves selection mode
     * and not only the one that shared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareSuccess(FileShareSuccessEvent fileShareSuccessEvent) {
        ToastUtils.showShortSafe(R.string.share_success);
        //全部刷新
        EventBus.getDefault().post(new FileOpeEvent(0, false));
        EventBus.getDefault().post(new FileOpeEvent(1, false));
        EventBus.getDefault().post(new FileOpeEvent(2, false));
        EventBus.getDefault().post(new FileOpeEvent(3, false));


    }

    /**
     * Hides the cancel-share bar and clears edit and select-all state before resetting all four
     * tabs, like shareSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cancelSuccess(FileCancelSuccessEvent fileCancelSuccessEvent) {
        ToastUtils.showShortSafe(R.string.cancel_success);

        cancel_share_containler.setVisibility(View.GONE);
        title_cancel.setVisibility(View.GONE);
        title_img.setVisibility(View.VISIBLE);

        deleteContainer.setVisibility(View.GONE);
        //当前选择的是否全选
        if (isSelectAll == true) {
            title_selectall.setText(R.string.select_all);
            isSelectAll = !isSelectAll;

        }
        isEdit = false;

        //全部刷新
        EventBus.getDefault().post(new FileOpeEvent(0, false));
        EventBus.getDefault().post(new FileOpeEvent(1, false));
        EventBus.getDefault().post(new FileOpeEvent(2, false));
        EventBus.getDefault().post(new FileOpeEvent(3, false));

    }

    /**
     * Only resets the title bar and edit state. Tabs are reset later by shareSuccess.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startShare(FileShareStartEvent fileShareStartEvent) {
        title_cancel.setVisibility(View.GONE);
        title_img.setVisibility(View.VISIBLE);
        deleteContainer.setVisibility(View.GONE);
        //当前选择的是否全选
        if (isSelectAll == true) {
            title_selectall.setText(R.string.select_all);
            isSelectAll = !isSelectAll;

        }
        isEdit = false;

        ToastUtils.showShortSafe(R.string.begin_to_share);
    }


    /**
     * Adds nothing to the base teardown. Bus unregistering and flag clearing happen earlier in
     * onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


    }


}
