// Stand-in for the native opencore-amr wrapper io.kvh.media.amr.AmrDecoder, written for this app
// (the real codec is a JNI library that is not served). It reads the frames of the AmrEncoder
// stand-in: the header byte gives the mode and so the payload length, and each signed 8-bit payload
// value is spread back over its share of the 160 output samples.
package io.kvh.media.amr;

public class AmrDecoder {

    private static long sNextState = 1;

    /** A handle for decode and exit, as the native init returns its state address. */
    public static synchronized long init() {
        return sNextState++;
    }

    /**
     * Decodes one storage-format frame into pcmFrame (160 samples). Frames of unknown modes or cut
     * short decode as silence.
     */
    public static void decode(long state, byte[] amrFrame, short[] pcmFrame) {
        int mode = amrFrame.length == 0 ? -1 : (amrFrame[0] >> 3) & 0x0F;
        if (mode >= AmrEncoder.FRAME_SIZES.length || mode < 0
                || amrFrame.length < AmrEncoder.FRAME_SIZES[mode]) {
            java.util.Arrays.fill(pcmFrame, (short) 0);
            return;
        }
        int payload = AmrEncoder.FRAME_SIZES[mode] - 1;
        for (int j = 0; j < pcmFrame.length; j++) {
            int i = Math.min(payload - 1, j * payload / pcmFrame.length);
            pcmFrame[j] = (short) (amrFrame[1 + i] << 8);
        }
    }

    /** Decoding keeps no state, so there is nothing to free. */
    public static void exit(long state) {
    }
}
