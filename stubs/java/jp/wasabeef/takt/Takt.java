// Stand-in for Takt (jp.wasabeef.takt.Takt, an on-screen FPS meter), written for this app: the app
// only calls finish() when it terminates and never starts the meter, so there is nothing to stop.
package jp.wasabeef.takt;

public class Takt {

    public static void finish() {
    }
}
