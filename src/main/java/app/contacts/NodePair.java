/*
 * Pair of internal and external conference bridge nodes, each set and read on its own.
 */
package app.contacts;

/**
 * Representa los puentes de conferencia interno y externo.
 */
public final class NodePair {
  /**
   * Both fields are null until their setters run.
   */
  TreeNode internalBridge;
  TreeNode externalBridge;

  public final TreeNode getExternalBridge() {
    return externalBridge;
  }

  public final TreeNode getInternalBridge() {
    return internalBridge;
  }

  public final void setExternalBridge(TreeNode externalBridge) {
    this.externalBridge = externalBridge;
  }

  public final void setInternalBridge(TreeNode internalBridge) {
    this.internalBridge = internalBridge;
  }
}
