// Stand-in for the native opencore-amr wrapper io.kvh.media.amr.AmrEncoder, written for this app
// (the real codec is a JNI library that is not served and does not run on the JVM). It is not AMR:
// it keeps the frame shape the app relies on, the AMR-NB storage-format frame of the chosen mode
// (header byte (mode << 3) | 0x04, then 12 to 31 payload bytes, e.g. 27 bytes in all for MR102),
// and fills the payload with its own coarse scheme: 160 samples averaged down to one signed 8-bit
// value per payload byte. AmrDecoder reads it back.
package io.kvh.media.amr;

public class AmrEncoder {

    /** AMR-NB modes in codec order; the app passes ordinal() as the mode. */
    public enum Mode {
        MR475, MR515, MR59, MR67, MR74, MR795, MR102, MR122, MRDTX
    }

    /** Storage-format frame size, header byte included, per mode ordinal. */
    static final int[] FRAME_SIZES = {13, 14, 16, 18, 20, 21, 27, 32, 6};

    /** The scheme keeps no state between frames and has no DTX, so there is nothing to set up. */
    public static void init(int dtx) {
    }

    /**
     * Encodes one frame of 16-bit PCM (160 samples at 8 kHz) into out and returns the frame length
     * in bytes, or 0 when there is nothing to encode.
     */
    public static int encode(int mode, short[] in, byte[] out) {
        if (in == null || in.length == 0 || mode < 0 || mode >= FRAME_SIZES.length) {
            return 0;
        }
        int size = FRAME_SIZES[mode];
        int payload = size - 1;
        out[0] = (byte) ((mode << 3) | 0x04);
        for (int i = 0; i < payload; i++) {
            int from = i * in.length / payload;
            int to = Math.max(from + 1, (i + 1) * in.length / payload);
            long sum = 0;
            for (int j = from; j < to && j < in.length; j++) {
                sum += in[j];
            }
            out[1 + i] = (byte) ((sum / (to - from)) >> 8);
        }
        return size;
    }

    public static void exit() {
    }
}
