package app.contacts;

/**
 * Representa un par de nodos, una marca de tiempo y una dirección.
 *
 */
public final class
ConnectionRecord {

  /**
   * Each field starts null or zero and stays so until its setter is called; no constructor sets
   * any of them.
   */
  private NodePair pair;
  private long timestamp;
  private Address peer;

  public final NodePair getPair() {
    return pair;
  }
  public final long getTimestamp() {
    return timestamp;
  }
  public final Address getPeer() {
    return peer;
  }
  public final void setPair(NodePair pair) {
    this.pair = pair;
  }
  public final void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
  public final void setPeer(Address peer) {
    this.peer = peer;
  }
}
