/*
 * Package helpers backed by the PackageManager: checking whether a package is installed, starting
 * a package's launch activity, and computing the SHA-1 fingerprint of the calling app's first
 * signing certificate. The fingerprint path reads the signature bytes, parses them as an X.509
 * certificate, hashes the certificate's full encoding and formats the digest with bytesToHex.
 */
package com.prinerex.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.garletix.qsbase.common.utils.QsHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * @desp 应用包管理工具类
 */

public class PackageUtils {
    public static boolean isPackageInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and the catch
            // turns that into false.
            PackageInfo packageInfo = QsHelper.getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean launchApp(String packageName) {
        try {
            // Returns true only when the package has a launch intent and startActivity doesn't
            // throw.
            Intent launchIntent = QsHelper.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                QsHelper.getApplication().startActivity(launchIntent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String cachedSignature = "";

    public static String getSignatureSha1(Context context) {
        PackageManager localPackageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = localPackageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only the first entry of signatures is used.
        byte[] raw = packageInfo == null ? ((new Signature[]{})[0]).toByteArray() : packageInfo.signatures[0].toByteArray();
        InputStream certStream = new ByteArrayInputStream(raw);

        CertificateFactory certFactory = null;
        try {
            certFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate x509Cert = null;
        if (certFactory != null) {
            try {
                x509Cert = (X509Certificate) certFactory.generateCertificate(certStream);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        }

        MessageDigest messageDigest = null;
        String signatureSha1 = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            // The digest covers the whole encoded certificate, which gives the usual SHA-1
            // certificate fingerprint.
            byte[] publicKey = messageDigest.digest(x509Cert.getEncoded());
            signatureSha1 = bytesToHex(publicKey);
        } catch (NoSuchAlgorithmException | CertificateEncodingException e) {
            e.printStackTrace();
        }

        // Returns null when the algorithm lookup or the encoding step throws.
        return signatureSha1;
    }

    private static int cachedVersionCode = -1;

    /**
     * Formats bytes as uppercase two-digit hex pairs joined by colons. For example, {0x0A, 0xF3}
     * gives "0A:F3", and a 20-byte SHA-1 digest gives 59 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, so -13 becomes "f3" instead of a
            // sign-extended value.
            String hexString = Integer.toHexString(0xFF & bytes[i]);
            int length = hexString.length();
            if (length == 1) {
                hexString = "0" + hexString;
            }
            if (length > 2) {
                hexString = hexString.substring(length - 2, length);
            }
            stringBuilder.append(hexString.toUpperCase());

            if (i < bytes.length - 1) {
                stringBuilder.append(':');
            }
        }
        return stringBuilder.toString();
    }
}
