package app.contacts;

/**
 * Representa un par de nodos.
 */
public final class NodePair {
  /**
   * Both ends are null until set; neither setter checks for null.
   */
  TreeNode first;
  TreeNode second;

  public final TreeNode getSecond() {
    return second;
  }

  public final TreeNode getFirst() {
    return first;
  }

  public final void setSecond(TreeNode second) {
    this.second = second;
  }

  public final void setFirst(TreeNode first) {
    this.first = first;
  }
}
