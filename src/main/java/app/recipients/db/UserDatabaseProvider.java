package app.recipients.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.session.Session;

/**
 * The local copy of one user's groups and contacts: one database per user.
 */
final class UserDatabaseProvider extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    /** The key of the encrypted contact points: the user's password. */
    final String password;

    private UserDatabaseProvider(Context context, String name, String password) {
        super(context, name, null, VERSION);
        this.password = password;
    }

    static UserDatabaseProvider forUser(Session user, Context context) {
        String name = "contacts_" + user.getUsername().toLowerCase().replaceAll("[^a-z0-9._-]", "_") + ".db";
        return new UserDatabaseProvider(context, name, user.getPassword());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE GROUPS (GROUP_ID INTEGER PRIMARY KEY AUTOINCREMENT, ID INTEGER, NAME TEXT,"
                + " DESCRIPTION TEXT, IS_SUCCESSFUL INTEGER)");
        db.execSQL("CREATE TABLE RECIPIENTS (ID INTEGER PRIMARY KEY, FIRST_NAME TEXT, LAST_NAME TEXT)");
        db.execSQL("CREATE TABLE RECIPIENTS_FOR_GROUPS (GROUP_ID INTEGER, RECIPIENT_ID INTEGER)");
        db.execSQL("CREATE TABLE CONTACT_POINTS (ID INTEGER, LABEL TEXT, TYPE TEXT, RECIPIENT_ID INTEGER, ADDRESS TEXT,"
                + " PIN TEXT, NUMBER TEXT, CARRIER TEXT, COUNTRY_CODE TEXT, CASCADE_ORDER INTEGER, COUNTRY_ID INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
