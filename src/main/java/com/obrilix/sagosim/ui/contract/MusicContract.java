/*
 * Declares the music roles: the presenter loads FileBean entries by type, drives play/pause and
 * next, and shares, cancels sharing or deletes checked entries. The view shows the list and drives
 * the progress display.
 */
package com.obrilix.sagosim.ui.contract;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;
import com.obrilix.sagosim.data.bean.FileBean;

import java.util.HashMap;
import java.util.List;

public interface MusicContract {
    public interface Presenter extends BasePresenter<View> {
        void getFileListData(String type);

        void onPlayPauseClick();

        void onNextClick();

        void share(HashMap<Integer, Boolean> checkMap, List<FileBean> dataList);

        void cancelShare(HashMap<Integer, Boolean> checkMap, List<FileBean> dataList);

        void delete(HashMap<Integer, Boolean> checkMap, List<FileBean> dataList);

    }

    public interface View extends BaseView {
        void showFileList(List<FileBean> data);

        void startUpdateProgress();

        void setProgressMax(int max);

        /**
         * This is the only View method among these contracts that returns a value, so the
         * presenter reads the play/pause state from the view rather than holding it.
         */
        boolean getPlayPauseStatus();

        void setPlayPauseButton(boolean status);
    }
}
