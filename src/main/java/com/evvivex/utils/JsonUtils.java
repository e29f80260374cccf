/*
 * Converts between objects, JSON text and maps through one static Jackson ObjectMapper, rethrowing
 * Jackson's checked errors as RuntimeException.
 */
package com.evvivex.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON conversions on one shared Jackson mapper.
 */
public final class JsonUtils {

    /**
     * Configured once at class load and only used afterwards. Unknown JSON properties are skipped
     * on read, objects with no properties write as {} instead of failing, and JavaTimeModule
     * handles java.time types.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .registerModule(new JavaTimeModule());

    private JsonUtils() {
    }

    public static String toJson(Object obj) {
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    public static Map<String, Object> json2Map(String json) {
        try {
            // The anonymous TypeReference keeps the generic type; nested JSON objects come back as
            // maps and arrays as lists.
            return MAPPER.readValue(json, new TypeReference<Map<String, Object>>() { });
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each map becomes an instance of clazz; null gives an empty list.
     */
    public static <T> List<T> listMap2ListClass(List<Map<String, Object>> list, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            // convertValue maps without writing text and applies the same settings, so map keys
            // with no matching property are ignored.
            list.forEach(map -> result.add(MAPPER.convertValue(map, clazz)));
        }
        return result;
    }
}
