/*
 * Gathers static helpers used across the app. Its TLS part loads a bundled key store with a
 * decoded password, wraps it in FallbackTrustManager and installs the resulting socket factory as
 * the process-wide HTTPS default. Other groups write length-prefixed fields into a Parcel, read
 * and write optional JSON values, copy and delete file trees, forward nested-scroll events, and
 * route cache calls to a delegate. The ensure methods and the cache methods dereference static
 * fields, so setPreconditions and setDelegate must run before them.
 */
package app.util;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.AppHelper;
import android.util.Base64;
import android.view.View;
import android.view.ViewParent;

import cache.CacheHandle;
import app.cache.CacheManager;
import app.tls.FallbackTrustManager;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.SWNApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import scroll.FailureNotifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import model.JsonModel;

import parse.ListFactory;

import net.SecureHttpTransport;

public final class ApiClient {

    /**
     * Loads the bundled key store and wraps it in a trust manager.
     */
    private static FallbackTrustManager createTrustManager(final Application application) {
        final KeyStore trustStore;
        try {
            trustStore = KeyStore.getInstance("");
            final InputStream storeStream = application.getResources().openRawResource(R.raw.crt);
            try {
                trustStore.load(storeStream, getSecret().toCharArray());
            } finally {
                // Closed in finally so the resource stream is released even when load throws on a
                // bad password or format.
                storeStream.close();
            }
        } catch (final Exception e) {
            // Any failure to open, read or parse the store becomes an AssertionError, which
            // createConnection does not catch, so such a failure ends the call instead of
            // returning null.
            throw new AssertionError(e);
        }
        return new FallbackTrustManager(trustStore);
    }

    /**
     * Decodes the key store password by XOR-ing it with a key built from two parts.
     */
    public static String getSecret() {
        final byte[] data = Base64.decode("".getBytes(), Base64.NO_WRAP);
        final byte[] keyPartA = Base64.decode("", Base64.NO_WRAP);
        final byte[] keyPartB = Base64.decode("", Base64.NO_WRAP);
        // The key takes the first part's length, but only as many bytes as the second part holds
        // are filled; the first part must be at least as long as the second, and non-empty
        // whenever data is, because index % keyLength divides by it.
        final int keyLength = keyPartA.length;
        final byte[] key = new byte[keyLength];
        int index = 0;
        for (int keyIndex = 0; keyIndex < keyPartB.length; keyIndex++) {
            key[keyIndex] = (byte) (keyPartA[keyIndex] ^ keyPartB[keyIndex]);
        }
        for (; index < data.length; index++) {
            // The key repeats over the data: with a 3-byte key, data byte 4 is XOR-ed with key[1]
            // and byte 5 with key[2].
            final int keyIndex = index % keyLength;
            final byte current = data[index];
            data[index] = (byte) (key[keyIndex] ^ current);
        }
        // Builds the text with the platform default charset.
        return new String(data);
    }

    /**
     * Installs a socket factory trusting the bundled key store as the default for HTTPS
     * connections and creates a transport for the URL's host and path.
     *
     * @param urlString the URL to connect to
     * @return the transport, or null if TLS could not be set up
     */
    public static SecureHttpTransport createConnection(final String urlString) {
        // Only host and path are kept for the transport; scheme, port and query are not passed on.
        final Uri uri = Uri.parse(urlString);
        final String host = uri.getHost();
        final String path = uri.getPath();

        SSLSocketFactory sslSocketFactory;
        final Application application = SWNApplication.getInstance();
        try {
            final FallbackTrustManager trustManager = createTrustManager(application);
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is offered; only the bundled
            // trust manager judges the server.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (final NoSuchAlgorithmException | KeyManagementException e) {
            sslSocketFactory = null;
            e.toString();
        }

        if (sslSocketFactory == null) {
            return null;
        }

        // Sets the default for every HttpsURLConnection created afterwards in the process, not
        // only for this transport.
        HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
        return new SecureHttpTransport(host, path);

    }

