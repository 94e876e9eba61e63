/*
 * Resets the messaging pipeline. It empties the send, final-send and receive queues, then calls
 * stop on the recording and playback singletons.
 */
package com.obrilix.sagosim.queue;

import com.obrilix.sagosim.voiceOld.decode.DecodePlayVoice2;
import com.obrilix.sagosim.voiceOld.encode.RecordEncodeVoice2;

public class ClearQueue {
    public static void clearQueue() {
        SendMessageContext.getInstance().clear();
        FinalSendQueue.getInstance().clear();
        ReceiveMessageContext.getInstance().clear();
        RecordEncodeVoice2.getInstance().stop();
        DecodePlayVoice2.getInstance().stop();
    }
}
