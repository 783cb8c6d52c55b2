package app.contacts;

import java.util.Vector;

/**
 * Representa un nodo con nombre, tamaño e hijos.
 */
public final class TreeNode {
  String name;
  long size;
  /**
   * Stays null until setChildren is called, so a fresh node has no Vector at all rather than an
   * empty one.
   */
  Vector children;
  /**
   * Both flags start false: a new node is unselected and collapsed.
   */
  boolean selected;
  boolean expanded;

  public final Vector getChildren() {
    return children;
  }

  public final String getName() {
    return name;
  }

  public final long getSize() {
    return size;
  }

  public final boolean isSelected() {
    return selected;
  }

  public final boolean isExpanded() {
    return expanded;
  }

  public final void setChildren(Vector children) {
    this.children = children;
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }

  public final void setExpanded(boolean expanded) {
    this.expanded = expanded;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setSize(long size) {
    this.size = size;
  }

}
