package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the management server (a server that commands the terminals; not rebuilt here).
 * It listens on 127.0.0.1 only: TCP 19527 for the terminal link and UDP 9999 for the discovery
 * broadcast, which it answers with its own address.
 *
 * Frames, all integers 32-bit little-endian: the terminal sends [length][type][length+type]
 * [payload][0] with length = 12 + payload + 1; this server sends [length][type][payload] with
 * length = 8 + payload. It answers a login (type 8) with the terminal id (type 2; the id the
 * terminal logged in with, or a new one) and the protocol version (type 101), every type 0
 * (heartbeat or command acknowledgement) with type 99, and confirms each of the terminal's
 * messages in the envelope {"id","content"} with a type 0 frame carrying its id. Each line of its
 * input, "type content", goes to the terminal as the command {"id":"<new id>","content":"content"}.
 * It prints every frame in both directions.
 *
 * Run beside the program: java stubs/standin/ManagementServer.java [port]
 */
public class ManagementServer {

    private static final Pattern ID = Pattern.compile("^\\{\"id\":\"?([^\",]*)\"?,");
    private static final Pattern TEID = Pattern.compile("\"teid\":\"([^\"]*)\"");

    /** One frame from the terminal. */
    public static class Frame {
        public final int type;
        public final byte[] payload;

        Frame(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }
    }

    private final int port;
    private final PrintStream out;
    private final BlockingQueue<Frame> frames = new LinkedBlockingQueue<>();
    private ServerSocket serverSocket;
    private DatagramSocket discoverySocket;
    private volatile Socket terminal;
    private int nextId = 10001;

    public ManagementServer(int port, PrintStream out) {
        this.port = port;
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        ManagementServer server = new ManagementServer(args.length > 0 ? Integer.parseInt(args[0]) : 19527, System.out);
        server.start();
        server.startDiscovery(9999);
        System.out.println("listening on 127.0.0.1:" + server.port + "; enter commands as: type content");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] parts = line.trim().split(" ", 2);
            if (parts[0].isEmpty()) {
                continue;
            }
            try {
                server.sendCommand(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "");
            } catch (NumberFormatException e) {
                System.out.println("a command is: type content");
            }
        }
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread accept = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    terminal = socket;
                    out.println("terminal connected from " + socket.getRemoteSocketAddress());
                    Thread reader = new Thread(() -> read(socket), "standin-read");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** Answers each discovery request with this server's address. */
    public void startDiscovery(int discoveryPort) throws IOException {
        discoverySocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), discoveryPort));
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (!discoverySocket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    discoverySocket.receive(packet);
                    out.println("<- discovery " + new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                    byte[] reply = ("{\"cmd\":1,\"msg\":{\"ip\":\"" + InetAddress.getLoopbackAddress().getHostAddress() + "\"}}")
                            .getBytes(StandardCharsets.UTF_8);
                    discoverySocket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-discovery");
        thread.setDaemon(true);
        thread.start();
    }

    /** Sends a command in the envelope and returns its id. */
    public String sendCommand(int type, String content) {
        String id = UUID.randomUUID().toString();
        send(type, "{\"id\":\"" + id + "\",\"content\":\"" + escape(content) + "\"}");
        return id;
    }

    public synchronized void send(int type, String payload) {
        Socket socket = terminal;
        if (socket == null) {
            out.println("no terminal connected");
            return;
        }
        byte[] body = payload.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        writeInt(frame, 8 + body.length);
        writeInt(frame, type);
        frame.write(body, 0, body.length);
        try {
            OutputStream stream = socket.getOutputStream();
            stream.write(frame.toByteArray());
            stream.flush();
            out.println("-> " + type + " " + payload);
        } catch (IOException e) {
            out.println("send failed: " + e.getMessage());
        }
    }

    /** The frames received from the terminal, in order. */
    public BlockingQueue<Frame> frames() {
        return frames;
    }

    /** Drops the terminal's connection, as a server that goes away does. */
    public void dropTerminal() throws IOException {
        Socket socket = terminal;
        terminal = null;
        if (socket != null) {
            socket.close();
        }
    }

    public void stop() throws IOException {
        dropTerminal();
        if (serverSocket != null) {
            serverSocket.close();
        }
        if (discoverySocket != null) {
            discoverySocket.close();
        }
    }

    private void read(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] header = new byte[12];
                in.readFully(header);
                int length = readInt(header, 0);
                int type = readInt(header, 4);
                byte[] rest = new byte[length - 12];
                in.readFully(rest);
                // the last byte is the frame's closing 0
                byte[] payload = new byte[Math.max(rest.length - 1, 0)];
                System.arraycopy(rest, 0, payload, 0, payload.length);
                Frame frame = new Frame(type, payload);
                out.println("<- " + type + " " + frame.text());
                frames.add(frame);
                answer(frame);
            }
        } catch (IOException | RuntimeException e) {
            if (terminal == socket) {
                terminal = null;
            }
            out.println("terminal disconnected");
        }
    }

    private void answer(Frame frame) {
        String text = frame.text();
        if (frame.type == 8) {
            boolean json = text.startsWith("{");
            String teid = "";
            if (json) {
                Matcher matcher = TEID.matcher(text);
                if (matcher.find()) {
                    teid = matcher.group(1);
                }
            } else {
                teid = text.split("\\*", -1)[0];
            }
            if (teid.isEmpty() || "no data".equals(teid) || "null".equals(teid)) {
                teid = String.valueOf(nextId++);
            }
            send(2, teid);
            send(101, json ? "2.0" : "1.0");
        } else if (frame.type == 0) {
            send(99, "");
        } else {
            Matcher matcher = ID.matcher(text);
            if (matcher.find()) {
                send(0, matcher.group(1));
            }
        }
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int i = 0; i < 4; i++) {
            out.write(value >> (8 * i) & 0xFF);
        }
    }

    private static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16
                | (bytes[offset + 3] & 0xFF) << 24;
    }
}
