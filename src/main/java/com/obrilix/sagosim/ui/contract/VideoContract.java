/*
 * Declares the video roles. It has the same list actions as FileContract but no download or open:
 * the presenter loads FileBean entries for a path and shares, cancels sharing or deletes checked
 * ones.
 */
package com.obrilix.sagosim.ui.contract;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;
import com.obrilix.sagosim.data.bean.FileBean;

import java.util.HashMap;
import java.util.List;

public interface VideoContract {
    interface View extends BaseView {
        void showFileList(List<FileBean> data);
    }

    interface Presenter extends BasePresenter<View> {
        void getFileListData(String path);

        void share(HashMap<Integer, Boolean> checkMap, List<FileBean> dataList);

        void cancelShare(HashMap<Integer, Boolean> checkMap, List<FileBean> dataList);

        void delete(HashMap<Integer, Boolean> checkMap, List<FileBean> dataList);
    }
}
