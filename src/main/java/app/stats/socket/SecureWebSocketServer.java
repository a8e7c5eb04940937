/*
 * Serves WebSocket connections over TLS using a key pair given as PEM text. The constructor parses
 * the certificate chain, reads the private key through readPrivateKey, loads both into an
 * in-memory KeyStore and hands the resulting SSLContext to the library's SSL factory before the
 * server can start.
 */
package app.stats.socket;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

/**
 * A WebSocket server that speaks TLS (wss): the constructor builds an SSLContext from a PEM
 * certificate (chain) and a PEM PKCS#8 private key (RSA or EC) and installs it as the server's
 * socket factory. Subclasses handle the WebSocket events.
 */
public abstract class SecureWebSocketServer extends WebSocketServer {

    public SecureWebSocketServer(InetSocketAddress address, String certPem, String keyPem) throws NoSuchAlgorithmException, CertificateException, InvalidKeySpecException {
        super(address);
        // Every certificate in the PEM text joins the chain in the given order, and the chain
        // stored with the key is expected to start with the certificate matching that key.
        Certificate[] chain = CertificateFactory.getInstance("X.509")
            .generateCertificates(new ByteArrayInputStream(certPem.getBytes(StandardCharsets.US_ASCII)))
            .toArray(new Certificate[0]);
        PrivateKey privateKey = readPrivateKey(keyPem);
        try {
            // The same empty password stores the key and unlocks it in the key manager; the two
            // must match.
            char[] password = new char[0];
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, which a KeyStore needs before entries can
            // be set.
            keyStore.load(null, null);
            keyStore.setKeyEntry("server", privateKey, password, chain);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null trust managers and random source leave those to the provider's defaults.
            sslContext.init(keyManagers.getKeyManagers(), null, null);
            setWebSocketFactory(new DefaultSSLWebSocketServerFactory(sslContext));
        } catch (NoSuchAlgorithmException | CertificateException e) {
            throw e;
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new IllegalStateException("TLS setup failed", e);
        }
    }

    // PEM "PRIVATE KEY" (PKCS#8): the base64 body between the armour lines.
    private static PrivateKey readPrivateKey(String keyPem) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Removes the BEGIN and END lines and all whitespace, since the basic Base64 decoder
        // rejects line breaks.
        String body = keyPem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body));
        try {
            // RSA is tried first; a key that is not RSA makes that fail, and EC is tried next,
            // whose failure propagates.
            return KeyFactory.getInstance("RSA").generatePrivate(spec);
        } catch (InvalidKeySpecException notRsa) {
            return KeyFactory.getInstance("EC").generatePrivate(spec);
        }
    }
}
