/*
 * Caches values under key paths in nested EvictingMaps below one static root. Every key but the
 * last names a nested map, and the last names a value stored inside a TimedValue. Reads and
 * removals walk the path without creating maps. A value found older than maxAgeMillis is removed
 * and treated as missing. Every public method except setMaxAgeMillis synchronizes on the instance
 * that getInstance creates on its first call.
 */
package app.cache;

import android.support.v4.media.session.AppHelper;

import app.util.ApiClient;
import app.model.TimedValue;

import cache.CacheHandle;

import java.util.Dictionary;

public final class CacheManager implements CacheHandle {

    /**
     * The age is checked on each read, so a change also applies to entries already stored; 300000
     * ms is five minutes.
     */
    private int maxAgeMillis = 300000;
    private static CacheManager instance;
    private static EvictingMap store = new EvictingMap();

    /**
     * Returns a fresh payload, returns a nested map as it is, and otherwise returns null. Example:
     * with the five-minute limit, a value stored at t and read at t plus 300001 ms is removed and
     * gives null.
     */
    private Object lookup(Object key, EvictingMap store) {

        if (store == null) {
            return null;
        }

        Object value = store.get(key);

        if (value == null) {
            return null;
        }

        if (value instanceof TimedValue) {

            TimedValue entry = (TimedValue) value;
            long now = System.currentTimeMillis();

            if (now - entry.getTimestamp() > maxAgeMillis) {
                store.remove(key);
                return null;
            }

            return entry.getPayload();

        }

        if (value instanceof EvictingMap) {
            return value;
        }

        return null;

    }

    private CacheManager() {

        // Empty constructor

    }

    public static CacheHandle getInstance() {

        if (instance == null) {
            instance = new CacheManager();
        }

        return instance;

    }

    /**
     * Returns the map meant to hold the last key. It returns null when an earlier key is null,
     * missing or expired, or holds a plain value, because the failed cast is caught.
     */
    private EvictingMap resolveStore(Object[] keys) {

        EvictingMap result = store;
        int depth = keys.length - 1;

        for (int index = 0; index < depth; index++) {

            Object key = keys[index];

            if (key == null) {
                return null;
            }

            try {
                result = (EvictingMap) lookup(key, result);
            } catch (Exception error) {
                result = null;
                break;
            }

        }

        return result;

    }

    public final synchronized void addObject(Object[] keys, Object value) {

        if (value == null) {
            AppHelper.logInfo(CacheManager.class.getName(), "addObject", "Content is null");
            ApiClient.reportFailure();
            return;
        }

        Object key;
        EvictingMap result = store;
        int depth = keys.length - 1;
        int index;

        for (index = 0; index < depth; index++) {

            key = keys[index];

            if (key == null) {
                AppHelper.logInfo(CacheManager.class.getName(), "addObject", "Key is null");
                ApiClient.reportFailure();
                return;
            }

            // A key that holds a plain value or nothing gets a fresh map. EvictingMap.put links
            // that map to its parent instead of queuing it for eviction.
            Object existing = lookup(key, result);

            if (existing instanceof EvictingMap) {
                result = (EvictingMap) existing;
            } else {
                EvictingMap next = new EvictingMap();
                result.put(keys[index], next);
                result = next;
            }

        }

        key = keys[keys.length - 1];

        if (key == null) {
            return;
        }

        result.put(keys[keys.length - 1], new TimedValue(value));

    }

    public final synchronized void clear() {
        store = new EvictingMap();
    }

    public final synchronized Object getObject(Object[] keys) {
        EvictingMap result = resolveStore(keys);
        return lookup(keys[keys.length - 1], result);
    }

    public final synchronized void removeObject(Object[] keys) {
        Dictionary result = resolveStore(keys);
        if (result != null) {
            result.remove(keys[keys.length - 1]);
        }
    }

    public final void setMaxAgeMillis(int millis) {
        maxAgeMillis = millis;
    }

}
