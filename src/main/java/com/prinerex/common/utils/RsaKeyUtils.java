/*
 * Encrypts and decrypts byte arrays with RSA under PKCS#1 v1.5 padding, using keys embedded as
 * Base64 strings. Each call picks a key string through getPublicKeyString or getPrivateKeyString,
 * decodes it, and builds the key with getKeyFactory, which picks a provider by SDK level. Key
 * choice depends on QsHelper.isLogOpen and UrlConfig.isTestServer, so the same build can use
 * different keys at runtime. Both public methods catch every exception, print it, and return an
 * empty array instead of throwing.
 */
package com.prinerex.common.utils;

import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.garletix.qsbase.common.utils.QsHelper;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaKeyUtils {

    /**
     * With PKCS1 padding the input may be at most the key's modulus length in bytes minus 11;
     * anything longer makes doFinal throw, and the empty array is returned.
     */
    @NonNull
    public static byte[] encryptByPublicKey(byte[] passwordData) {
        try {
            // Base64.DEFAULT skips the "\n" breaks inside the key string, and the decoded bytes
            // must be a DER SubjectPublicKeyInfo for the X.509 spec to parse.
            X509EncodedKeySpec pubX509 = new X509EncodedKeySpec(Base64.decode(getPublicKeyString(), Base64.DEFAULT));
            PublicKey publicKey = getKeyFactory().generatePublic(pubX509);
            // A fresh Cipher is made on every call, so no cipher state is shared between callers
            // or threads.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(passwordData);
        } catch (Exception e) {
            e.printStackTrace();
            // Padded ciphertext is never empty, so an empty result here always means failure and
            // keeps the @NonNull contract.
            return new byte[0];
        }
    }

    @NonNull
    public static byte[] decryptByPrivateKey(byte[] passwordData) {
        try {
            // The private key string must decode to DER PKCS#8 bytes, the counterpart of the X.509
            // form used for encryption.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(getPrivateKeyString(), Base64.DEFAULT));
            PrivateKey key = getKeyFactory().generatePrivate(priPKCS8);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(passwordData);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike encryption, an empty result is ambiguous here: both a failure and a
            // ciphertext of empty plaintext give an empty array.
            return new byte[0];
        }
    }


    /**
     * 9.0以下需要手动指定 BC provider
     */
    private static KeyFactory getKeyFactory() throws NoSuchAlgorithmException, NoSuchProviderException {
        // On API 28 and later the default provider lookup is used; below that "BC" is named
        // explicitly, and if it is missing the NoSuchProviderException reaches the callers' catch
        // blocks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return KeyFactory.getInstance("RSA");
        } else {
            return KeyFactory.getInstance("RSA", "BC");
        }
    }


    /**
     * Only logging on plus the test server selects a different string; both other paths return the
     * same one.
     */
    private static String getPrivateKeyString() {
        if (QsHelper.isLogOpen()) {
            if (UrlConfig.isTestServer()) {
                return "YOUR_TEST_SERVER_PRIVATE_KEY";
            } else {
                return "YOUR_PRIVATE_KEY";
            }
        } else return "YOUR_PRIVATE_KEY";
    }

    /**
     * The branches returning at 84 and 93 hold identical strings, so only logging on plus the test
     * server changes the public key.
     */
    private static String getPublicKeyString() {
        if (QsHelper.isLogOpen()) {
            if (UrlConfig.isTestServer()) {
                return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzdn7BTP2f/5k77YD2GFn\n" +
                        "0NwwGKGqUIDiBaiZ/l21NwYtv+O9UhUGL2IOrOZXP574PxTMRZhJv9K1x0fVUFnk\n" +
                        "RyjZGz6GEtsyUAgOHo9qXRl9dRn7OFpzC/v0Sy+iVS/I/d6kLLFgSO9e9SYQQj0g\n" +
                        "v94HH5lOoaakeCV/OPjqdqdWYxGmQ6Vidx7ggGv5eT07p562nu4aSoGLySW67eKs\n" +
                        "6fUNJoaKPYldUEesopmPLXjtRjKkIFk6tkxnys3n085sCx0y/2AVJ53GDMHhVYJf\n" +
                        "8WG34qMRnU1x6koP4l53lmconKNLYfqPKfo93zn8XuQHOcuAMmrom53cM0L/aKeG\n" +
                        "DQIDAQAB";
            } else {
                return "MIIBITANBgkqhkiG9w0BAQEFAAOCAQ4AMIIBCQKCAQBr1gu7UXBfC5/OkU+KzgmU\n" +
                        "WnznaDlbADnFGRsV803WBKiU6+Gh2S1/txGOC8EKpB1qo1t4qe1LXmAIPyuZ65Qh\n" +
                        "ZaweMghRCiEWVZdcHRHCHTurCXtlY9f3L/6Eu37V6kLv+bmpSExltJPEMVrRvuAT\n" +
                        "OOGQx+Gqeghz/JcQLiKVx86ofGld0wK5jto4BrAMs8jSbPx8k70Uk5jpURtRMWQZ\n" +
                        "+6qDnlIoEzDGGjzNt5lEsFDhFAvG5qVt0b/uki35deo346nuS3JSCe1Lyh+xOUxc\n" +
                        "yHvi2jdleKygXV84r0SLixOzJ60zGYd+4XOOvnEThWgRi3SCfVTnTwh16Oe/l2wV\n" +
                        "AgMBAAE=";
            }
        } else {
            return "MIIBITANBgkqhkiG9w0BAQEFAAOCAQ4AMIIBCQKCAQBr1gu7UXBfC5/OkU+KzgmU\n" +
                    "WnznaDlbADnFGRsV803WBKiU6+Gh2S1/txGOC8EKpB1qo1t4qe1LXmAIPyuZ65Qh\n" +
                    "ZaweMghRCiEWVZdcHRHCHTurCXtlY9f3L/6Eu37V6kLv+bmpSExltJPEMVrRvuAT\n" +
                    "OOGQx+Gqeghz/JcQLiKVx86ofGld0wK5jto4BrAMs8jSbPx8k70Uk5jpURtRMWQZ\n" +
                    "+6qDnlIoEzDGGjzNt5lEsFDhFAvG5qVt0b/uki35deo346nuS3JSCe1Lyh+xOUxc\n" +
                    "yHvi2jdleKygXV84r0SLixOzJ60zGYd+4XOOvnEThWgRi3SCfVTnTwh16Oe/l2wV\n" +
                    "AgMBAAE=";
        }
    }
}
