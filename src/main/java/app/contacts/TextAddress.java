package app.contacts;

import app.model.Announcement;
import app.model.ContactPointType;

/**
 * Represents email addresses for contacts.
 */
public final class TextAddress
    extends AddressBase
    implements Announcement {
  String address;

  /**
   * Reported as the email kind; getValue and getAddress both return the same address string.
   */
  @Override
  public final ContactPointType getKind() {
    return ContactPointType.EMAIL_CONTACT_POINT;
  }

  @Override
  public final String getValue() {
    return address;
  }

  @Override
  public final String getAddress() {
    return address;
  }

  public final void setAddress(String address) {
    this.address = address;
  }
}
