package jp.wasabeef.takt;

public final class R {

    public static final class id {
        public static final int takt_fps = 2131624410;
    }

    public static final class layout {
        public static final int stage = 2130968719;
    }

}
