/*
 * Declares the picture roles over PictureBeanData. The presenter loads entries by type and shares,
 * cancels sharing, deletes or downloads those picked through an Integer-keyed check map; download
 * appears in no other list contract here.
 */
package com.obrilix.sagosim.ui.contract;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;
import com.obrilix.sagosim.data.bean.PictureBeanData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface PictureContract {
    interface View extends BaseView {
        void showFileList(List<PictureBeanData> data);

        /**
         * Both lists must be non-null: picture url strings and android.graphics.Rect bounds,
         * together with a widgetPosition.
         */
        void showPhoto(@NonNull ArrayList<String> picUrlList,
                       @NonNull ArrayList<Rect> rectList,
                       int widgetPosition);
    }

    interface Presenter extends BasePresenter<View> {
        void getFileListData(String type);

        void share(HashMap<Integer, Boolean> checkMap, List<PictureBeanData> dataList);

        void cancelShare(HashMap<Integer, Boolean> checkMap, List<PictureBeanData> dataList);

        void delete(HashMap<Integer, Boolean> checkMap, List<PictureBeanData> dataList);

        void download(HashMap<Integer, Boolean> checkMap, List<PictureBeanData> dataList);
    }
}
