// Stand-in for the JSON object type the project uses (not served by any registry);
// parsing and writing are handed on to Jackson.
package com.ibm.json.java;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extends LinkedHashMap, so keys keep their insertion order, unlike the library's JSONObject,
 * which is a HashMap and leaves ordered keys to OrderedJSONObject.
 */
public class JSONObject extends LinkedHashMap<String, Object> {
    static final ObjectMapper MAPPER = new ObjectMapper();

    /** Parses a JSON object; objects and arrays inside become JSONObject and JSONArray. */
    public static JSONObject parse(String text) throws IOException {
        Object value = convert(MAPPER.readTree(text));
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new IOException("Not a JSON object: " + text);
    }

    static Object convert(JsonNode node) {
        if (node.isObject()) {
            JSONObject object = new JSONObject();
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                object.put(field.getKey(), convert(field.getValue()));
            }
            return object;
        }
        if (node.isArray()) {
            JSONArray array = new JSONArray();
            node.forEach(item -> array.add(convert(item)));
            return array;
        }
        if (node.isBoolean()) {
            return Boolean.valueOf(node.booleanValue());
        }
        if (node.isIntegralNumber()) {
            return Long.valueOf(node.longValue());
        }
        if (node.isNumber()) {
            return Double.valueOf(node.doubleValue());
        }
        return node.isNull() ? null : node.asText();
    }

    public String serialize() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return serialize();
    }
}
