package android.support.v4.media.session;

import android.app.Application;
import android.util.Log;

import app.contacts.Group;
import app.model.Conversation;
import app.model.PageInfo;
import app.model.TimedValue;

import com.obmerex.mobile.SWNApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.UUID;
import java.util.Vector;

/**
 * The app's own helper: the logger (android.util.Log and a log file in the app's files dir), the
 * cache-key builder, the id maker and the "work offline" flag.
 */
public final class AppHelper {

    private static final String TAG = "SWN";
    /** Name of the log file in the app's files dir. */
    public static final String LOG_FILE = "swn.log";

    /** The "work offline" flag. */
    public static boolean offline;

    private AppHelper() {
    }

    /** The log file, or null before the application is created. */
    public static File logFile() {
        Application application = SWNApplication.getInstance();
        // Null until the application instance exists; write() then logs to logcat only.
        return application == null ? null : new File(application.getFilesDir(), LOG_FILE);
    }

    /** The log file being written and its writer, kept open between lines. */
    private static File openFile;
    private static PrintWriter out;

    /**
     * Synchronized because openFile and out are shared static state, so two threads can't close
     * and reopen the writer under each other. Logcat always gets the line; the file gets it only
     * once the application exists.
     */
    private static synchronized void write(int priority, String line, Throwable error) {
        Log.println(priority, TAG, error == null ? line : line + '\n' + Log.getStackTraceString(error));
        File file = logFile();
        if (file == null) {
            return;
        }
        try {
            // Reopens when the path changed or the file was deleted, so a deleted log file is
            // created again.
            if (!file.equals(openFile) || !file.exists()) {
                if (out != null) {
                    out.close();
                    // Cleared first, so that if the new writer fails, openFile matches nothing and
                    // the next call tries again.
                    openFile = null;
                }
                // Append mode keeps earlier lines; auto-flush pushes each println to the file at
                // once. PrintWriter records later write errors instead of throwing them.
                out = new PrintWriter(new FileWriter(file, true), true);
                openFile = file;
            }
            // Each line starts with Date.toString(), in the device's local time.
            out.println(new Date() + " " + line);
            if (error != null) {
                error.printStackTrace(out);
            }
        } catch (IOException e) {
            // A failed open loses the line for the file only; logcat already has it.
            Log.w(TAG, "log file", e);
        }
    }

    private static String where(String cls, String method) {
        // where("Foo", "bar") gives "Foo.bar: ".
        return cls + "." + method + ": ";
    }

    /** Logs an exception. */
    public static void logError(Throwable error) {
        // A null error logs the text "null" with no stack trace.
        write(Log.ERROR, String.valueOf(error), error);
    }

    /** Logs a message. */
    public static void logInfo(String cls, String method, String message) {
        write(Log.INFO, where(cls, method) + message, null);
    }

    public static void logInfo(String cls, String method, String message, String key, Object value) {
        // logInfo("C", "m", "sent", "id", 7) logs "C.m: sent id=7".
        logInfo(cls, method, message + " " + key + "=" + value);
    }

    public static void logInfo(String cls, String method, String message, String key1, Object value1, String key2, Object value2) {
        logInfo(cls, method, message + " " + key1 + "=" + value1 + ", " + key2 + "=" + value2);
    }

    /** Method exit. */
    public static void traceExit(String cls, String method) {
        write(Log.DEBUG, where(cls, method) + "exit", null);
    }

    /** Method entry. */
    public static void traceEntry(String cls, String method) {
        write(Log.DEBUG, where(cls, method) + "entry", null);
    }

    public static void traceEntry(String cls, String method, String key, Object value) {
        write(Log.DEBUG, where(cls, method) + "entry " + key + "=" + value, null);
    }

    public static void traceEntry(String cls, String method, String key1, Object value1, String key2, Object value2) {
        write(Log.DEBUG, where(cls, method) + "entry " + key1 + "=" + value1 + ", " + key2 + "=" + value2, null);
    }

