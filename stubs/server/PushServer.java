/*
 * Part of the local backend replacement (see LocalServer): the KCM push system the app's KxPushService
 * talks to. HTTP: the route register (POST /v2.0/kcm/route/apps/register/<deviceid>, RegisetToKCM) and the
 * route lookup (GET /v2.0/kcm/route/server/<SUUID>, RouteService), which names this machine's TCP endpoint.
 * TCP: messages of 1 byte version, 1 byte op, 2 bytes content length (high byte first), content:
 * 01 register {SUUID:[apps]}, 02 heartbeat (answered 82), 03 a pushed message {"k":[seq, body]} (sent by
 * push()), 83 the app's acknowledgement {"k":[seq, 0]}.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushServer {
    private static final byte VERSION = 0x10;
    private final ServerSocket socket;
    /** connected push services by SUUID */
    private final Map<String, OutputStream> clients = new ConcurrentHashMap<String, OutputStream>();
    /** route registrations (RegisetToKCM's appinfo) by device id */
    public final Map<String, JSONObject> registered = new ConcurrentHashMap<String, JSONObject>();
    private final Set<Integer> acknowledged = ConcurrentHashMap.newKeySet();
    private final AtomicInteger sequence = new AtomicInteger();

    PushServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                try {
                    Socket s = socket.accept();
                    daemon(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "local-push");
        t.setDaemon(true);
        t.start();
    }

    /** The HTTP part: /v2.0/kcm/route/apps/register/<deviceid> and /v2.0/kcm/route/server/<SUUID>. */
    void route(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().split("/");
        JSONObject answer = new JSONObject();
        try {
            if (path.length == 7 && "apps".equals(path[4]) && "register".equals(path[5])) {
                JSONObject info = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("appinfo");
                registered.put(path[6], info);
                answer.put("code", "0").put("msg", "注册成功");
            } else if (path.length == 6 && "server".equals(path[4]) && !path[5].isEmpty()) {
                answer.put("code", "0").put("msg", "").put("ip", "127.0.0.1").put("port", socket.getLocalPort());
            } else {
                answer.put("code", "404").put("msg", "no such route");
            }
        } catch (Exception e) {
            answer = null;
        }
        byte[] body = (answer == null ? "{\"code\":\"400\",\"msg\":\"bad register\"}" : answer.toString())
                .getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void serve(Socket s) {
        String suuid = null;
        try (Socket c = s) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            while (true) {
                int op = in.readUnsignedShort() & 0xFF;
                byte[] content = new byte[in.readUnsignedShort()];
                in.readFully(content);
                String text = new String(content, StandardCharsets.UTF_8).trim();
                if (op == 0x01) {
                    suuid = new JSONObject(text).keys().next();
                    clients.put(suuid, out);
                } else if (op == 0x02) {
                    send(out, 0x82, "");
                } else if (op == 0x83) {
                    acknowledged.add(new JSONObject(text).getJSONArray("k").getInt(0));
                }
            }
        } catch (Exception e) {
            // the app went away
        }
        if (suuid != null) {
            clients.remove(suuid);
        }
    }

    private static void send(OutputStream out, int op, String content) throws IOException {
        byte[] c = content.getBytes(StandardCharsets.US_ASCII);
        synchronized (out) {
            out.write(new byte[] {VERSION, (byte) op, (byte) (c.length >> 8), (byte) c.length});
            out.write(c);
            out.flush();
        }
    }

    /** @return whether a push service with this SUUID is connected and registered */
    public boolean connected(String suuid) {
        return clients.containsKey(suuid);
    }

    /** Sends a message to every connected push service; returns its sequence number. */
    public int push(String body) throws Exception {
        int seq = sequence.incrementAndGet();
        // non-ASCII as \\u escapes, so the app reads it whatever its default charset
        String content = ascii(new JSONObject().put("k", new JSONArray().put(seq).put(body)).toString());
        for (OutputStream out : clients.values()) {
            try {
                send(out, 0x03, content);
            } catch (IOException e) {
                // that one went away
            }
        }
        return seq;
    }

    /** @return whether some app acknowledged the message */
    public boolean acknowledged(int seq) {
        return acknowledged.contains(seq);
    }

    private static String ascii(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : s.toCharArray()) {
            sb.append(ch < 128 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
        }
        return sb.toString();
    }
}
