package scroll;

/**
 * A nested-scrolling parent that takes the scroll's type.
 */
public interface FailureNotifier {

    /**
     * consumed receives the part of dx and dy the parent used before the child scrolls.
     */
    void onNestedPreScroll(int dx, int dy, int[] consumed, int type);

    void onNestedScroll(int dyUnconsumed, int type);
}
