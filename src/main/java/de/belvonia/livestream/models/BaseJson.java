package de.belvonia.livestream.models;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Base for the models. toString renders the fields as JSON through reflection.
 */
public class BaseJson
{
    /**
     * Transforms the given object to JSON string representation.
     */
    @Override
    public String toString()
    {
        return generateString(this);
    }

    public static String generateString(BaseJson data)
    {
        // The fields of the class and of its superclasses below BaseJson are written, static ones
        // skipped; their order follows reflection.
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = data.getClass(); type != BaseJson.class; type = type.getSuperclass())
            fields.addAll(Arrays.asList(type.getDeclaredFields()));
        Field[] attributes = fields.toArray(new Field[0]);
        StringBuffer buffer = new StringBuffer();

        try
        {
            buffer.append("{");
            for(int idx = 0; idx < attributes.length; idx++)
            {
                 // The branch is chosen by declared type. Fields typed BaseJson or Object nest
                 // toString(); Collection or its supertypes become arrays; String is quoted;
                 // anything else, including subclass-typed models, is appended via its own
                 // toString.
                 Field field = attributes[idx];
                field.setAccessible(true);
                // skip unset and static fields
                if(field.get(data) == null || Modifier.isStatic(field.getModifiers()))
                    continue;

                // wrap base json
                if(field.getType().isAssignableFrom(BaseJson.class))
                {
                    buffer.append("\"" + field.getName() + "\":" + field.get(data).toString());
                }
                // wrap array types
                else if(field.getType().isAssignableFrom(Collection.class))
                {
                    buffer.append("\"" + field.getName() + "\": [");
                    Collection collection = (Collection)field.get(data);
                    for(Iterator iter = collection.iterator(); iter
                            .hasNext();)
                    {
                        // Every collection element must be a BaseJson, or this cast throws
                        // ClassCastException.
                        BaseJson json = (BaseJson) iter.next();

                        buffer.append(json.toString());
                        if(iter.hasNext())
                            buffer.append(",");
                    }
                    buffer.append("]");
                }
                // wrap string in quotes, its quotes, backslashes and line breaks escaped
                else if(field.getType().isAssignableFrom(String.class))
                {
                    buffer.append("\"" + field.getName() + "\":");
                    if(field.get(data) == null)
                        buffer.append("null");
                    else
                        buffer.append(new Gson().toJson(field.get(data)));
                }
                // write plain value
                else
                {
                    buffer.append("\"" + field.getName() + "\":");
                    if(field.get(data) == null)
                        buffer.append("null");
                    else
                        buffer.append(field.get(data));
                }

                // append , if not the last one
                if(idx < (attributes.length - 1))
                    buffer.append(",");
            }
            buffer.append("}");
        }
        catch(IllegalAccessException e)
        {
        }
        // Every toString call writes the full string to the log.
        Log.i("toString-Control", buffer.toString());
        // A skipped null or static last field leaves a trailing comma, e.g. {"a":1,} becomes {"a":1}.
        return cleanFailedData(buffer.toString());
    }

    /**
     * Cleans JSON string from failing data.
     */
    public static String cleanFailedData(String json)
    {
        // Null passes through unchanged. Only the final ",}" is replaced.
        if(json != null && json.endsWith(",}"))
            return json.substring(0, json.length() - 2) + "}";

        return json;
    }
}
