/*
 * Chooses server base URLs. When the JVM system property prinerex.server is set, every getter
 * returns its value, with "/app" appended only for the API host. Otherwise isTestServer selects
 * test hosts only when logging is on and AppConfig's offlineHostType is 0; in every other case
 * production hosts are used.
 */
package com.prinerex.common.utils;

import com.prinerex.common.model.AppConfig;
import com.garletix.qsbase.common.utils.QsHelper;

public class UrlConfig {
    // -Dprinerex.server=http://127.0.0.1:PORT points every host below at the local stand-in server
    private static final String STAND_IN = "prinerex.server";

    public static String getApiHost() {
        // A property value V gives V + "/app" here, while the pay, web and image getters return V
        // unchanged.
        if (System.getProperty(STAND_IN) != null) return System.getProperty(STAND_IN) + "/app";
        if (isTestServer()) {
            return "http://test.font-app.example/" + "app_aliyun";
        } else {
            return "https://api.font-app.example/app";
        }
    }

    static String getPayHost() {
        if (System.getProperty(STAND_IN) != null) return System.getProperty(STAND_IN);
        if (isTestServer()) {
            // In test mode the pay and web hosts both use getTestHost, unlike getApiHost.
            return getTestHost();
        } else {
            return "https://pay.font-pay.example";
        }
    }

    static String getWebHost() {
        if (System.getProperty(STAND_IN) != null) return System.getProperty(STAND_IN);
        if (isTestServer()) {
            return getTestHost();
        } else {
            return getProductionHost();
        }
    }

    public static String getTestHost() {
        return "http://192.168.248.233:12212";
    }

    public static String getProductionHost() {
        return "https://api.font-app.example";
    }

    static boolean isTestServer() {
        boolean logOpen = QsHelper.isLogOpen();
        if (logOpen) {
            // With logging off, the offlineHostType setting is ignored and production is always
            // chosen.
            return AppConfig.getInstance().offlineHostType == 0;
        } else {
            return false;
        }
    }

    public static String getImageHost(boolean isUploadRequest) {
        if (System.getProperty(STAND_IN) != null) return System.getProperty(STAND_IN);
        // In test mode, upload and download requests share one image host; only production hosts
        // differ between them.
        if (isUploadRequest) {
            if (isTestServer()) {
                return "https://devimg.font-app.example";
            } else {
                return "https://image.font-app.example";
            }
        } else {
            if (isTestServer()) {
                return "https://devimg.font-app.example";
            } else {
                return "https://zz.font-app.example";
            }
        }
    }
}
