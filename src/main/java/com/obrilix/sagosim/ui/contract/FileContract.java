/*
 * Declares the view and presenter roles for a file list. The presenter loads FileBean entries for
 * a path, downloads by url, title and size, and shares, cancels sharing or deletes entries picked
 * through an Integer-keyed check map. The view shows the list or opens a File.
 */
package com.obrilix.sagosim.ui.contract;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;
import com.obrilix.sagosim.data.bean.FileBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public interface FileContract {
    interface View extends BaseView {
        void showFileList(List<FileBean> data);

        void showOpenFile(File file);
    }

    interface Presenter extends BasePresenter<View> {
        void getFileListData(String path);

        void downloadFile(String url, String titleStr, long fileSize);

        void share(HashMap<Integer, Boolean> checkMap, List<FileBean> dataList);

        void cancelShare(HashMap<Integer, Boolean> checkMap, List<FileBean> dataList);

        void delete(HashMap<Integer, Boolean> checkMap, List<FileBean> dataList);
    }
}
