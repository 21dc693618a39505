package connection;

import android.util.Base64;

import com.tananaev.adblib.AdbCrypto;

import java.security.NoSuchAlgorithmException;

/**
 * the app's ADB RSA key pair, made once per process and handed to the ADB handshake.
 */
public final class ConnectionKey {
    private static ConnectionKey key;
    public final AdbCrypto crypto;

    private ConnectionKey(AdbCrypto crypto) {
        this.crypto = crypto;
    }
    public static synchronized ConnectionKey obtain() {
        if (key == null) {
            try {
                key = new ConnectionKey(AdbCrypto.generateAdbKeyPair(
                    data -> Base64.encodeToString(data, Base64.NO_WRAP)));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
        return key;
    }
}
