package app.cache;

/**
 * Records a key and the map holding it, so eviction or detaching can remove that entry later.
 */
final class CacheNode {

    private Object value;
    private EvictingMap owner;

    public CacheNode(Object value, EvictingMap owner) {

        this.value = value;
        this.owner = owner;

    }

    public final EvictingMap getOwner() {
        return owner;
    }

    public final Object getValue() {
        return value;
    }

}
