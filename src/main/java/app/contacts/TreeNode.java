package app.contacts;

import java.util.Vector;

/**
 * Representa un puente de conferencia: teléfono, índice elegido e identificadores de conferencia.
 */
public final class TreeNode {
  String defaultPhone;
  long selectedConferenceIndex;
  /**
   * Stays null until setConferenceIds is called, so a fresh node has no Vector at all rather than an
   * empty one.
   */
  Vector conferenceIds;
  /**
   * Both flags start false.
   */
  boolean includeConferenceId;
  boolean includePhone;

  public final Vector getConferenceIds() {
    return conferenceIds;
  }

  public final String getDefaultPhone() {
    return defaultPhone;
  }

  public final long getSelectedConferenceIndex() {
    return selectedConferenceIndex;
  }

  public final boolean isIncludeConferenceId() {
    return includeConferenceId;
  }

  public final boolean isIncludePhone() {
    return includePhone;
  }

  public final void setConferenceIds(Vector conferenceIds) {
    this.conferenceIds = conferenceIds;
  }

  public final void setIncludeConferenceId(boolean includeConferenceId) {
    this.includeConferenceId = includeConferenceId;
  }

  public final void setIncludePhone(boolean includePhone) {
    this.includePhone = includePhone;
  }

  public final void setDefaultPhone(String defaultPhone) {
    this.defaultPhone = defaultPhone;
  }

  public final void setSelectedConferenceIndex(long selectedConferenceIndex) {
    this.selectedConferenceIndex = selectedConferenceIndex;
  }

}
