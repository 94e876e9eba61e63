/*
 * Declares the message-detail roles. The presenter copies and forwards content, deletes by uuid,
 * sends a message for a number and uuid, stores a sent message locally with its time, queries and
 * marks read by number, and saves beans. The view shows MessageDataDB or MessageDataDB3 lists.
 */
package com.obrilix.sagosim.ui.contract;

import com.obrilix.sagosim.base.BasePresenter;
import com.obrilix.sagosim.base.BaseView;
import com.obrilix.sagosim.data.bean.MessageListBean2;
import com.obrilix.sagosim.db.MessageDao;
import com.obrilix.sagosim.db.MessageDataDB;
import com.obrilix.sagosim.db.MessageDataDB3;

import java.util.List;

public interface MessageDetailContract {
    interface View extends BaseView {
        void showList2(List<MessageDataDB> data);
        void showList(List<MessageDataDB3> messageData);
    }

    interface Presenter extends BasePresenter<View> {
        void copyData(String content);
        void deleteData(String uuid);
        void transmit(String content);
        void sendMessage(String number, String uuid, String content);
        void saveSendMessageToLocalDB(String uuid, String content, String number, String time);
        void queryForMessage(String number, MessageDao messageDao);
        void requestMessageFromBle(String number);
        void markIsRead(String number);
        void saveToDB(MessageListBean2 bean);
    }
}
