package app.contacts;

import app.model.Record;

/**
 * Common Base for all Address Types
 */
public abstract class AddressBase
 implements Record
{
  /**
   * getText returns this key and getTimestamp returns version, so both names refer to the same
   * stored values.
   */
  String key;
  long version;
  
  @Override
  public final long getTimestamp()
  {
    return version;
  }

  @Override
  public final String getText()
  {
    return key;
  }

  public final void setVersion(long version) {
    this.version = version;
  }

  public final void setKey(String key) {
    this.key = key;
  }
  
}
