/*
 * Parses a JSON string into an instance of the given class with Gson, returning null for null
 * input. Text left over after the first value is rejected with an exception.
 */
package com.telrono.safeperiod.util;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;

public final class GsonUtil
{
  public static <T> T fromJson(String json, Class<T> cls)
  {
    Gson gson = new Gson();
    Type type = TypeToken.get(cls).getType();
    Object result;
    // Null input returns null without creating a reader.
    if (json == null)
    {
      result = null;
    }
    else
    {
      StringReader stringReader = new StringReader(json);
      JsonReader jsonReader = new JsonReader(stringReader);
      result = gson.fromJson(jsonReader, type);
      // The leftover check runs only when a value was produced.
      if (result != null)
      {
        try
        {
          // A leftover token raises JsonIOException, while leftover text that the reader cannot
          // parse comes out as MalformedJsonException and is rethrown as JsonSyntaxException.
          if (jsonReader.peek() != JsonToken.END_DOCUMENT)
            throw new JsonIOException("JSON document was not fully consumed.");
        }
        catch (MalformedJsonException malformedException)
        {
          throw new JsonSyntaxException(malformedException);
        }
        catch (IOException ioException)
        {
          throw new JsonIOException(ioException);
        }
      }
    }
    return (T)result;
  }
}
