package com.obrilix.sagosim.data.event;

import com.obrilix.sagosim.data.bean.MessageListBean;

/**
 * Wraps one MessageListBean reference, stored exactly as it is passed to the constructor.
 */
public class MessageListEvent {
    public MessageListBean messageListBean;

    public MessageListEvent(MessageListBean messageListBean) {
        this.messageListBean = messageListBean;
    }
}
