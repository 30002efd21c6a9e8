/*
 * Builds an SSLSocketFactory for mutual TLS from three PEM files in the app's assets. The CA
 * certificate becomes the only trust anchor, and the client certificate with its RSA private key
 * is what the client presents. Both key stores live only in memory and are rebuilt on every call.
 */
package com.xa.heard.model.mqtt;

import android.os.Build;

import com.xa.heard.AApplication;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.io.pem.PemReader;

public class SslUtil {

    /**
     * passwd only locks the in-memory key entry and unlocks it again for the KeyManagerFactory, so
     * both uses must match. A null passwd fails at toCharArray, and a missing asset or unparsable
     * PEM propagates as an exception.
     */
    public static SSLSocketFactory getSocketFactory(String passwd) throws Exception {
        BouncyCastleProvider provider = new BouncyCastleProvider();
        // addProvider returns -1 and changes nothing when a provider with the same name is already
        // installed, so repeated calls do not stack providers.
        Security.addProvider(provider);

        //获取CA证书
        InputStream ca_inputStream = AApplication.getContext().getResources().getAssets().open("cacert.pem");
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        X509Certificate caCert = (X509Certificate) certificateFactory.generateCertificate(ca_inputStream);
        ca_inputStream.close();

        //获取客户端证书
        InputStream client_inputStream = AApplication.getContext().getAssets().open("client-cert.pem");
        X509Certificate client_cert = (X509Certificate)certificateFactory.generateCertificate(client_inputStream);
        client_inputStream.close();

        //获取客户端秘钥
        InputStream privateKey_inputStream = AApplication.getContext().getAssets().open("client-key.pem");
        PemReader pem_reader = new PemReader(new InputStreamReader(privateKey_inputStream));

        // Treats the first PEM object's bytes as PKCS#8; a key in PKCS#1 "RSA PRIVATE KEY" form
        // would be rejected by generatePrivate.
        PKCS8EncodedKeySpec pubKeySpec = new PKCS8EncodedKeySpec(pem_reader.readPemObject().getContent());

        KeyFactory  keyFactory = null;
        // From API 28, Android restricts requesting the "BC" provider by name for algorithms the
        // platform also implements, so the default lookup is used there and "BC" only on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            keyFactory = KeyFactory.getInstance("RSA");

        }else {
            keyFactory = KeyFactory.getInstance("RSA", "BC");

        }
        PrivateKey clientRsa = keyFactory.generatePrivate(pubKeySpec);
        pem_reader.close();

        //生成TrustManagerFactory类
        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises an empty key store; calling setCertificateEntry on an
        // unloaded store throws KeyStoreException.
        store.load(null, null);
        store.setCertificateEntry("ca-certificate", caCert);
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialised with this store alone, so the server's certificate must chain to the bundled
        // CA; the device's system CAs are not consulted.
        trustManagerFactory.init(store);

        //生成KeyManagerFactory类
        KeyStore clientKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        clientKeyStore.load(null, null);
        clientKeyStore.setCertificateEntry("certificate", client_cert);
        clientKeyStore.setKeyEntry("private-key", clientRsa, passwd.toCharArray(), new Certificate[]{client_cert});
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(clientKeyStore, passwd.toCharArray());

        //生成SSL环境
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

        return sslContext.getSocketFactory();
    }
}
