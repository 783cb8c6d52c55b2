/*
 * Abstract holder for the label and contact point id shared by the address subclasses. The getters
 * are final, so subclasses add only their own kind and value fields.
 */
package app.contacts;

import app.model.Record;

/**
 * Common Base for all Address Types
 */
public abstract class AddressBase
 implements Record
{
  String label;
  long contactPointId;
  
  @Override
  public final long getContactPointId()
  {
    return contactPointId;
  }

  @Override
  public final String getLabel()
  {
    return label;
  }

  public final void setContactPointId(long contactPointId) {
    this.contactPointId = contactPointId;
  }

  public final void setLabel(String label) {
    this.label = label;
  }
  
}
