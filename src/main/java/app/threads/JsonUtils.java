/*
 * Creates Jackson mappers that skip unknown JSON properties, and parses JSON arrays into typed
 * lists, logging and returning null when parsing fails.
 */
package app.threads;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class JsonUtils {
    public static ObjectMapper newObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return objectMapper;
    }

    public static <T> List<T> parseList(ObjectMapper objectMapper, String jsonStr, Class<?> objectType, Class<T>... parameterizedClasses) {
        // Builds objectType parameterized as a List of parameterizedClasses, e.g. ArrayList.class
        // with Foo.class gives ArrayList<Foo>.
        JavaType javaType = objectMapper.getTypeFactory().constructParametrizedType(objectType, List.class, parameterizedClasses);
        try {
            return objectMapper.readValue(jsonStr, javaType);
        } catch (Exception e) {
            Logger.error("toObjectList", e);
            return null;
        }
    }
}
