package server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the anti-addiction SDK's MQTT push service: a small MQTT 3.1.1 peer on
 * tcp://127.0.0.1:18791. The client connects and publishes, it never subscribes; this peer answers
 * each request on the request's own topic, pushes the user's survey status on
 * anti-addiction://modulus/push and pings with system://local/ping. Every publish it receives is
 * kept in StubServer's list as an "MQTT" request (path = topic without its query).
 */
public class MqttPushServer {

    public static final int PORT = 18791;
    public static final String ADDRESS = "tcp://127.0.0.1:" + PORT;

    static final String TOPIC_PUSH = "anti-addiction://modulus/push";

    private static MqttPushServer instance;

    private final StubServer server;
    private final ServerSocket socket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    private MqttPushServer(StubServer server) throws IOException {
        this.server = server;
        socket = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stub-mqtt");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the peer once, beside the HTTP stand-in; later calls hand back the same one. */
    static synchronized MqttPushServer start(StubServer server) {
        if (instance == null) {
            try {
                instance = new MqttPushServer(server);
            } catch (IOException e) {
                throw new IllegalStateException("stub MQTT peer can't listen on " + PORT, e);
            }
        }
        return instance;
    }

    /** The running peer (the HTTP stand-in starts it). */
    public static MqttPushServer get() {
        StubServer.start();
        return instance;
    }

    /** Publishes to every connected client, as the service does for system commands. */
    public void publish(String topic, String payload) {
        // Every connected client gets this, subscribed or not, unlike an MQTT broker, which
        // delivers only on matching subscriptions.
        for (Client client : clients) {
            client.send(topic, payload);
        }
    }

    /** The number of clients connected now. */
    public int connected() {
        return clients.size();
    }

    /** Pushes the user's survey status to that user's connections, e.g. after a verification. */
    void pushStatus(String userId) {
        for (Client client : clients) {
            if (userId != null && userId.equals(client.userId)) {
                client.send(TOPIC_PUSH, SurveyRoutes.status(userId, client.loginTime).toString());
            }
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket s = socket.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Client(s).serve();
                    }
                }, "stub-mqtt-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection. */
    private class Client {
        final Socket s;
        OutputStream out;
        String clientId;
        volatile String userId;
        volatile long loginTime;

        Client(Socket s) {
            this.s = s;
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                out = s.getOutputStream();
                while (true) {
                    int header = in.read();
                    if (header < 0) {
                        break;
                    }
                    byte[] body = new byte[remainingLength(in)];
                    in.readFully(body);
                    // Unlike MQTT 3.1.1, where a SUBSCRIBE is answered with SUBACK and any packet
                    // before CONNECT closes the connection, this stub leaves SUBSCRIBE and other
                    // types unanswered and serves packets that come before CONNECT.
                    int type = header >> 4;
                    if (type == 1) {
                        if (!connect(body)) {
                            break;
                        }
                    } else if (type == 3) {
                        published(header, body);
                    } else if (type == 12) {
                        write(new byte[]{(byte) 0xD0, 0});
                    } else if (type == 14) {
                        break;
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                clients.remove(this);
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }

        /** CONNECT: accepts protocol level 4 (3.1.1), then pings the client. */
        private boolean connect(byte[] body) throws IOException {
            int pos = 2 + readShort(body, 0);
            int level = body[pos] & 0xFF;
            int idLen = readShort(body, pos + 4);
            clientId = new String(body, pos + 6, idLen, StandardCharsets.UTF_8);
            if (level != 4) {
                write(new byte[]{0x20, 2, 0, 1});
                return false;
            }
            write(new byte[]{0x20, 2, 0, 0});
            clients.add(this);
            send("system://local/ping", "{\"Time\":" + System.currentTimeMillis() + "}");
            return true;
        }

        /** PUBLISH from the client: kept, acknowledged for QoS 1, and answered by its topic. */
        private void published(int header, byte[] body) throws IOException {
            int topicLen = readShort(body, 0);
            String topic = new String(body, 2, topicLen, StandardCharsets.UTF_8);
            int pos = 2 + topicLen;
            int qos = (header >> 1) & 3;
            if (qos > 0) {
                // A QoS 2 publish gets this PUBACK too in this stub, while MQTT 3.1.1 answers it
                // with PUBREC and waits for PUBREL.
                write(new byte[]{0x40, 2, body[pos], body[pos + 1]});
                pos += 2;
            }
            String payload = new String(body, pos, body.length - pos, StandardCharsets.UTF_8);
            int q = topic.indexOf('?');
            String path = q < 0 ? topic : topic.substring(0, q);
            String query = q < 0 ? null : topic.substring(q + 1);
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("client-id", clientId);
            server.keep(new StubServer.Request("MQTT", path, query, payload, headers));
            answer(topic, path, payload);
        }

        private void answer(String topic, String path, String payload) {
            JSONObject request;
            try {
                request = new JSONObject(payload);
            } catch (JSONException e) {
                request = new JSONObject();
            }
            if ("account://modulus/init_by_deviceid".equals(path)) {
                String deviceId = request.optString("DeviceId");
                send(topic, reply(topic, deviceId.isEmpty() ? "DeviceId is empty" : "", request));
            } else if ("account://modulus/login_by_user_id".equals(path)) {
                String user = request.optString("UserId");
                boolean ok = !request.optString("JwtToken").isEmpty() && user.matches("[1-9][0-9]*");
                if (ok) {
                    userId = user;
                    loginTime = System.currentTimeMillis();
                }
                send(topic, reply(topic, ok ? "" : "UserId or JwtToken is invalid", request));
                if (ok) {
                    pushStatus(user);
                }
            } else if ("anti-addiction://modulus/refresh".equals(path)) {
                String user = request.optString("UserId");
                send(topic, SurveyRoutes.status(user, loginTime).toString());
                send(TOPIC_PUSH, SurveyRoutes.status(user, loginTime).toString());
            }
        }

        /** The service's answer: Trace, Error and the request's fields as the result's body. */
        private String reply(String topic, String error, JSONObject request) {
            try {
                JSONObject result = new JSONObject().put("StatusCode", error.isEmpty() ? 200 : 400).put("Body", request);
                return new JSONObject().put("Trace", topic).put("Error", error).put("Result", result).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** PUBLISH, QoS 0, to this client. */
        void send(String topic, String payload) {
            byte[] t = topic.getBytes(StandardCharsets.UTF_8);
            byte[] p = payload.getBytes(StandardCharsets.UTF_8);
            int length = 2 + t.length + p.length;
            List<Byte> packet = new ArrayList<>();
            packet.add((byte) 0x30);
            do {
                int digit = length % 128;
                length /= 128;
                packet.add((byte) (length > 0 ? digit | 0x80 : digit));
            } while (length > 0);
            packet.add((byte) (t.length >> 8));
            packet.add((byte) t.length);
            byte[] bytes = new byte[packet.size() + t.length + p.length];
            for (int i = 0; i < packet.size(); i++) {
                bytes[i] = packet.get(i);
            }
            System.arraycopy(t, 0, bytes, packet.size(), t.length);
            System.arraycopy(p, 0, bytes, packet.size() + t.length, p.length);
            try {
                write(bytes);
            } catch (IOException e) {
                clients.remove(this);
            }
        }

        private synchronized void write(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }
    }

    private static int remainingLength(DataInputStream in) throws IOException {
        int value = 0;
        int multiplier = 1;
        int b;
        do {
            b = in.read();
            if (b < 0) {
                throw new EOFException();
            }
            // This stub reads length bytes without a cap, while MQTT 3.1.1 allows at most four.
            value += (b & 0x7F) * multiplier;
            multiplier *= 128;
        } while ((b & 0x80) != 0);
        return value;
    }

    private static int readShort(byte[] b, int pos) {
        return ((b[pos] & 0xFF) << 8) | (b[pos + 1] & 0xFF);
    }
}
