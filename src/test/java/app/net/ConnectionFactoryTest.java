package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.SmsManager;

import app.audio2.GameActivity;
import app.mail.Envelope;
import app.mail.MimePart;
import app.sensor.MotionSensorProvider;
import app.sensor.SensorProvider;
import app.sensor.SensorReading;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

@RunWith(RobolectricTestRunner.class)
public class ConnectionFactoryTest {
    /**
     * Must match the -storepass that keytool gets and the trust store password set later; it opens
     * both the key store and the key.
     */
    private static final char[] PASSWORD = "secret".toCharArray();

    /** Answers with the method, path and body of the request, and its X-Game header as X-Echo. */
    private static final HttpHandler ECHO = exchange -> {
        String method = exchange.getRequestMethod();
        byte[] body = (method + " " + exchange.getRequestURI() + " "
                + new String(exchange.getRequestBody().readAllBytes())).getBytes();
        exchange.getResponseHeaders().add("X-Echo", exchange.getRequestHeaders().getFirst("X-Game"));
        // A POST gets 201 and any other method 200, so the code shows which method reached the
        // server. The body length is sent ahead, which fixes the response's length: "POST /score
        // name=ace" is 20 bytes.
        exchange.sendResponseHeaders("POST".equals(method) ? 201 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    };

    private GameActivity activity;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(GameActivity.class).create().get();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes());
    }

    private static String url(String scheme, HttpServer server, String path) {
        // The port is read back from the server, because binding port 0 left the choice to the
        // system.
        return scheme + "://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void httpGetAndPostWithHeaders() throws Exception {
        // Port 0 leaves the choice of a free port to the system, and a backlog of 0 takes the
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ECHO);
        server.start();
        try {
            HttpApi get = (HttpApi) ConnectionFactory.openConnection(url("http", server, "/score?level=2"));
            get.setRequestProperty("X-Game", "get");
            // The request, with its X-Game header, goes out when the code is asked for; the
            // handler sends that header back as X-Echo.
            assertEquals(200, get.getResponseCode());
            assertEquals("get", get.getHeaderField("X-Echo"));
            // A GET has no body, so the echo ends with the space after the path.
            assertEquals("GET /score?level=2 ", read(get.openInputStream()));
            get.close();

            HttpApi post = (HttpApi) ConnectionFactory.openConnection(url("http", server, "/score"));
            post.setRequestMethod("POST");
            post.setRequestProperty("X-Game", "post");
            // The body is written before the response code is asked for, so it goes out with the
            // POST.
            post.openOutputStream().write("name=ace".getBytes());
            assertEquals(201, post.getResponseCode());
            assertEquals("post", post.getHeaderField("X-Echo"));
            // getLength is the length that the server declared, here the 20 bytes of the echoed
            // body.
            assertEquals(20, post.getLength());
            assertEquals("POST /score name=ace", read(post.openInputStream()));
            post.close();
        } finally {
            server.stop(0);
        }
    }

    /** On Java's TLS, which takes its trusted certificates from the trust store that a test sets. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void httpsToALocalServerThatTheDeviceTrusts() throws Exception {
        File keys = new File(activity.getCacheDir(), "local.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storepass", "secret", "-alias", "local", "-keyalg", "EC",
                "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "1").start();
        // Exit code 0 means keytool wrote the key store.
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), PASSWORD);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null trust managers and randomness take the defaults; the server needs only its own key
        // to present.
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", ECHO);
        server.start();
        // The device's trusted certificates are the JVM's trust store.
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        try {
            HttpApi https = (HttpApi) ConnectionFactory.openConnection(url("https", server, "/secure"));
            https.setRequestProperty("X-Game", "tls");
            assertEquals(200, https.getResponseCode());
            assertEquals("tls", https.getHeaderField("X-Echo"));
            assertEquals("GET /secure ", read(https.openInputStream()));
            https.close();
        } finally {
            // The properties are cleared and the server stopped even when an assertion fails, so
            // the trust store doesn't stay set for later code.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            server.stop(0);
        }
    }

    @Test
    public void socketWritesAndReadsBackThroughAnEchoServer() throws Exception {
        // A backlog of 1 is enough for the single client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread echo = new Thread(() -> {
            try (Socket client = server.accept()) {
                // Copies bytes back until the client's side closes, so the thread ends once
                // socket.close runs and join can return.
                client.getInputStream().transferTo(client.getOutputStream());
            } catch (IOException e) {
            }
        });
        echo.start();
        SocketOptions socket = (SocketOptions) ConnectionFactory.openConnection("socket://127.0.0.1:" + server.getLocalPort());
        // writeUTF puts a length before the characters, and readUTF reads that framing back as the
        // same string.
        socket.openDataOutputStream().writeUTF("ping");
        assertEquals("ping", socket.openDataInputStream().readUTF());
        // getPort is the remote port, the server's.
        assertEquals(server.getLocalPort(), socket.getPort());

        socket.setOption(SocketOptions.OPT_KEEP_ALIVE, 1);
        assertEquals(1, socket.getOption(SocketOptions.OPT_KEEP_ALIVE));
        socket.setOption(SocketOptions.OPT_SO_LINGER, 5);
        assertEquals(5, socket.getOption(SocketOptions.OPT_SO_LINGER));
        // A linger of 0 reads back as -1, not as 0.
        socket.setOption(SocketOptions.OPT_SO_LINGER, 0);
        assertEquals(-1, socket.getOption(SocketOptions.OPT_SO_LINGER));
        try {
            // Option code 5 is rejected with IllegalArgumentException.
            socket.getOption((byte) 5);
            fail();
        } catch (IllegalArgumentException e) {
        }
        socket.close();
        echo.join();
        server.close();
    }

    @Test
    public void smsSendsATextMessageThroughTheDevice() throws Exception {
        // The number after sms: becomes the destination. The text header gives the Envelope whose
        // subject becomes the message text.
        MimePart sms = (MimePart) ConnectionFactory.openConnection("sms:+15550100");
        Envelope message = (Envelope) sms.getHeader(MimePart.CONTENT_TYPE_TEXT);
        message.setSubject("Beat my score!");
        // Adding the part is what sends it: the shadow SmsManager records it as the last text
        // sent, to the number from the URL.
        sms.addPart(message);
        TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550100", sent.getDestinationAddress());
        assertEquals("Beat my score!", sent.getText());
        assertEquals(1, sms.getPartCount());
    }

    @Test
    public void accelerometerReadingsReachTheListener() throws Exception {
        // The static instance outlives a test, so it is cleared before this test runs.
        MotionSensorProvider.instance = null;
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow SensorManager has no sensors until one is added, and this accelerometer is
        // the one the provider should find.
        shadowOf(manager).addSensor(accelerometer);
        SensorProvider sensor = (SensorProvider) ConnectionFactory.openConnection("android://sensorinfo_JSR256_acceleration");
        // Called with a null listener; the provider becomes active all the same.
        sensor.startListening(null);
        assertEquals(SensorProvider.STATE_ACTIVE, sensor.getState());

        shadowOf(manager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {1.5f, -2f, 9.75f}).setTimestamp(1).build());
        SensorReading[] readings = sensor.getReadings();
        // Readings come in x, y, z order, so index 2 is named axis_z.
        assertEquals("axis_z", readings[2].getSensorInfo().getName());
        // The listener that the provider registers takes the sign of Android's first sensor API.
        assertEquals(-1.5, readings[0].getValues()[0], 0.001);
        // The y of -2, with its sign turned, gives 2, and the integer values hold that 2.
        assertEquals(2, readings[1].getIntValues()[0]);
        assertEquals(-9.75, readings[2].getValues()[0], 0.001);
        sensor.stopListening();
        // stopListening takes the provider back to idle.
        assertEquals(SensorProvider.STATE_IDLE, sensor.getState());
        // No listener stays, the one that getReadings registered included.
        assertTrue(shadowOf(manager).getListeners().isEmpty());
    }
}
