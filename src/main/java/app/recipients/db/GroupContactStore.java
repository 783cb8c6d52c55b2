/*
 * Keeps a user's groups, recipients, group links and contact points in a per-user SQLite database
 * opened through UserDatabaseProvider.forUser with the store's Context, and reads them back as
 * plain entries or paged results. addContacts writes recipients and, through insertContactPoints
 * inside its transaction, their contact points, encrypting address fields with the provider's
 * password, which getContactPoints uses to decrypt them. The public database methods open and
 * close their own connection on each call. The public database and package-manager methods cast
 * the shared context field to Context, so a Context must be set first; isDeviceRooted may store a
 * Boolean there when it holds no Context.
 */
package app.recipients.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.media.session.AppHelper;

import app.model.Addressed;
import app.model.Announcement;
import app.model.Batch;
import app.model.ContactPointType;
import app.model.Envelope;
import app.model.Item;
import app.model.Labeled;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.Record;

import app.contacts.AddressBase;
import app.contacts.AddressBook;
import app.contacts.EmailAddress;
import app.contacts.PhoneAddress;
import app.contacts.TextAddress;
import app.contacts.TimedPhoneAddress;
import app.contacts.UserProfile;

import app.config.CryptoUtil;
import logging.LogTrace;
import app.util.ApiClient;
import app.util.ServiceLocator;
import app.session.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public final class GroupContactStore {

    // Holds a Context, a ServiceLocator or the cached root check result, depending on use.
    private Object context;
    /**
     * Created lazily by getContextBoundInstance from the Context of the first store that asks for
     * it; later calls from any store return this same instance.
     */
    private static GroupContactStore contextBoundInstance;
    /**
     * Created by getInstance with mode 0, so its context field is null until setContext gives it a
     * Context.
     */
    private static GroupContactStore sharedInstance;

    /**
     * Joins the elements' String.valueOf forms with ", " to fill the IN_STMT placeholder in
     * getGroups and getContacts. Example: elements 3, 7 and 9 give "3, 7, 9"; an empty vector
     * gives "".
     */
    private static String toCommaSeparated(Vector vector) {
        String s = "";
        for (int i = 0; i < vector.size(); i++) {
            if (s.equalsIgnoreCase("")) {
                s = s.concat(String.valueOf(vector.get(i)));
            } else {
                s = s + ", " + vector.get(i);
            }
        }

        return s;
    }

    // Wraps a search term in LIKE wildcards.
    private static String likePattern(String value) {
        // Example: "ann" becomes "%ann%", which matches any value containing "ann". The pattern is
        // bound as a query argument, and a % or _ inside value also acts as a wildcard.
        return "%".concat(value).concat("%");
    }

    /**
     * Lazily builds one shared store with mode 0, which leaves context null; callers must call
     * setContext before any database method, since those methods cast the field to Context.
     */
    public static GroupContactStore getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new GroupContactStore(0);
        }
        return sharedInstance;
    }

    /**
     * Each Item in the vector becomes one GROUPS row with IS_SUCCESSFUL 0, so isGroupSynced
     * reports false for it until setGroupSynced runs. Exceptions are rethrown after the connection
     * is closed.
     */
    public void addGroups(final Session user,
                          final Vector items) {
        AppHelper.traceEntry(GroupContactStore.class.getName(), "addGroups", "userName", user.getUsername());
        ApiClient.flush();
        SQLiteDatabase db = null;
        try {
            // If context is not a Context, the cast throws before db is set, and the catch below
            // only logs and rethrows.
            UserDatabaseProvider dbp = UserDatabaseProvider.forUser(user, (Context) context);
            db = dbp.getWritableDatabase();
            // All groups are inserted in one transaction, so if an exception occurs,
            // endTransaction is called without setTransactionSuccessful, none of them are kept and
            // the exception goes on to the caller.
            db.beginTransaction();

            for (int i = 0; i < items.size(); i++) {
                Item group = (Item) items.elementAt(i);

                ContentValues values = new ContentValues();
                // A row that a table constraint rejects makes insert return -1 instead of
                // throwing, so the loop goes on and the other groups are still kept.
                values.put("ID", group.getId());
                values.put("NAME", group.getName());
                // A null description is stored as an empty string.
                String description = "";
                if (group.getDescription() != null) {
                    description = group.getDescription();
                }
                values.put("DESCRIPTION", description);
                values.put("IS_SUCCESSFUL", 0);
                // DESCRIPTION is passed as the null-column name, which insert uses only for an
                // empty ContentValues; four columns are always put here.
                db.insert("GROUPS", "DESCRIPTION", values);
            }
            // Marks the transaction so that the endTransaction call on the normal path commits it.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogTrace.exit(GroupContactStore.class, "addGroups");

            if (db != null
                && db.isOpen()) {
                db.endTransaction();
                db.close();
            }
            throw e;
        } catch (Throwable e) {
            LogTrace.exit(GroupContactStore.class, "addGroups");

            if (db != null
                && db.isOpen()) {
                db.endTransaction();
                db.close();
            }
            throw e;
        }
        // Normal path: endTransaction now commits every inserted group, because
        // setTransactionSuccessful has run.
        AppHelper.traceExit(GroupContactStore.class.getName(), "addGroups");
        ApiClient.flush();
        if (db.isOpen()) {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the raw field, which may be a Context, a ServiceLocator, a cached Boolean or null.
     */
    public Object getContextObject() {
        return context;
    }

    /**
     * Empties RECIPIENTS_FOR_GROUPS, CONTACT_POINTS, RECIPIENTS and GROUPS for this user. The
     * deletes are not wrapped in a transaction, so each one stands on its own: if a later one
     * fails, the tables already emptied stay empty. An Exception is swallowed after closing; other
     * Throwables are rethrown.
     */
    public void clearData(final Session user) {
        AppHelper.traceEntry(GroupContactStore.class.getName(), "clearData", "userName", user.getUsername());
        ApiClient.flush();
        SQLiteDatabase db = null;
        try {
            UserDatabaseProvider dbp = UserDatabaseProvider.forUser(user, (Context) context);
            db = dbp.getWritableDatabase();
            // A null where clause deletes every row; the link table is emptied first.
            db.delete("RECIPIENTS_FOR_GROUPS", null, null);
            db.delete("CONTACT_POINTS", null, null);
            db.delete("RECIPIENTS", null, null);
            db.delete("GROUPS", null, null);
            db.delete("CONTACT_POINTS", null, null);
        } catch (Exception e) {
            LogTrace.exit(GroupContactStore.class, "clearData");

            if (db != null
                && db.isOpen()) {
                db.close();
            }
            return;
        } catch (Throwable e) {
            LogTrace.exit(GroupContactStore.class, "clearData");

            if (db != null
                && db.isOpen()) {
                db.close();
            }
            throw e;
        }
        AppHelper.traceExit(GroupContactStore.class.getName(), "clearData");
        ApiClient.flush();
        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * Runs inside the caller's open database and transaction, and does not close db. Any exception
     * stops the loop and goes on to the caller, whose transaction then keeps none of them.
     */
    private static void insertContactPoints(final SQLiteDatabase db,
                                         final String dbPassword,
                                         final Vector contactPoints,
                                         final long contactId) {
        // Writes one CONTACT_POINTS row per Record, keyed to contactId, with the sensitive field
        // encrypted by CryptoUtil using dbPassword. getContactPoints decrypts with the same
        // provider password. The trace uses the name addContactPoints.
        AppHelper.traceEntry(GroupContactStore.class.getName(), "addContactPoints", "contactID", String.valueOf(contactId));
        ApiClient.flush();
        // insert uses this column name only when values is empty; ID, LABEL, TYPE and RECIPIENT_ID
        // are put on every pass, so the name does not change the stored row.
        String argColumn = "";
        try {
            for (int i = 0; i < contactPoints.size(); i++) {
                Record addressCP = (Record) contactPoints.elementAt(i);

                ContentValues values = new ContentValues();
                // The contact point's id is the row ID, and getContactPoints reads it back.
                values.put("ID", addressCP.getContactPointId());
                values.put("LABEL", addressCP.getLabel());
                // TYPE holds the kind's toString text, which getContactPoints maps back with
                // ContactPointType.fromString, so the two conversions must agree.
                values.put("TYPE", addressCP.getKind().toString());
                // contactId is the row id that addContacts got from its RECIPIENTS insert;
                // getContactPoints and clearContacts find these rows by this column.
                values.put("RECIPIENT_ID", contactId);

                argColumn = "ADDRESS";
                // Each of the four known kinds sets its own extra columns; a kind outside them
                // gets only the common columns. Each cast expects the Record of that kind to be of
                // the cast class, and a mismatch throws ClassCastException, which is wrapped
                // below.
                if (addressCP.getKind() == ContactPointType.EMAIL_CONTACT_POINT) {
                    // Only the email address is encrypted, into ADDRESS.
                    String email = CryptoUtil.encrypt(dbPassword, ((Announcement) addressCP).getAddress());
                    values.put("ADDRESS", email);
                    argColumn = "NUMBER";
                }
                if (addressCP.getKind() == ContactPointType.BLACKBERRY_CONTACT_POINT) {
                    // The PIN is stored encrypted in PIN.
                    String pin = CryptoUtil.encrypt(dbPassword, ((Labeled) addressCP).getPin());
                    values.put("PIN", pin);
                }
                if (addressCP.getKind() == ContactPointType.TEXT_MESSAGE_CONTACT_POINT) {
                    // The number is encrypted; carrier and country code are stored as plain text.
                    String number = CryptoUtil.encrypt(dbPassword, ((Addressed) addressCP).getNumber());
                    values.put("NUMBER", number);
                    values.put("CARRIER", ((Addressed) addressCP).getCarrier());
                    values.put("COUNTRY_CODE", ((Addressed) addressCP).getCountryCode());
                }
                if (addressCP.getKind() == ContactPointType.VOICE_CONTACT_POINT) {
                    // The voice number is encrypted; cascade order, country code and country id
                    // are stored as plain values.
                    String number = CryptoUtil.encrypt(dbPassword, ((Envelope) addressCP).getNumber());
                    values.put("NUMBER", number);
                    values.put("CASCADE_ORDER", ((Envelope) addressCP).getCascadeOrder());
                    values.put("COUNTRY_CODE", ((Envelope) addressCP).getCountryCode());
                    values.put("COUNTRY_ID", ((Envelope) addressCP).getCountryId());
                }
                // On a constraint failure insert returns -1 rather than throwing, so that point is
                // skipped and the loop continues.
                db.insert("CONTACT_POINTS", argColumn, values);
            }
        } catch (Exception e) {
            // Wrapping in the unchecked IllegalStateException lets any failure pass up through
            // addContacts, whose finally block then ends the transaction without success and rolls
            // back.
            throw new IllegalStateException(e);
        }
        LogTrace.exit(GroupContactStore.class, "addContactPoints");
    }

    /**
     * After this the database and package methods can cast the field, and isDeviceRooted no longer
     * caches its result in it.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only mode 2 installs a ServiceLocator; any other mode leaves context null. getInstance uses
     * 0.
     */
    public GroupContactStore(int mode) {
        super();
        if (mode != 2) {
            return;
        }
        this.context = new ServiceLocator();
    }

    /**
     * Accepts any object, but the database and package methods work only when it is a Context.
     */
    public GroupContactStore(Object context) {
        super();
        this.context = context;
    }

    /**
     * Leaves context null.
     */
    public GroupContactStore() {
        super();
    }

    /**
     * Reads the recipient's CONTACT_POINTS rows and builds one address object per row from its
     * TYPE, decrypting the stored field. Rows of another type are left out. On any Exception the
     * loop stops and the points collected so far come back, so the result is never null but may be
     * empty.
     */
    public Vector getContactPoints(final long recipientId,
                                   final Session user) {
        AppHelper.traceEntry(GroupContactStore.class.getName(), "getContactPoints", "contactID", String.valueOf(recipientId));
        ApiClient.flush();
        Vector result = new Vector();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            UserDatabaseProvider dbp = UserDatabaseProvider.forUser(user, (Context) context);
            db = dbp.getReadableDatabase();

            // This is the same provider password that addContacts passes to insertContactPoints,
            // so values written for this user decrypt with it.
            String dbPassword = dbp.password;
            cursor = db.query("CONTACT_POINTS", null, "RECIPIENT_ID = ?", new String[]{String.valueOf(recipientId)}, null, null, null);
            while (cursor.moveToNext()) {
                String contactPointType = cursor.getString(cursor.getColumnIndex("TYPE"));
                ContactPointType cpt = ContactPointType.fromString(contactPointType);

                AddressBase addressCP = null;
                if (cpt == ContactPointType.EMAIL_CONTACT_POINT) {
                    // EMAIL rows become TextAddress, BLACKBERRY rows EmailAddress, TEXT_MESSAGE
                    // rows PhoneAddress and VOICE rows TimedPhoneAddress.
                    TextAddress emailCP = new TextAddress();
                    emailCP.setAddress(CryptoUtil.decrypt(dbPassword,
                                                          cursor.getString(cursor.getColumnIndex("ADDRESS"))));
                    CryptoUtil.decrypt(dbPassword,
                                       cursor.getString(cursor.getColumnIndex("ADDRESS")));
                    cursor.getString(cursor.getColumnIndex("ADDRESS"));

                    addressCP = emailCP;
                }
                if (cpt == ContactPointType.BLACKBERRY_CONTACT_POINT) {
                    EmailAddress pinCP = new EmailAddress();
                    pinCP.setPin(CryptoUtil.decrypt(dbPassword,
                                                      cursor.getString(cursor.getColumnIndex("PIN"))));
                    addressCP = pinCP;
                }
                if (cpt == ContactPointType.TEXT_MESSAGE_CONTACT_POINT) {
                    PhoneAddress smsCP = new PhoneAddress();
                    smsCP.setCarrier(cursor.getString(cursor.getColumnIndex("CARRIER")));
                    smsCP.setCountryCode(cursor.getString(cursor.getColumnIndex("COUNTRY_CODE")));
                    String number = cursor.getString(cursor.getColumnIndex("NUMBER"));
                    number = CryptoUtil.decrypt(dbPassword, number);
                    // The decrypted number goes into the local number, and the country code is
                    // kept in its own field.
                    smsCP.setLocalNumber(number);
                    addressCP = smsCP;
                }
                if (cpt == ContactPointType.VOICE_CONTACT_POINT) {
                    TimedPhoneAddress voiceCP = new TimedPhoneAddress();
                    String number = cursor.getString(cursor.getColumnIndex("NUMBER"));
                    number = CryptoUtil.decrypt(dbPassword, number);
                    voiceCP.setLocalNumber(number);
                    voiceCP.setCascadeOrder(cursor.getInt(cursor.getColumnIndex("CASCADE_ORDER")));
                    voiceCP.setCountryId(cursor.getInt(cursor.getColumnIndex("COUNTRY_ID")));
                    voiceCP.setCountryCode(cursor.getString(cursor.getColumnIndex("COUNTRY_CODE")));
                    addressCP = voiceCP;
                }
                // addressCP stays null when TYPE is none of the four kinds, and such rows are
                // skipped.
                if (addressCP != null) {
                    addressCP.setContactPointId(cursor.getInt(cursor.getColumnIndex("ID")));
                    addressCP.setLabel(cursor.getString(cursor.getColumnIndex("LABEL")));
                    result.addElement(addressCP);
                }
            }
            AppHelper.traceExit(GroupContactStore.class.getName(), "getContactPoints");
            ApiClient.flush();
        } catch (Exception e) {
        } finally {
            // Both the database and the cursor are released on every path, including after a
            // swallowed exception.
            if (db != null
                && db.isOpen()) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Looks up the package's ApplicationInfo with no flags and returns its label; throws
     * NameNotFoundException when the package is not installed.
     */
    public CharSequence getApplicationLabel(java.lang.String packageName) throws PackageManager.NameNotFoundException {
        return ((Context) context).getPackageManager().getApplicationLabel(((Context) context).getPackageManager().getApplicationInfo(packageName, 0));
    }

    /**
     * Passes flag straight to PackageManager.getApplicationInfo.
     */
    public ApplicationInfo getApplicationInfo(String packageName, int flag) throws PackageManager.NameNotFoundException {
        return ((Context) context).getPackageManager().getApplicationInfo(packageName, flag);
    }

    /**
     * Uses flags 0, so only the basic package fields are filled in.
     */
    public PackageInfo getPackageInfo(String packageName) throws PackageManager.NameNotFoundException {
        return ((Context) context).getPackageManager().getPackageInfo(packageName, 0);
    }

    /**
     * Reads one RECIPIENTS row by ID and attaches its contact points through getContactPoints,
     * which opens its own connection for the same user. Returns null when no row matches or any
     * Exception occurs.
     */
    public AddressBook getContact(final long contactId,
                                  final Session user) {
        AddressBook resultContact = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            AppHelper.traceEntry(GroupContactStore.class.getName(), "getContact", "userName", user.getUsername(), "contactID", String.valueOf(contactId));
            ApiClient.flush();
            UserDatabaseProvider dbp = UserDatabaseProvider.forUser(user, (Context) context);
            db = dbp.getReadableDatabase();
            cursor = db.query("RECIPIENTS", null, "ID=?", new String[]{String.valueOf(contactId)}, null, null, null);

            // moveToFirst is false when no row has this ID, so resultContact stays null and no
            // contact points are fetched.
            if (cursor.moveToFirst()) {
                resultContact = new AddressBook();
                resultContact.setId(cursor.getLong(cursor.getColumnIndex("ID")));
                resultContact.setFirstName(cursor.getString(cursor.getColumnIndex("FIRST_NAME")));
                resultContact.setLastName(cursor.getString(cursor.getColumnIndex("LAST_NAME")));
            }
            if (resultContact != null) {
                // Contact points are matched by contactId against CONTACT_POINTS.RECIPIENT_ID.
                Vector contactPoints = getContactPoints(contactId, user);
                resultContact.setItems(contactPoints);
            }

        } catch (Exception e) {
            e.getMessage();
            if (db != null
                && db.isOpen()) {
                db.close();
            }
            if (cursor != null
                && !cursor.isClosed()) {
                cursor.close();
            }
            // The finally block still runs after this return; its isOpen and isClosed checks keep
            // it from closing anything twice.
            return null;
        } finally {
            if (db != null
                && db.isOpen()) {
                db.close();
            }
            if (cursor != null
                && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // The exit trace is written only on the normal path.
        LogTrace.exit(GroupContactStore.class, "getContact");
        return resultContact;
    }

    /**
     * Reports rooted when Build.TAGS contains "test-keys" or an su file exists at a fixed path or
     * in any PATH directory; the file search runs only when the tag check fails.
     */
    public boolean isDeviceRooted() {
        // The result is cached in the shared field after the first check.
        if (context instanceof Boolean) return ((Boolean) context).booleanValue();
        String buildTags = Build.TAGS;
        // Build.TAGS contains "test-keys" on builds signed with test keys.
        boolean rooted = buildTags != null && buildTags.contains("test-keys");
        if (!rooted) {
            final String[] paths = new String[]{
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su"
            };
            List<String> allPaths = new ArrayList(Arrays.asList(paths));
            // Each PATH entry gets a trailing slash and then "su"; for example "/system/bin"
            // becomes "/system/bin/su".
            for (String pathEntry : Arrays.asList(System.getenv("PATH").split(":"))) {
                if (!pathEntry.endsWith("/")) {
                    pathEntry += "/";
                }
                allPaths.add(pathEntry + "su");
            }
            rooted = false;
            final List<String> discovered = allPaths;
            for (String path : discovered) {
                // The first existing file settles the answer and ends the search.
                if (new File(path).exists()) {
                    rooted = true;
                    break;
                }
            }
        }
        // The cached result overwrites whatever the context field held before, but for the
        // store's own Context, which its database needs.
        if (!(context instanceof Context)) {
            // Later calls return this Boolean at once without searching again.
            context = Boolean.valueOf(rooted);
        }
        return rooted;
    }

    /**
     * For each Batch, inserts a RECIPIENTS row and its contact points only if no row has that id
     * yet, then always adds a RECIPIENTS_FOR_GROUPS link, so a contact already stored for another
     * group keeps its points and gains a link to groupId. All writes share one transaction.
     */
    public void addContacts(final Session user,
                            final Vector recipients,
                            final long groupId) {
        AppHelper.traceEntry(GroupContactStore.class.getName(), "addContacts", "userName", user.getUsername(), "groupID", new Long(groupId));
        ApiClient.flush();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            UserDatabaseProvider dbp = UserDatabaseProvider.forUser(user, (Context) context);
            db = dbp.getWritableDatabase();
            db.beginTransaction();

            for (int i = 0; i < recipients.size(); i++) {
                Batch contact = (Batch) recipients.elementAt(i);
                // One existence query per contact; the cursor is closed at the end of each pass,
                // so at most one is open at a time.
                cursor = db.query("RECIPIENTS", new String[]{"ID"}, "ID = ?", new String[]{String.valueOf(contact.getId())}, null, null, null);

                if (cursor.getCount() == 0) {
                    ContentValues valuesRec = new ContentValues();
                    valuesRec.put("ID", contact.getId());
                    valuesRec.put("FIRST_NAME", contact.getFirstName());
                    valuesRec.put("LAST_NAME", contact.getLastName());

                    Date start = new Date();

                    // insert returns the new row id, or -1 when the row is rejected.
                    long id = db.insert("RECIPIENTS", null, valuesRec);

                    Date end = new Date();
                    // Logs the start and end times of the single insert above.
                    AppHelper.logInfo(GroupContactStore.class.getName(), "addContacts", "Contact added", "START DATE", start.toLocaleString(), "END DATE", end.toLocaleString());
                    ApiClient.flush();
                    AppHelper.logInfo(GroupContactStore.class.getName(), "addContacts", "Contact added", "RECIPIENT_ID", id);
                    ApiClient.flush();

                    // Contact points are written only for a recipient row that was actually
                    // inserted.
                    if (id >= 0) {
                        insertContactPoints(db, dbp.password, contact.getEntries(), id);
                    }
                }
                cursor.close();
                ContentValues valuesGroups = new ContentValues();
                valuesGroups.put("GROUP_ID", groupId);
                valuesGroups.put("RECIPIENT_ID", contact.getId());
                // The link row is inserted on every pass, whether the recipient row was new or
                // already present.
                db.insert("RECIPIENTS_FOR_GROUPS", null, valuesGroups);
            }

            // Everything in this method is committed together; if an exception is thrown first,
            // endTransaction in the finally block rolls back all rows added in the loop, and the
            // exception goes on to the caller.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw e;
        } finally {
            if (db != null
                && db.isOpen()) {
                // Without setTransactionSuccessful this rolls back every row written in the loop;
                // on success it commits them.
                db.endTransaction();
                db.close();
            }

            if (cursor != null) {
                cursor.close();
            }

            // Runs on both the normal and the exception path.
            LogTrace.exit(GroupContactStore.class, "addContacts");
        }
    }

    /**
     * Removes the group's links, then contact points and recipients no longer linked to any group.
     * The three statements run without a transaction, and any Exception is swallowed, so a failure
     * part way through keeps what already ran.
     */
    public void clearContacts(final long groupId,
                              final Session user) {
        AppHelper.traceEntry(GroupContactStore.class.getName(), "clearContacts", "groupID", String.valueOf(groupId));
        ApiClient.flush();
        SQLiteDatabase db = null;
        try {
            UserDatabaseProvider dbp = UserDatabaseProvider.forUser(user, (Context) context);
            db = dbp.getWritableDatabase();
            // The group's links go, then the recipients and contact points that no other group holds.
            db.execSQL("DELETE FROM RECIPIENTS_FOR_GROUPS WHERE GROUP_ID=?", new String[]{String.valueOf(groupId)});
            // Example: recipient 5 is linked to groups 1 and 2; clearing group 1 leaves the link
            // (2, 5), so recipient 5 and its points stay, and only clearing group 2 as well
            // removes them.
            db.execSQL("DELETE FROM CONTACT_POINTS WHERE RECIPIENT_ID NOT IN (SELECT RECIPIENT_ID FROM RECIPIENTS_FOR_GROUPS)");
            db.execSQL("DELETE FROM RECIPIENTS WHERE ID NOT IN (SELECT RECIPIENT_ID FROM RECIPIENTS_FOR_GROUPS)");
            AppHelper.traceExit(GroupContactStore.class.getName(), "clearContacts");
            ApiClient.flush();
        } catch (Exception e) {
        } finally {
            if (db != null
                && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Chooses the query from which of the two filters are set: neither lists all groups, a text
     * filter matches NAME or DESCRIPTION, and an id list matches ID. A second query counts all
     * matches for the total. Any Exception is swallowed and the partly filled result is returned.
     */
    public PagedResult getGroups(final Session user,
                                 final PageInfo pagination,
                                 final String filter,
                                 final Vector oidFilter) {
        PagedResult pgr;
        String sql;
        String[] pageArgs;

        if (null != filter) {
            AppHelper.traceEntry(GroupContactStore.class.getName(), "getGroups", "userName", user.getUsername(), "filter", filter);
        } else {
            AppHelper.traceEntry(GroupContactStore.class.getName(), "getGroups", "userName", user.getUsername());
        }
        ApiClient.flush();
        pgr = new PagedResult();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = UserDatabaseProvider.forUser(user,
                                        (Context) context).getReadableDatabase();
            if ((null == oidFilter) && (null == filter)) {
                // Page numbers start at 1; for example page 3 with page size 20 gives LIMIT 20
                // OFFSET 40, and page 1 gives offset 0.
                sql = "SELECT * FROM GROUPS ORDER BY GROUP_ID LIMIT ? OFFSET ?";
                pageArgs = new String[]{String.valueOf(pagination.getPageSize()),
                    String.valueOf((pagination.getPageNumber() - 1) * pagination.getPageSize())};
                cursor = db.rawQuery(sql,
                                     pageArgs);
            }

            if ((null == oidFilter) && (null != filter)) {
                String like = likePattern(filter);
                String[] args = new String[]{
                    like, like,
                    String.valueOf(pagination.getPageSize()), String.valueOf((pagination.getPageNumber() - 1) * pagination.getPageSize())
                };
                sql = "SELECT * FROM GROUPS WHERE  (NAME LIKE ? OR DESCRIPTION LIKE ?) ORDER BY GROUP_ID LIMIT ? OFFSET ?";
                cursor = db.rawQuery(sql,
                                     args);
            }

            if ((null != oidFilter) && ((filter == null))) {
                String[] args = new String[]{
                    String.valueOf(pagination.getPageSize()), String.valueOf((pagination.getPageNumber() - 1) * pagination.getPageSize())
                };
                // The ids are written into the SQL text rather than bound; for example ids 4 and 9
                // give "ID IN ( 4, 9 )", and an empty vector gives an empty list, which SQLite
                // accepts and which matches no rows.
                sql = "SELECT * FROM GROUPS WHERE ID IN ( IN_STMT ) ORDER BY GROUP_ID LIMIT ? OFFSET ?".replace("IN_STMT", toCommaSeparated(oidFilter));
                cursor = db.rawQuery(sql,
                                     args);
            }

            Vector items = new Vector();
            while (cursor.moveToNext()) {
                UserProfile group = new UserProfile();
                group.setId(cursor.getLong(cursor.getColumnIndex("ID")));
                group.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                group.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                // Every group read here is marked as a mobile sync group; synced is true when
                // IS_SUCCESSFUL is above 0.
                group.setMobileSyncGroup(true);
                group.setSynced(cursor.getInt(cursor.getColumnIndex("IS_SUCCESSFUL")) > 0);

                items.addElement(group);
            }
            // Items and paging are set before the count, so if the count query fails, the result
            // has items but no total.
            pgr.setItems(items);
            pgr.setPaging(pagination);
            cursor.close();
            // The count repeats the same filter without LIMIT or OFFSET, so the total covers every
            // page; for example 45 matches with page size 20 give total 45 over three pages.
            if ((null == oidFilter) && (null == filter)) {
                String countSql = "SELECT COUNT(1) FROM GROUPS";
                cursor = db.rawQuery(countSql,
                                     null);
            }
            if ((null == oidFilter) && (null != filter)) {
                String like = likePattern(filter);
                String countSql = "SELECT COUNT(1) FROM GROUPS WHERE (NAME LIKE ? OR DESCRIPTION LIKE ?)";
                cursor = db.rawQuery(countSql,
                                     new String[]{like, like});
            }
            if ((null != oidFilter) && (null == filter)) {
                String countSql = "SELECT COUNT(1) FROM GROUPS WHERE ID IN ( IN_STMT )".replace("IN_STMT", toCommaSeparated(oidFilter));
                cursor = db.rawQuery(countSql,
                                     null);
            }
            cursor.moveToFirst();
            // COUNT(1) is the only column, at index 0.
            pgr.setTotal(cursor.getInt(0));
        } catch (Exception e) {
        } finally {
            if (db != null
                && db.isOpen()) {
                db.close();
            }

            if (cursor != null) {
                cursor.close();
            }
            LogTrace.exit(GroupContactStore.class, "getGroups");
        }
        // pgr is never null; after a swallowed exception it may lack items or a total.
        return pgr;
    }

    /**
     * Throws ClassCastException when the field holds a ServiceLocator or a Boolean; returns null
     * when it is null.
     */
    public Context getContext() {
        return ((Context) context);
    }

    /**
     * The first call wraps this store's Context in a new store; every later call returns that one,
     * whatever store calls it.
     */
    public GroupContactStore getContextBoundInstance() {
        Context context = (Context) this.context;
        GroupContactStore instance = contextBoundInstance;

        if (instance == null) {
            contextBoundInstance = new GroupContactStore(context);
            instance = contextBoundInstance;
        }
        return instance;
    }

    /**
     * Lists one page of a group's recipients by joining RECIPIENTS to RECIPIENTS_FOR_GROUPS on
     * RECIPIENT_ID=ID for groupId, in four variants depending on whether the name filter and the
     * id list are set. Only the unfiltered query orders by FIRST_NAME case-insensitively; the
     * others have no ORDER BY. Any Exception is swallowed and the partly filled result returned.
     */
    public PagedResult getContacts(final long groupId,
                                   final Session user,
                                   final PageInfo pagination,
                                   final Hashtable filter,
                                   final Vector idfilter) {
        Hashtable params = new Hashtable();
        params.put("userName", user.getUsername());
        params.put("pagination", pagination);
        params.put("groupId", new Long(groupId));
        AppHelper.traceEntry(GroupContactStore.class.getName(), "getContacts", params);
        ApiClient.flush();
        PagedResult pgr = new PagedResult();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            UserDatabaseProvider dbp = UserDatabaseProvider.forUser(user, (Context) context);
            db = dbp.getReadableDatabase();
            if ((null == idfilter) && (null == filter)) {
                String sql = "SELECT RECIPIENTS.* FROM RECIPIENTS, RECIPIENTS_FOR_GROUPS WHERE RECIPIENT_ID=ID AND GROUP_ID=? ORDER BY FIRST_NAME COLLATE NOCASE ASC LIMIT ? OFFSET ?";
                String[] args = new String[]{String.valueOf(groupId), String.valueOf(pagination.getPageSize()), String.valueOf((pagination.getPageNumber() - 1) * pagination.getPageSize())
                };
                cursor = db.rawQuery(sql,
                                     args);
            }
            if ((null == idfilter) && (null != filter)) {
                // The name comes from the filter's "FullName" key. The same pattern is tested
                // against FIRST_NAME and LAST_NAME separately, so "Ann Lee" does not match a row
                // with first name "Ann" and last name "Lee".
                String like = likePattern((String) filter.get("FullName"));
                String[] args = new String[]{String.valueOf(groupId), like, like, String.valueOf(pagination.getPageSize()), String.valueOf((pagination.getPageNumber() - 1) * pagination.getPageSize())
                };
                String sql = "SELECT RECIPIENTS.* FROM RECIPIENTS, RECIPIENTS_FOR_GROUPS WHERE RECIPIENT_ID=ID AND GROUP_ID = ? AND (FIRST_NAME LIKE ? OR LAST_NAME LIKE ?) LIMIT ? OFFSET ?";
                cursor = db.rawQuery(sql,
                                     args);
            }
            if ((null != idfilter) && (null == filter)) {
                String[] args = new String[]{String.valueOf(groupId), String.valueOf(pagination.getPageSize()), String.valueOf((pagination.getPageNumber() - 1) * pagination.getPageSize())
                };
                // The ids are written into the SQL text the same way as in getGroups.
                String sql = "SELECT RECIPIENTS.* FROM RECIPIENTS, RECIPIENTS_FOR_GROUPS WHERE RECIPIENT_ID = ID AND GROUP_ID = ? AND ID IN ( IN_STMT ) LIMIT ? OFFSET ?".replace("IN_STMT", toCommaSeparated(idfilter));
                cursor = db.rawQuery(sql,
                                     args);
            }
            if ((null != idfilter) && (null != filter)) {
                String like = likePattern((String) filter.get("FullName"));
                String[] args = new String[]{String.valueOf(groupId), like, like, String.valueOf(pagination.getPageSize()), String.valueOf((pagination.getPageNumber() - 1) * pagination.getPageSize())
                };
                String sql = "SELECT RECIPIENTS.* FROM RECIPIENTS, RECIPIENTS_FOR_GROUPS WHERE RECIPIENT_ID=ID AND GROUP_ID = ? AND (FIRST_NAME LIKE ? OR LAST_NAME LIKE ?) AND ID IN ( IN_STMT ) LIMIT ? OFFSET ?".replace("IN_STMT", toCommaSeparated(idfilter));
                cursor = db.rawQuery(sql,
                                     args);
            }
            Vector vector = new Vector();
            while (cursor.moveToNext()) {
                // Only ID and names are read; contact points are not loaded here, and getContact
                // fetches them for one recipient.
                AddressBook cEntry = new AddressBook();
                cEntry.setId(cursor.getLong(cursor.getColumnIndex("ID")));
                cEntry.setFirstName(cursor.getString(cursor.getColumnIndex("FIRST_NAME")));
                cEntry.setLastName(cursor.getString(cursor.getColumnIndex("LAST_NAME")));
                vector.addElement(cEntry);
            }
            pgr.setItems(vector);
            pgr.setPaging(pagination);
            cursor.close();

            // Each count repeats its page query's conditions without LIMIT and OFFSET, so the
            // total covers all pages.
            if ((null == idfilter) && (null == filter)) {
                String[] countArgs = new String[]{String.valueOf(groupId)};
                String countSql = "SELECT COUNT(1) FROM RECIPIENTS, RECIPIENTS_FOR_GROUPS WHERE RECIPIENT_ID=ID AND GROUP_ID=?";
                cursor = db.rawQuery(countSql, countArgs);
            }
            if ((null == idfilter) && (null != filter)) {
                String like = likePattern((String) filter.get("FullName"));
                String[] countArgs = new String[]{
                    String.valueOf(groupId), like, like
                };
                String countSql = "SELECT COUNT(1) FROM RECIPIENTS, RECIPIENTS_FOR_GROUPS WHERE RECIPIENT_ID=ID AND GROUP_ID=? AND (FIRST_NAME LIKE ? OR LAST_NAME LIKE ?)";
                cursor = db.rawQuery(countSql, countArgs);
            }
            if ((null != idfilter) && (null == filter)) {
                String[] countArgs = new String[]{
                    String.valueOf(groupId)
                };
                String countSql = "SELECT COUNT(1) FROM RECIPIENTS, RECIPIENTS_FOR_GROUPS WHERE RECIPIENT_ID = ID AND GROUP_ID = ? AND ID IN ( IN_STMT )".replace("IN_STMT", toCommaSeparated(idfilter));
                cursor = db.rawQuery(countSql, countArgs);
            }
            if ((null != idfilter) && (null != filter)) {
                String like = likePattern((String) filter.get("FullName"));
                String[] countArgs = new String[]{String.valueOf(groupId), like, like
                };
                String countSql = "SELECT COUNT(1) FROM RECIPIENTS, RECIPIENTS_FOR_GROUPS WHERE RECIPIENT_ID=ID AND GROUP_ID = ? AND (FIRST_NAME LIKE ? OR LAST_NAME LIKE ?) AND ID IN ( IN_STMT )".replace("IN_STMT", toCommaSeparated(idfilter));
                cursor = db.rawQuery(countSql, countArgs);
            }
            cursor.moveToFirst();
            // COUNT(1) is read from column 0 of the single row.
            pgr.setTotal(cursor.getInt(0));
            AppHelper.traceExit(GroupContactStore.class.getName(), "getContacts");
            ApiClient.flush();
        } catch (Exception e) {
            e.getMessage();
            if (db != null
                && db.isOpen()) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (db != null
                && db.isOpen()) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return pgr;
    }

    /**
     * True only when the group's row exists and its IS_SUCCESSFUL is above 0; a missing row or any
     * Exception gives false.
     */
    public boolean isGroupSynced(final long groupId,
                                 final Session user) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            AppHelper.traceEntry(GroupContactStore.class.getName(), "getGroupSuccessfulySynced", "userName", user.getUsername(), "groipID", String.valueOf(groupId));
            ApiClient.flush();
            UserDatabaseProvider dbp = UserDatabaseProvider.forUser(user, (Context) context);
            db = dbp.getReadableDatabase();
            cursor = db.query("GROUPS", new String[]{"IS_SUCCESSFUL"}, "ID = ?", new String[]{String.valueOf(groupId)}, null, null, null);

            if (cursor.moveToFirst()) {
                int isSuccessful = cursor.getInt(cursor.getColumnIndex("IS_SUCCESSFUL"));
                boolean result = false;
                if (isSuccessful > 0) {
                    result = true;
                }
                // Closed before the early return; the finally block skips it because of its
                // isClosed check.
                cursor.close();
                AppHelper.traceExit(GroupContactStore.class.getName(), "getGroupSuccessfulySynced");
                ApiClient.flush();
                return result;
            }

        } catch (Exception e) {
        } finally {
            if (db != null
                && db.isOpen()) {
                db.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Sets IS_SUCCESSFUL to 1 for the group; if no row has that ID, nothing changes. addGroups
     * writes 0, so this is the only method here that marks a group synced. Any Exception is
     * swallowed.
     */
    public void setGroupSynced(final long groupId,
                               final Session user) {
        AppHelper.traceEntry(GroupContactStore.class.getName(), "setGroupSuccessfulySynced", "userName", user.getUsername(), "groipID", String.valueOf(groupId));
        ApiClient.flush();
        SQLiteDatabase db = null;
        try {
            UserDatabaseProvider dbp = UserDatabaseProvider.forUser(user, (Context) context);
            db = dbp.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("IS_SUCCESSFUL", 1);
            db.update("GROUPS", values, "ID = ?", new String[]{String.valueOf(groupId)});
            AppHelper.traceExit(GroupContactStore.class.getName(), "setGroupSuccessfulySynced");
            ApiClient.flush();
        } catch (Exception e) {
        } finally {
            if (db != null
                && db.isOpen()) {
                db.close();
            }
        }
    }
}
