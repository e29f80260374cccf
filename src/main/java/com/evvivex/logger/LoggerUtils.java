package com.evvivex.logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class LoggerUtils {

    private LoggerUtils() {
    }

    /**
     * The value at the dotted key of a YAML resource on the classpath (a Map for a section); null
     * where the resource or the key is absent.
     */
    public static Object readYmlValue(String resource, String key) {
        try (InputStream in = LoggerUtils.class.getResourceAsStream(resource)) {
            if (in == null) {
                return null;
            }
            Object value = new Yaml().load(in);
            for (String part : key.split("\\.")) {
                if (!(value instanceof Map)) {
                    return null;
                }
                value = ((Map<?, ?>) value).get(part);
            }
            return value;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