    /**
     * Dereferenced by createVector and the ensure methods; until setPreconditions runs, each of
     * them throws NullPointerException.
     */
    private static ServiceLocator preconditions;
    /**
     * Each cache method casts this to CacheManager, so an unset handle throws NullPointerException
     * and any other CacheHandle type throws ClassCastException.
     */
    private static CacheHandle delegate = null;
    /**
     * Entry order fixes each attribute's index in a TypedArray obtained with this array.
     */
    public static final int[] signInButtonAttrs = new int[]{R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};

    public static Vector createVector() {
        // Throws NullPointerException if no ServiceLocator has been set; the result is discarded.
        preconditions.getClass();
        return new Vector<Object>();
    }

    public static void ensureSetUp() {
        preconditions.getClass();
    }

    public static void putOptionalValue(final JSONStringer stringer, final String key, final Object value) throws JSONException {
        // A null value writes neither key nor value, so the field is absent from the JSON rather
        // than null.
        if (value != null) {
            stringer.key(key).value(value);
        }
    }

    public static void putOptionalObjectList(final JSONStringer stringer, final String key, final List models) throws JSONException {
        if (models != null) {
            stringer.key(key).array();
            Iterator iterator = models.iterator();

            while (iterator.hasNext()) {
                // Each element must be a JsonModel; it writes its own fields between the object
                // brackets added here.
                final JsonModel model = (JsonModel) iterator.next();
                stringer.object();
                model.write(stringer);
                stringer.endObject();
            }

            stringer.endArray();
        }
    }

