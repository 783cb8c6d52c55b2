package cache;

/**
 * The cache that ApiClient's cache calls go to (app.cache.CacheManager).
 */
public interface CacheHandle {
}