    public static void traceEntry(String cls, String method, Hashtable params) {
        // Logs the Hashtable's own toString, such as "{a=1, b=2}", whose entry order isn't fixed.
        write(Log.DEBUG, where(cls, method) + "entry " + params, null);
    }

    /** A new unique id. */
    public static String newId() {
        // A random UUID string of 36 characters.
        return UUID.randomUUID().toString();
    }

    // Cache keys: paths into CacheManager's nested maps. The first element names the kind of data
    // and is the one the callers evict by; a null part stands as "" since the cache refuses null keys.

    private static Object part(Object value) {
        return value == null ? "" : value;
    }

    /** A task's comments page. */
    public static Object[] commentsKey(Group group, PageInfo page) {
        // group must be non-null; only its id may be null.
        return new Object[]{TimedValue.COMMENTS, part(group.getId()), page};
    }

    /** An IMS item's details. */
    public static Object[] imsDetailsKey(Conversation conversation) {
        return new Object[]{TimedValue.IMS_DETAILS, part(conversation.getId())};
    }

    /** A task's get-word-back page. */
    public static Object[] getWordBackKey(Group group, PageInfo page) {
        return new Object[]{TimedValue.GET_WORD_BACK, part(group.getId()), page};
    }

    /** The IMS locations. */
    public static Object[] locationsKey() {
        return new Object[]{TimedValue.LOCATIONS};
    }

    /** A console page under the selected item (none: the top level). */
    public static Object[] consolePageKey(Conversation selected, PageInfo page, boolean descending, String sortField) {
        // The selected item takes the second slot, so top-level keys are one element shorter than
        // per-item keys.
        return selected == null
                ? new Object[]{TimedValue.CONSOLE, page, Boolean.valueOf(descending), part(sortField)}
                : new Object[]{TimedValue.CONSOLE, selected, page, Boolean.valueOf(descending), part(sortField)};
    }

    /** The IMS labels (tags). */
    public static Object[] labelsKey() {
        return new Object[]{TimedValue.LABELS};
    }

    /** A message-history page. */
    public static Object[] historyKey(PageInfo page) {
        return new Object[]{TimedValue.HISTORY, page};
    }

    /** A scenarios page. */
    public static Object[] scenariosKey(PageInfo page) {
        return new Object[]{TimedValue.SCENARIOS, page};
    }

    /** A page of a group's contacts to pick from. */
    public static Object[] pickContactsKey(int groupId, Vector selectedIds, Hashtable search, boolean reload, PageInfo page) {
        return new Object[]{TimedValue.PICK_CONTACTS, Integer.valueOf(groupId), part(selectedIds), part(search), Boolean.valueOf(reload), page};
    }

    /** A contact's details. */
    public static Object[] contactKey(int contactId) {
        return new Object[]{TimedValue.CONTACT, Integer.valueOf(contactId)};
    }

    /** A page of a group's contacts. */
    public static Object[] groupContactsKey(int groupId, Hashtable search, boolean reload, PageInfo page) {
        return new Object[]{TimedValue.GROUP_CONTACTS, Integer.valueOf(groupId), part(search), Boolean.valueOf(reload), page};
    }

    /** A page of a message's contact points. */
    public static Object[] contactPointsKey(String messageId, Vector pointTypes, Vector states, Integer responseIndex, Integer statusId, PageInfo page) {
        return new Object[]{TimedValue.CONTACT_POINTS, part(messageId), part(pointTypes), part(states), part(responseIndex), part(statusId), page};
    }

    /** A page of groups. */
    public static Object[] groupsKey(boolean offline, String query, PageInfo page) {
        // Uses the parameter, not the static offline flag it shadows.
        return new Object[]{TimedValue.GROUPS, Boolean.valueOf(offline), part(query), page};
    }

    /** A page of groups to choose from. */
    public static Object[] chooseGroupsKey(boolean showAll, Vector selectedGroupIds, String query, PageInfo page) {
        return new Object[]{TimedValue.CHOOSE_GROUPS, Boolean.valueOf(showAll), part(selectedGroupIds), part(query), page};
    }
}
