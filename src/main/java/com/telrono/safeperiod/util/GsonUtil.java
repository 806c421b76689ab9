package com.telrono.safeperiod.util;

import com.a.a.aa;
import com.a.a.d.e;
import com.a.a.j;
import com.a.a.u_2;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;

public final class GsonUtil
{
  public static <T> T fromJson(String json, Class<T> cls)
  {
    j gson = new j();
    Type type = com.a.a.c.a_2.a(cls).b_3;
    Object result;
    // A null input gives null rather than an error.
    if (json == null)
    {
      result = null;
    }
    else
    {
      StringReader stringReader = new StringReader(json);
      com.a.a.d.a_2 jsonReader = new com.a.a.d.a_2(stringReader);
      result = gson.a(jsonReader, type);
      // A non-null result requires that the reader has reached the end of the document. Trailing
      // content after a complete value throws; a null result skips this check.
      if (result != null)
      {
        try
        {
          if (jsonReader.f() != com.a.a.d.c.END_DOCUMENT)
            throw new u_2("JSON document was not fully consumed.");
        }
        catch (e malformedException)
        {
          throw new aa(malformedException);
        }
        catch (IOException ioException)
        {
          throw new u_2(ioException);
        }
      }
    }
    return (T)result;
  }
}
