/*
 * Stand-in for outside code: a small replacement for the PojoMapper utility that the project calls,
 * which no package registry serves. It hands the work on to Jackson 1.x.
 */
package edu.uams.research.utils.jacksonjason;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Turns beans into JSON text and back.
 */
public class PojoMapper {

    private static final ObjectMapper mapper = new ObjectMapper();

    public static Object fromJson(String json, Class<?> pojoClass)
            throws JsonMappingException, JsonParseException, IOException {
        return mapper.readValue(json, pojoClass);
    }

    public static String toJson(Object pojo, boolean prettyPrint)
            throws JsonMappingException, JsonGenerationException, IOException {
        StringWriter sw = new StringWriter();
        JsonGenerator jg = mapper.getJsonFactory().createJsonGenerator(sw);
        if (prettyPrint) {
            jg.useDefaultPrettyPrinter();
        }
        mapper.writeValue(jg, pojo);
        return sw.toString();
    }
}
