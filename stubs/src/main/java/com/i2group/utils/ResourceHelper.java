// Stand-in for the analysis platform's resource helper (not served by any registry):
// only the member this project calls.
package com.i2group.utils;

import java.io.InputStream;
import java.util.Properties;

public final class ResourceHelper {
    /** Loads a properties file from the class path; a missing file gives empty properties. */
    public static Properties loadPropertiesResource(String name) {
        Properties properties = new Properties();
        try (InputStream in = ResourceHelper.class.getClassLoader().getResourceAsStream(name)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read " + name, e);
        }
        return properties;
    }
}
