/*
 * Data holder grouping the conference bridge pair, the response limit and the sender address, each
 * with a plain getter and setter.
 */
package app.contacts;

/**
 * Representa los puentes de conferencia, el máximo de respuestas y el remitente.
 *
 */
public final class
ConnectionRecord {

  private NodePair bridges;
  /**
   * Defaults to 0 until set. No range check is applied, so a negative limit is stored as given.
   */
  private long maxGwbResponses;
  private Address sender;

  public final NodePair getBridges() {
    return bridges;
  }
  public final long getMaxGwbResponses() {
    return maxGwbResponses;
  }
  public final Address getSender() {
    return sender;
  }
  public final void setBridges(NodePair bridges) {
    this.bridges = bridges;
  }
  public final void setMaxGwbResponses(long maxGwbResponses) {
    this.maxGwbResponses = maxGwbResponses;
  }
  public final void setSender(Address sender) {
    this.sender = sender;
  }
}
