// Stand-in for the iBox's WeChat mirror on port 7777 of the box host (System property
// sagosim.box.host, default 127.0.0.1), a plain TCP server in the wire format of
// ui.presenter.WeixinPresenter. Box to phone: frames, each a 4-byte big-endian length and a JPEG,
// made from the first picture (by name) in its folder with a dot where the last touch went, sent
// on connect and then every FRAME_PERIOD ms. Phone to box: UTF-8 lines: touch commands
// "d|m <id> <x> <y> <p>", "u <id>" and "c" (each line ends in a literal backslash-n and a newline),
// "a <n>" followed by n bytes of microphone PCM, and "startJetty". It records what it gets.
package com.obrilix.sagosim.standin.net;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class WeixinMirrorServer {
    public static final int PORT = 7777;
    public static final long FRAME_PERIOD = 200;

    private final File folder;
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private volatile long audioBytes;
    private volatile int startJettyCount;
    private volatile int framesSent;
    private volatile int touchX = -1;
    private volatile int touchY = -1;
    private ServerSocket serverSocket;

    /** @param folder holds the picture of the box's screen (jpg/png; the first by name is used). */
    public WeixinMirrorServer(File folder) {
        this.folder = folder;
    }

    public void start() throws IOException {
        String host = System.getProperty("sagosim.box.host", "127.0.0.1");
        serverSocket = new ServerSocket(PORT, 50, InetAddress.getByName(host));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    final Socket socket = serverSocket.accept();
                    daemon(() -> receive(socket), "weixin-standin-receive");
                    daemon(() -> sendFrames(socket), "weixin-standin-frames");
                } catch (IOException e) {
                    return;
                }
            }
        }, "weixin-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    /** Touch command lines received, without their line ends, e.g. "d 0 540 960 50", "c", "u 0". */
    public List<String> getCommands() {
        return StandinHttp.copy(commands);
    }

    /** Bytes of microphone audio received. */
    public long getAudioBytes() {
        return audioBytes;
    }

    public int getStartJettyCount() {
        return startJettyCount;
    }

    public int getFramesSent() {
        return framesSent;
    }

    private static void daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void receive(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String line;
            while ((line = readLine(in)) != null) {
                if (line.endsWith("\\n")) {
                    line = line.substring(0, line.length() - 2);
                }
                if (line.startsWith("a ")) {
                    int length = Integer.parseInt(line.substring(2).trim());
                    for (int i = 0; i < length; i++) {
                        if (in.read() < 0) {
                            return;
                        }
                    }
                    audioBytes += length;
                } else if (line.equals("startJetty")) {
                    startJettyCount++;
                } else if (!line.isEmpty()) {
                    commands.add(line);
                    String[] parts = line.split(" ");
                    if ((parts[0].equals("d") || parts[0].equals("m")) && parts.length >= 4) {
                        touchX = Integer.parseInt(parts[2]);
                        touchY = Integer.parseInt(parts[3]);
                    } else if (parts[0].equals("u")) {
                        touchX = -1;
                        touchY = -1;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // The client went away or sent what this server does not read: the connection ends.
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A line up to '\n' (UTF-8), or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8.name());
            }
            line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8.name());
    }

    private void sendFrames(Socket socket) {
        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (!socket.isClosed()) {
                byte[] frame = frame();
                if (frame != null) {
                    out.writeInt(frame.length);
                    out.write(frame);
                    out.flush();
                    framesSent++;
                }
                Thread.sleep(FRAME_PERIOD);
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /** The screen picture with the current touch drawn on it, as JPEG; null without a picture. */
    private byte[] frame() throws IOException {
        File[] pictures = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png)"));
        if (pictures == null || pictures.length == 0) {
            return null;
        }
        Arrays.sort(pictures);
        BufferedImage picture = ImageIO.read(pictures[0]);
        if (picture == null) {
            return null;
        }
        BufferedImage screen = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = screen.createGraphics();
        g.drawImage(picture, 0, 0, null);
        int x = touchX;
        int y = touchY;
        if (x >= 0 && y >= 0) {
            g.setColor(Color.RED);
            g.fillOval(x - 10, y - 10, 20, 20);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(screen, "jpg", out);
        return out.toByteArray();
    }
}
