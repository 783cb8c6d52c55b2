package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.util.ApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cache as the app reaches it: ApiClient's calls go to the CacheManager that SWNApplication
 * sets as their delegate.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /**
     * Runs after every test. It restores the default max age of 300000 ms (five minutes) and
     * empties the shared cache, so no entry or short max age carries into the next test.
     */
    @After
    public void restoreMaxAge() {
        ApiClient.setCacheMaxAge(300000);
        ApiClient.clearCache();
    }

    @Test
    public void keepsValuesByPathAndDropsSubtrees() {
        ApiClient.put(new Object[]{"history", 1}, "page one");
        ApiClient.put(new Object[]{"history", 2}, "page two");
        ApiClient.put(new Object[]{"groups", 1}, "groups");

        assertEquals("page one", ApiClient.get(new Object[]{"history", 1}));
        // A missing last key and an unknown root both read as null, not as an error.
        assertNull(ApiClient.get(new Object[]{"history", 3}));
        assertNull(ApiClient.get(new Object[]{"contacts", 1}));

        // Evicting a prefix path drops every value below it and leaves the other roots alone.
        ApiClient.evict(new Object[]{"history"});
        assertNull(ApiClient.get(new Object[]{"history", 2}));
        assertEquals("groups", ApiClient.get(new Object[]{"groups", 1}));

        ApiClient.clearCache();
        assertNull(ApiClient.get(new Object[]{"groups", 1}));
    }

    @Test
    public void refusesNullValuesAndNullInnerKeys() {
        // Neither put stores anything: one has a null inner key and the other has a null value.
        ApiClient.put(new Object[]{"a", null, "c"}, "value");
        ApiClient.put(new Object[]{"a", "b"}, null);

        assertNull(ApiClient.get(new Object[]{"a", "b"}));
        assertNull(ApiClient.get(new Object[]{"a", null, "c"}));
    }

    @Test
    public void valuesExpireAfterTheMaxAge() throws InterruptedException {
        ApiClient.put(new Object[]{"details", "m1"}, "details");
        // The max age is applied when a value is read, so shortening it after the put still
        // governs this entry. It is fresh within 20 ms and stale after sleeping 40 ms.
        ApiClient.setCacheMaxAge(20);
        assertEquals("details", ApiClient.get(new Object[]{"details", "m1"}));

        Thread.sleep(40);
        assertNull(ApiClient.get(new Object[]{"details", "m1"}));
    }

    @Test
    public void evictsTheOldestLeafAndDetachesItsEmptiedMap() {
        ApiClient.put(new Object[]{"old", "only"}, "oldest");
        // Adding 2000 new leaves after the first one pushes out the oldest leaf. Its map, left
        // empty, is removed too, so even the "old" prefix reads null.
        for (int i = 0; i < 2000; i++) {
            ApiClient.put(new Object[]{"new", i}, "value " + i);
        }

        assertNull(ApiClient.get(new Object[]{"old", "only"}));
        assertNull(ApiClient.get(new Object[]{"old"}));
        assertEquals("value 0", ApiClient.get(new Object[]{"new", 0}));
        assertEquals("value 1999", ApiClient.get(new Object[]{"new", 1999}));
    }

    @Test
    public void evictingTheLastEntryOfAClearedCachesRootStoresTheNewValue() {
        ApiClient.put(new Object[]{"settings"}, "before the clear");
        // Once the cache is cleared, evicting to make room must still store each new value.
        ApiClient.clearCache();
        for (int i = 0; i < 2000; i++) {
            ApiClient.put(new Object[]{"history", i}, "page " + i);
        }

        assertEquals("page 1999", ApiClient.get(new Object[]{"history", 1999}));
    }
}