    public static void writeBoolean(final Parcel parcel, final int id, final boolean value) {
        // A boolean takes a 4-byte int slot, 1 for true and 0 for false.
        writeHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeBundle(final Parcel parcel, final int id, final Bundle value) {
        // A null value writes nothing, not even a header, so a reader finds the id absent.
        if (value != null) {
            final int start = beginHeader(parcel, id);
            parcel.writeBundle(value);
            finishHeader(parcel, start);
        }
    }

    public static void writeFloat(final Parcel parcel, final float value) {
        // Uses the fixed id 15 instead of a caller-supplied one.
        writeHeader(parcel, 15, 4);
        parcel.writeFloat(value);
    }

    public static void writeBinder(final Parcel parcel, final int id, final IBinder value) {
        if (value != null) {
            final int start = beginHeader(parcel, id);
            parcel.writeStrongBinder(value);
            finishHeader(parcel, start);
        }
    }

    public static void writeInt(final Parcel parcel, final int id, final int value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeIntegerObject(final Parcel parcel, final int id, final Integer value) {
        if (value != null) {
            writeHeader(parcel, id, 4);
            parcel.writeInt(value);
        }
    }

    public static void writeLong(final Parcel parcel, final int id, final long value) {
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void writeParcel(final Parcel parcel, final Parcel value) {
        if (value != null) {
            final int start = beginHeader(parcel, 2);
            // Copies all of value's content, from offset 0 to its data size, under the fixed id 2.
            parcel.appendFrom(value, 0, value.dataSize());
            finishHeader(parcel, start);
        }
    }

    public static void writeParcelable(final Parcel parcel, final int id, final Parcelable value, final int flags) {
        if (value != null) {
            final int start = beginHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            finishHeader(parcel, start);
        }
    }

    public static void writeString(final Parcel parcel, final int id, final String value) {
        if (value != null) {
            final int start = beginHeader(parcel, id);
            parcel.writeString(value);
            finishHeader(parcel, start);
        }
    }

    public static void writeStringArray(final Parcel parcel, final String[] value) {
        if (value != null) {
            // Uses the fixed id 1.
            final int start = beginHeader(parcel, 1);
            parcel.writeStringArray(value);
            finishHeader(parcel, start);
        }
    }

    public static void putOptionalStringList(final JSONStringer stringer, final String key, final List values) throws JSONException {
        if (values != null) {
            stringer.key(key).array();
            Iterator iterator = values.iterator();

            while (iterator.hasNext()) {
                // Each element is cast to String, so any other type throws ClassCastException.
                final String value = (String) iterator.next();
                stringer.value(value);
            }

            stringer.endArray();
        }
    }

    public static void writeStringList(final Parcel parcel, final List value) {
        if (value != null) {
            // Uses the fixed id 6.
            final int start = beginHeader(parcel, 6);
            parcel.writeStringList(value);
            finishHeader(parcel, start);
        }
    }

    public static void appendMapAsJson(final StringBuilder builder, final HashMap map) {
        builder.append("{");
        boolean first = true;
        // Key order follows HashMap iteration, which is not insertion order; an empty map gives
        // {}.
        Iterator iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // A comma goes before every entry but the first, so none trails.
            if (!first) {
                builder.append(",");
            } else {
                first = false;
            }

            // Values are cast to String; a missing or null value is written as the JSON literal
            // null, and quote adds surrounding quotes and escapes.
            final String value = (String) map.get(key);
            builder.append(JSONObject.quote(key)).append(":");
            if (value == null) {
                builder.append("null");
            } else {
                builder.append(JSONObject.quote(value));
            }
        }

        builder.append("}");
    }

    public static void writeParcelableArray(final Parcel parcel, final int id, final Parcelable[] values, final int flags) {
        if (values != null) {
            final int start = beginHeader(parcel, id);
            // The element count comes first so a reader knows how many slots follow.
            final int length = values.length;
            parcel.writeInt(length);

            for (int index = 0; index < length; ++index) {
                final Parcelable value = values[index];
                if (value == null) {
                    // A null element is written as a single 0 in the place where a size would
                    // stand.
                    parcel.writeInt(0);
                } else {
                    writeSizedParcelable(parcel, value, flags);
                }
            }

            finishHeader(parcel, start);
        }
    }

    public static void writeParcelableList(final Parcel parcel, final int id, final List values) {
        if (values != null) {
            final int start = beginHeader(parcel, id);
            final int size = values.size();
            parcel.writeInt(size);

            for (int index = 0; index < size; ++index) {
                final Parcelable value = (Parcelable) values.get(index);
                if (value == null) {
                    parcel.writeInt(0);
                } else {
                    // List elements are always written with flags 0.
                    writeSizedParcelable(parcel, value, 0);
                }
            }

            finishHeader(parcel, start);
        }
    }

    private static int beginHeader(final Parcel parcel, final int id) {
        // -65536 is 0xFFFF0000: its upper half marks the long form, whose length follows in the
        // next int, and the low 16 bits carry the id.
        parcel.writeInt(-65536 | id);
        // Placeholder for the length, filled in later by finishHeader; the returned position is
        // just after it, where the payload starts.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void writeSizedParcelable(final Parcel parcel, final Parcelable value, final int flags) {
        final int sizePosition = parcel.dataPosition();
        // Placeholder that is overwritten once the value's byte size is known.
        parcel.writeInt(1);
        final int startPosition = parcel.dataPosition();
        value.writeToParcel(parcel, flags);
        final int endPosition = parcel.dataPosition();
        // Seeks back to write the size, e.g. a payload written from 100 to 124 stores 24, then
        // returns to the end so later writes append.
        parcel.setDataPosition(sizePosition);
        parcel.writeInt(endPosition - startPosition);
        parcel.setDataPosition(endPosition);
    }

    private static void finishHeader(final Parcel parcel, final int start) {
        final int end = parcel.dataPosition();
        // The length slot is the 4 bytes just before start, as reserved by beginHeader; e.g. start
        // 8 and end 20 write 12 at position 4.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    private static void writeHeader(final Parcel parcel, final int id, final int size) {
        // Sizes of 0xFFFF or more do not fit in the upper 16 bits, so they use the long form with
        // a separate length int.
        if (size >= '\uffff') {
            parcel.writeInt(-65536 | id);
            parcel.writeInt(size);
        } else {
            // The short form packs size and id into one int: id 3 with size 4 gives 0x00040003, so
            // id must stay below 0x10000 or it overlaps the size bits.
            parcel.writeInt(id | size << 16);
        }
    }

    public static void addObject(final Object[] key, final Object value) {
        ((CacheManager) delegate).addObject(key, value);
    }

    public static boolean pageBundlesEqual(final Bundle bundle1, final Bundle bundle2) {
        if (bundle1 == bundle2) {
            return true;
        } else if (bundle1 == null) {
            // A null bundle equals one that sets neither paging key, since missing keys read as
            // -1; a bundle holding PAGE 0 alone does not match.
            return bundle2.getInt("android.media.browse.extra.PAGE", -1) == -1 && bundle2.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1;
        } else if (bundle2 == null) {
            return bundle1.getInt("android.media.browse.extra.PAGE", -1) == -1 && bundle1.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1;
        } else {
            // Two bundles match when both paging values agree, each counted as -1 if absent; all
            // other extras are ignored.
            return bundle1.getInt("android.media.browse.extra.PAGE", -1) == bundle2.getInt("android.media.browse.extra.PAGE", -1) && bundle1.getInt("android.media.browse.extra.PAGE_SIZE", -1) == bundle2.getInt("android.media.browse.extra.PAGE_SIZE", -1);
        }
    }

    public static int beginObjectHeader(final Parcel parcel) {
        // Opens a long-form header with a fixed id; the caller must pass the returned position to
        // closeHeader after writing the payload.
        return beginHeader(parcel, 20293);
    }

    public static void resetDelegate() {
        ((CacheManager) delegate).clear();
    }

    public static void copyRecursively(final File source, final File target) throws IOException {
        if (source.isDirectory()) {
            if (!target.exists()) {
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // shows up later when a child is copied.
                target.mkdirs();
            }

            final String[] names = source.list();
            // list returns null on an I/O error, and the directory is then left without children.
            if (names == null) {
                return;
            }

            final String[] entries = names;
            final int count = names.length;

            for (int index = 0; index < count; ++index) {
                final String name = entries[index];
                copyRecursively(new File(source, name), new File(target, name));
            }
        } else {
            if (!target.exists()) {
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                target.createNewFile();
            }

            // FileOutputStream truncates an existing target, so its old content is replaced rather
            // than merged.
            try (
                    final InputStream input = new FileInputStream(source);
                    final OutputStream output = new FileOutputStream(target);
            ) {
                byte[] buffer = new byte[1024];

                int read;
                // read returns -1 at end of file, which ends the loop; both streams close even
                // when a write throws.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }
            }
        }
    }

    public static void deleteRecursively(final File file) {
        if (file.isDirectory()) {
            final File[] children = file.listFiles();
            // If the listing fails, the directory itself is not deleted either.
            if (children == null) {
                return;
            }

            File[] entries = children;
            int count = children.length;

            for (int index = 0; index < count; ++index) {
                final File child = entries[index];
                // Children go first because File.delete fails on a non-empty directory.
                deleteRecursively(child);
            }
        }

        // The result of delete is ignored, so failures pass silently.
        file.delete();
    }

    public static void ensureTracking() {
        preconditions.getClass();
    }

    public static void ensureSession() {
        preconditions.getClass();
    }

    public static void closeHeader(final Parcel parcel, final int start) {
        finishHeader(parcel, start);
    }

    public static Object getObject(final Object[] key) {
        return ((CacheManager) delegate).getObject(key);
    }

    public static void ensureConnected() {
        preconditions.getClass();
    }

    public static void setPreconditions(final ServiceLocator locator) {
        preconditions = locator;
    }

    public static void setDelegate(final CacheHandle handle) {
        delegate = handle;
    }

    public static boolean nestedFlingSafe(final ViewParent parent, final View target, final float velocityX, final float velocityY, final boolean consumed) {
        try {
            // A parent whose class lacks this method throws AbstractMethodError, which is turned
            // into a result of not consumed.
            return parent.onNestedFling(target, velocityX, velocityY, consumed);
        } catch (final AbstractMethodError e) {
            Objects.toString(parent);
            return false;
        }
    }

    public static void nestedPreScrollSafe(final ViewParent parent, final View target, final int dx, final int dy, final int[] consumed, final int type) {
        // FailureNotifier parents get every call along with its type; other parents get only type
        // 0 calls, through the ViewParent method that takes no type.
        if (parent instanceof FailureNotifier) {
            ((FailureNotifier) parent).onNestedPreScroll(dx, dy, consumed, type);
        } else if (type == 0) {
            try {
                parent.onNestedPreScroll(target, dx, dy, consumed);
            } catch (final AbstractMethodError e) {
                Objects.toString(parent);
            }
        }
    }

    public static void nestedScrollSafe(final ViewParent parent, final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, final int type) {
        if (parent instanceof FailureNotifier) {
            final FailureNotifier notifier = (FailureNotifier) parent;
            // Only dyUnconsumed and type are passed on; target and the other deltas are dropped.
            notifier.onNestedScroll(dyUnconsumed, type);
        } else if (type == 0) {
            try {
                parent.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            } catch (final AbstractMethodError e) {
                Objects.toString(parent);
            }
        }
    }

    public static List getObjectList(final JSONObject object, final String key, final ListFactory factory) throws JSONException {
        // optJSONArray gives null for a missing key or a non-array value, and the method then
        // returns null rather than an empty list.
        final JSONArray array = object.optJSONArray(key);
        if (array == null) {
            return null;
        } else {
            final List list = factory.createList(array.length());

            for (int index = 0; index < array.length(); ++index) {
                // Each element must be a JSON object; anything else makes getJSONObject throw
                // JSONException.
                final JSONObject item = array.getJSONObject(index);
                final JsonModel model = factory.createItem();
                model.read(item);
                list.add(model);
            }

            return list;
        }
    }

    public static Integer optInteger(final JSONObject object, final String key) throws JSONException {
        // has is true for an explicit JSON null, for which getInt throws JSONException; a numeric
        // string such as "5" is coerced and accepted.
        return object.has(key) ? Integer.valueOf(object.getInt(key)) : null;
    }

    public static Long optLong(final JSONObject object, final String key) throws JSONException {
        return object.has(key) ? Long.valueOf(object.getLong(key)) : null;
    }

    public static ArrayList optStringList(final JSONObject object, final String key) throws JSONException {
        final JSONArray array = object.optJSONArray(key);
        if (array == null) {
            return null;
        } else {
            final ArrayList list = new ArrayList(array.length());

            for (int index = 0; index < array.length(); ++index) {
                list.add(array.getString(index));
            }

            return list;
        }
    }

    public static void removeObject(Object[] key) {
        ((CacheManager) delegate).removeObject(key);
    }

    public static void setMaxAgeMillis(int maxAge) {
        ((CacheManager) delegate).setMaxAgeMillis(maxAge);
    }

    // The cache, under the names its callers use: put, get and remove go to the delegate.

    public static void put(final Object[] key, final Object value) {
        addObject(key, value);
    }

    public static void cacheResponse(final Object[] key, final Object value) {
        addObject(key, value);
    }

    public static void store(final Object[] key, final Object value) {
        addObject(key, value);
    }

    public static Object get(final Object[] key) {
        return getObject(key);
    }

    public static Object getCached(final Object[] key) {
        return getObject(key);
    }

    public static Object lookup(final Object[] key) {
        return getObject(key);
    }

    public static Object fetch(final Object[] key) {
        return getObject(key);
    }

    public static void remove(final Object[] key) {
        removeObject(key);
    }

    public static void removeCached(final Object[] key) {
        removeObject(key);
    }

    public static void evict(final Object[] key) {
        removeObject(key);
    }

    public static void invalidate(final Object[] key) {
        removeObject(key);
    }

    public static void clearCache() {
        resetDelegate();
    }

    /** Sets how long the cache keeps a value, in milliseconds. */
    public static void setCacheMaxAge(final int maxAgeMillis) {
        setMaxAgeMillis(maxAgeMillis);
    }

    /** The app's log files, as Uris to attach to a message. */
    public static Vector getLogFiles() {
        final Vector uris = new Vector();
        final File file = AppHelper.logFile();
        // The Vector holds at most one Uri and is empty when no log file exists.
        if (file != null && file.exists()) {
            uris.add(Uri.fromFile(file));
        }
        return uris;
    }

    public static Vector getLogUris() {
        return getLogFiles();
    }

    // Hooks called beside the logger's calls; they do nothing.

    public static void flush() {
    }

    public static void checkConnection() {
    }

    public static void checkSession() {
    }

    public static void ensureReady() {
    }

    public static void reportSuccess() {
    }

    public static void reportFailure() {
    }

    public static void onStorageChecked() {
    }

    public static void recover() {
    }

    public static void logError() {
    }

    public static void reset() {
    }
}
