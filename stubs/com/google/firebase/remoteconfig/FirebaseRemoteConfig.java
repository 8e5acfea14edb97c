/*
 * Stand-in for Firebase Remote Config (a service, not served): getString(key) reads the system
 * property "remoteconfig.<key>"; when that is unset, the key in the properties file named by the
 * system property "remoteconfig.file"; else "".
 */
package com.google.firebase.remoteconfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        String value = System.getProperty("remoteconfig." + key);
        if (value != null) {
            return value;
        }
        String file = System.getProperty("remoteconfig.file");
        if (file == null) {
            return "";
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            return "";
        }
        return properties.getProperty(key, "");
    }
}
