/*
 * Shared constants for storage sizes: a byte-to-GB divisor plus unit and capacity label strings.
 */
package com.welrolia.Storage;

public abstract interface IStorage
{
  public static final long bytetoGB = 1073741824L;
  public static final String UnitG = "GB";
  public static final String UnitMB = "MB";
  public static final String FlagOf8G = "4";
  public static final String Str4G = "4GB";
  public static final String Str8G = "8GB";
}
