package jsonconvert;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonConverter implements ObjectSerializer {
    /**
     * Holds no state, so one shared instance serves every call.
     */
    public static final JsonConverter INSTANCE;

    static {
        INSTANCE = new JsonConverter();
    }

    // Writes the raw JSON text held by the Json value without re-encoding it.
    @Override
    public void write(JSONSerializer output, Object object, Object fieldName, Type fieldType, int features) {
        // A non-Json value fails with ClassCastException and a null value fails with
        // NullPointerException. The other arguments are ignored.
        output.getWriter().write(((Json) object).value());
    }
}
