/*
 * Pairs a key with the EvictingMap that holds it, for eviction-queue entries and for a nested
 * map's link to its parent.
 */
package app.cache;

final class CacheNode {

    private Object key;
    private EvictingMap owner;

    public CacheNode(Object key, EvictingMap owner) {

        this.key = key;
        this.owner = owner;

    }

    public final EvictingMap getOwner() {
        return owner;
    }

    public final Object getKey() {
        return key;
    }

}
