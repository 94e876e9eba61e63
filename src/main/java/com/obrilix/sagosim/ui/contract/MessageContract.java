/*
 * Declares the message-list roles. The presenter saves either bean type to the database, requests
 * messages from Ble in two forms, deletes checked entries through a MessageDao, marks messages
 * read and returns the MessageDataDB rows for a uuid. The view shows two MessageDataDB lists or
 * one MessageDataDB2 list and resets its mark and delete state.
 */
package com.obrilix.sagosim.ui.contract;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;
import com.obrilix.sagosim.data.bean.MessageListBean;
import com.obrilix.sagosim.data.bean.MessageListBean2;
import com.obrilix.sagosim.db.MessageDao;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.db.MessageDataDB2;

import java.util.HashMap;
import java.util.List;

public interface MessageContract {

    interface View extends BaseView {
        void showList(List<MessageDataDB> data, List<MessageDataDB> data2);
        void showList2(List<MessageDataDB2> data);
        void resetMarkStatus();
        void resetDeleteStatus();
    }

    interface Presenter extends BasePresenter<View> {
        void saveToDB(MessageListBean2 bean);
        void saveToDB(MessageListBean bean);
        void requestMessageFromBle();
        void requestMessageFromBleByIdNull();
        /**
         * Unlike the Integer maps in the file contracts, this check map is keyed by String, and
         * both MessageDataDB lists are passed, matching the pair that showList takes.
         */
        void delete(HashMap<String, Boolean> checkMap, List<MessageDataDB> dataList, List<MessageDataDB> dataList2, MessageDao messageDao);
        /**
         * markIsRead has a single-number form and a bulk form driven by the check map.
         */
        void markIsRead(String number);
        void markIsRead(HashMap<String, Boolean> checkMap, List<MessageDataDB> dataList);
        List<MessageDataDB> requestMessageFromUuid(String uuid);
    }
}
