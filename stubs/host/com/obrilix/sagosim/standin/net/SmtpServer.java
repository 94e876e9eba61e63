// Stand-in for the SMTP server the log mails go to: a tiny SMTP server on loopback (port from System
// property sagosim.smtp.port) that speaks EHLO/HELO, AUTH PLAIN/LOGIN (any password), MAIL, RCPT,
// DATA, RSET, NOOP and QUIT, and keeps each mail it accepts (envelope and raw text) for tests.
package com.obrilix.sagosim.standin.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class SmtpServer {

    /** One accepted mail: the AUTH user (or null), the envelope and the raw message text. */
    public static class Mail {
        public final String user;
        public final String from;
        public final List<String> to;
        public final String raw;

        Mail(String user, String from, List<String> to, String raw) {
            this.user = user;
            this.from = from;
            this.to = Collections.unmodifiableList(new ArrayList<>(to));
            this.raw = raw;
        }
    }

    private final List<Mail> mails = Collections.synchronizedList(new ArrayList<Mail>());
    private ServerSocket serverSocket;

    public void start() throws IOException {
        start(Integer.parseInt(System.getProperty("sagosim.smtp.port", "2525")));
    }

    /** @param port 0 for a free port (see getPort()). */
    public void start(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    final Socket socket = serverSocket.accept();
                    Thread session = new Thread(() -> session(socket), "smtp-standin-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "smtp-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    public List<Mail> getMails() {
        return StandinHttp.copy(mails);
    }

    /** Waits up to timeoutMillis until at least count mails arrived; returns the mails so far. */
    public List<Mail> awaitMails(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (mails.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return getMails();
    }

    private void session(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            OutputStream out = s.getOutputStream();
            reply(out, "220 127.0.0.1 SMTP stand-in");
            String user = null;
            String from = null;
            List<String> to = new ArrayList<>();
            String line;
            while ((line = in.readLine()) != null) {
                String command = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
                if (command.equals("EHLO")) {
                    reply(out, "250-127.0.0.1\r\n250 AUTH PLAIN LOGIN");
                } else if (command.equals("HELO")) {
                    reply(out, "250 127.0.0.1");
                } else if (line.toUpperCase().startsWith("AUTH PLAIN")) {
                    String credentials = line.length() > 11 ? line.substring(11).trim() : null;
                    if (credentials == null) {
                        reply(out, "334 ");
                        credentials = in.readLine();
                    }
                    String[] parts = new String(Base64.getDecoder().decode(credentials), StandardCharsets.UTF_8).split("\u0000");
                    user = parts.length > 1 ? parts[1] : null;
                    reply(out, "235 2.7.0 Authentication successful");
                } else if (line.toUpperCase().startsWith("AUTH LOGIN")) {
                    reply(out, "334 VXNlcm5hbWU6");
                    user = new String(Base64.getDecoder().decode(in.readLine().trim()), StandardCharsets.UTF_8);
                    reply(out, "334 UGFzc3dvcmQ6");
                    in.readLine();
                    reply(out, "235 2.7.0 Authentication successful");
                } else if (command.equals("MAIL")) {
                    from = address(line);
                    to.clear();
                    reply(out, "250 OK");
                } else if (command.equals("RCPT")) {
                    if (from == null) {
                        reply(out, "503 MAIL first");
                    } else {
                        to.add(address(line));
                        reply(out, "250 OK");
                    }
                } else if (command.equals("DATA")) {
                    if (to.isEmpty()) {
                        reply(out, "503 RCPT first");
                        continue;
                    }
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder raw = new StringBuilder();
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        raw.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                    }
                    mails.add(new Mail(user, from, to, raw.toString()));
                    from = null;
                    to.clear();
                    reply(out, "250 OK queued");
                } else if (command.equals("RSET")) {
                    from = null;
                    to.clear();
                    reply(out, "250 OK");
                } else if (command.equals("NOOP")) {
                    reply(out, "250 OK");
                } else if (command.equals("QUIT")) {
                    reply(out, "221 Bye");
                    return;
                } else {
                    reply(out, "502 Command not implemented");
                }
            }
        } catch (IOException ignored) {
        }
    }

    private static String address(String line) {
        int start = line.indexOf('<');
        int end = line.indexOf('>', start);
        return start >= 0 && end > start ? line.substring(start + 1, end) : line.substring(line.indexOf(':') + 1).trim();
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
