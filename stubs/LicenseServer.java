/*
 * A stand-in for the licence server, on this machine: a small HTTPS server on 127.0.0.1 that
 * refuses every licence. It logs each request that it is asked (the serial key, product id and
 * device id are in the query) and answers "NO", which never begins with the accept code SERIALOK.
 *
 * java stubs/LicenseServer.java [port] [keystore]
 *
 * The port (8443) is the one in the app's setting SERVER_PIRACY (res/values/license.xml). At each
 * start it makes a new self-signed key for 127.0.0.1 with the JDK's keytool, in the keystore
 * (target/licence-server.p12, password "stand-in"): a client that is to reach it trusts that file.
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LicenseServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        File keys = new File(args.length > 1 ? args[1] : "target/licence-server.p12");
        char[] password = "stand-in".toCharArray();
        keys.getAbsoluteFile().getParentFile().mkdirs();
        keys.delete();
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", new String(password),
                "-alias", "licence-server", "-keyalg", "EC", "-dname", "CN=" + host, "-ext", "san=ip:" + host,
                "-validity", "2").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool could not make the key");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            System.out.println("asked: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> NO");
            byte[] answer = "NO".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.out.println("licence server stand-in: https://" + host + ":" + port + "/ refuses every licence; its certificate is in " + keys);
    }
}
