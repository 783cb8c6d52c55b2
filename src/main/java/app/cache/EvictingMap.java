package app.cache;

import android.support.v4.media.session.AppHelper;

import app.util.ApiClient;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Hashtable whose leaf entries share one global insertion queue capped at maxSize across all
 * instances; putting a sub-map records where it hangs instead of queueing it.
 */
public final class EvictingMap extends Hashtable {

    private static Vector evictionQueue = new Vector();
    private static int maxSize = 2000;
    private CacheNode originNode;

    private static void deleteOldestEntry() {

        if (evictionQueue.size() > 0) {

            CacheNode oldest = (CacheNode) evictionQueue.elementAt(0);
            EvictingMap store = oldest.getOwner();
            Object key = oldest.getKey();

            if (key != null) {

                store.remove(key);

                // A sub-map emptied by eviction is detached from its parent; a root map has no
                // originNode and stays.
                if (store.size() == 0 && store.originNode != null) {

                    store.originNode.getOwner().remove(store.originNode.getKey());

                }

            } else {

                AppHelper.logInfo(EvictingMap.class.getName(), "deleteOldestEntry", "Key of oldest entry is null");
                ApiClient.reportFailure();

            }

            evictionQueue.removeElementAt(0);

        }

    }

    @Override
    public final synchronized Object put(Object key, Object value) {

        if (value instanceof EvictingMap) {

            EvictingMap target = (EvictingMap) value;
            target.originNode = new CacheNode(key, this);

        } else {

            // Evicts first so the queue never grows past maxSize; re-putting a key moves it to the
            // end of the queue, so its old place evicts nothing.
            evictionQueue.removeIf(node -> ((CacheNode) node).getOwner() == this && key.equals(((CacheNode) node).getKey()));
            if (evictionQueue.size() >= maxSize) {
                deleteOldestEntry();
            }

            evictionQueue.addElement(new CacheNode(key, this));

        }

        return super.put(key, value);

    }

}
