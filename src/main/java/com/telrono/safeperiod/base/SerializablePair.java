/*
 * Plain serializable holder for a string key and a string value, with no validation and no
 * equality override.
 */
package com.telrono.safeperiod.base;

import java.io.Serializable;

public class SerializablePair
  implements Serializable
{
  public String key;
  public String value;
}
