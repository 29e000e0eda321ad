/*
 * Exposes the favorite-app table through a ContentProvider whose authority is built from the host
 * package name. URI_MATCHER routes each call: code 1 addresses the whole table, code 2 a single
 * row whose numeric id is the last path segment, and anything else throws
 * IllegalArgumentException. Insert fills every missing column with a default before writing,
 * update stamps update_time, and query sorts by update_time unless told otherwise. Delete, update
 * and a successful insert notify the ContentResolver, and query cursors register for their URI, so
 * open cursors hear of changes. A nested SQLiteOpenHelper creates the table on first open and
 * rebuilds it on upgrade.
 */
package com.cx.comm.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.cx.zylib.client.core.ClientCore;

import java.util.HashMap;

public class ApkHZProvider extends ContentProvider {
    private final static String TAG = ApkHZProvider.class.getSimpleName();
    /**
     * Code 1 is the table URI and code 2 the row URI. The "#" wildcard matches only digits, so a
     * row id taken from a matched URI is numeric.
     */
    private static final UriMatcher URI_MATCHER;
    /**
     * Maps each column name to itself. Once set on the query builder, a projection that names a
     * column outside this map causes SQLiteQueryBuilder to reject the query instead of passing it
     * to SQLite.
     */
    private static HashMap<String, String> PROJECTION_MAP;
    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Must be the same string ApkFavoriteContract.Columns.CONTENT_URI uses, or URIs built from
        // the contract will not match and will throw.
        String authority = ClientCore.getInstance().getHostPackageName() + ".provider.ApkHZProvider";
        URI_MATCHER.addURI(authority, "apk_favorite", 1);
        URI_MATCHER.addURI(authority, "apk_favorite/#", 2);

        PROJECTION_MAP = new HashMap<String, String>();
        PROJECTION_MAP.put(ApkFavoriteContract.Columns._ID, ApkFavoriteContract.Columns._ID);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.PKGNAME, ApkFavoriteContract.Columns.PKGNAME);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.APPNAME, ApkFavoriteContract.Columns.APPNAME);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.ICONURL, ApkFavoriteContract.Columns.ICONURL);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.APKMD5, ApkFavoriteContract.Columns.APKMD5);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.SIGNMD5, ApkFavoriteContract.Columns.SIGNMD5);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.APKURL, ApkFavoriteContract.Columns.APKURL);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.APKVERCODE, ApkFavoriteContract.Columns.APKVERCODE);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.APKVERNAME, ApkFavoriteContract.Columns.APKVERNAME);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.APKSIZE, ApkFavoriteContract.Columns.APKSIZE);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.APKCHANNAME, ApkFavoriteContract.Columns.APKCHANNAME);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.CREATICONTYPE, ApkFavoriteContract.Columns.CREATICONTYPE);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.APPTYPE, ApkFavoriteContract.Columns.APPTYPE);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.ISCREATESHORT, ApkFavoriteContract.Columns.ISCREATESHORT);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.ISINSTALLOPEN, ApkFavoriteContract.Columns.ISINSTALLOPEN);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.UPDATETIME, ApkFavoriteContract.Columns.UPDATETIME);
        PROJECTION_MAP.put(ApkFavoriteContract.Columns.ISFIRSTOPEN, ApkFavoriteContract.Columns.ISFIRSTOPEN);
    }
    /**
     * Created in onCreate, and the database behind it is opened on the first getWritableDatabase
     * or getReadableDatabase call.
     */
    private DatabaseHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // For the table URI, the caller's selection alone decides which rows go. With a null
        // selection, SQLiteDatabase.delete removes every row.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (URI_MATCHER.match(uri)) {
            case 1: {
                count = db.delete(ApkFavoriteContract.Columns.TABLE_NAME, selection, selectionArgs);
                break;
            }
            case 2: {
                String rowId = uri.getPathSegments().get(1);
                // The id test is combined with any caller selection in parentheses, giving for
                // example "_id=5 AND (pkg_name=?)". selectionArgs fill only the caller's
                // placeholders, because the id is inlined.
                count = db.delete(ApkFavoriteContract.Columns.TABLE_NAME,
                                ApkFavoriteContract.Columns._ID + "=" + rowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                                selectionArgs);
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies the URI that was passed in, even when no row was removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case 1:
                return ApkFavoriteContract.Columns.APKHZ_DIR_TYPE;
            case 2:
                return ApkFavoriteContract.Columns.APKHZ_ITEM_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the table URI accepts inserts, and a row URI throws, because SQLite assigns the id.
        if (URI_MATCHER.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Copies the caller's values so the defaults below do not change the caller's object. A
        // null argument is accepted and yields a row made entirely of defaults.
        ContentValues values = (initialValues != null) ? new ContentValues(initialValues)
                : new ContentValues();
        // Each missing column gets a default: "" for text columns, 0 for numeric ones, and the
        // current time for update_time. Columns the caller supplies, including ones set to null,
        // are left as they are.
        if (!values.containsKey(ApkFavoriteContract.Columns.PKGNAME)) {
            values.put(ApkFavoriteContract.Columns.PKGNAME, "");
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.APPNAME)) {
            values.put(ApkFavoriteContract.Columns.APPNAME, "");
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.ICONURL)) {
            values.put(ApkFavoriteContract.Columns.ICONURL, "");
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.APKMD5)) {
            values.put(ApkFavoriteContract.Columns.APKMD5, "");
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.SIGNMD5)) {
            values.put(ApkFavoriteContract.Columns.SIGNMD5, "");
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.APKURL)) {
            values.put(ApkFavoriteContract.Columns.APKURL, "");
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.APKVERCODE)) {
            values.put(ApkFavoriteContract.Columns.APKVERCODE, 0);
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.APKVERNAME)) {
            values.put(ApkFavoriteContract.Columns.APKVERNAME, "");
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.APKSIZE)) {
            values.put(ApkFavoriteContract.Columns.APKSIZE, 0);
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.APKCHANNAME)) {
            values.put(ApkFavoriteContract.Columns.APKCHANNAME, "");
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.CREATICONTYPE)) {
            values.put(ApkFavoriteContract.Columns.CREATICONTYPE, 0);
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.APPTYPE)) {
            values.put(ApkFavoriteContract.Columns.APPTYPE, 0);
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.ISCREATESHORT)) {
            values.put(ApkFavoriteContract.Columns.ISCREATESHORT, 0);
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.ISINSTALLOPEN)) {
            values.put(ApkFavoriteContract.Columns.ISINSTALLOPEN, 0);
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.UPDATETIME)) {
            // Milliseconds since the epoch, the same unit update() uses.
            values.put(ApkFavoriteContract.Columns.UPDATETIME, System.currentTimeMillis());
        }
        if (!values.containsKey(ApkFavoriteContract.Columns.ISFIRSTOPEN)) {
            values.put(ApkFavoriteContract.Columns.ISFIRSTOPEN, 0);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String table = ApkFavoriteContract.Columns.TABLE_NAME;
        // SQLiteDatabase.insert writes NULL into this column only when values is empty.
        String nullColumnHack = ApkFavoriteContract.Columns.PKGNAME;
        long rowId = db.insert(table, nullColumnHack, values);
        // SQLiteDatabase.insert returns -1 on failure. A successful insert yields the new row URI,
        // for example .../apk_favorite/7, which is both announced to observers and returned.
        if (rowId > 0) {
            Uri notifyUri = ContentUris.withAppendedId(ApkFavoriteContract.Columns.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(notifyUri, null);
            return notifyUri;
        }
        // Reached only when the insert failed, so callers get an exception rather than a null URI.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        // Returning true reports the provider as loaded. No database file is touched until the
        // first read or write.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Both matched cases restrict the builder to this table and the identity projection map.
        // The row case also adds an id condition, which the builder ANDs with the caller's
        // selection.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case 1:
                qb.setTables(ApkFavoriteContract.Columns.TABLE_NAME);
                qb.setProjectionMap(PROJECTION_MAP);
                break;
            case 2:
                qb.setTables(ApkFavoriteContract.Columns.TABLE_NAME);
                qb.setProjectionMap(PROJECTION_MAP);
                qb.appendWhere(ApkFavoriteContract.Columns._ID + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;
        // With no sortOrder given, rows come back by update_time in SQLite's default ascending
        // order, so the least recently changed come first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = ApkFavoriteContract.Columns.UPDATETIME;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Makes the cursor watch the queried URI, so notifyChange calls from insert, update and
        // delete reach it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Stamps update_time into the caller's own ContentValues object rather than a copy, unlike
        // insert, so the caller's values hold the timestamp after this call.
        if (!values.containsKey(ApkFavoriteContract.Columns.UPDATETIME)) {
            values.put(ApkFavoriteContract.Columns.UPDATETIME, System.currentTimeMillis());
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;

        switch (URI_MATCHER.match(uri)) {
            case 1:
                // For the table URI, the caller's selection chooses the rows, and a null selection
                // updates every row.
                count = db.update(ApkFavoriteContract.Columns.TABLE_NAME, values, selection,
                        selectionArgs);
                break;
            case 2:
                // Same id extraction and selection combining as in delete, for example "_id=5 AND
                // (app_type=?)".
                String rowId = uri.getPathSegments().get(1);
                count = db.update(
                        ApkFavoriteContract.Columns.TABLE_NAME,
                        values,
                        ApkFavoriteContract.Columns._ID
                                + "="
                                + rowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies the URI that was passed in, whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Opens apkfavorite.db at DATABASE_VERSION, calling onCreate when the file has no table yet
     * and onUpgrade when the stored version is lower.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, ApkFavoriteContract.Columns.DATABASE_NAME,
                    null,
                    ApkFavoriteContract.Columns.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // "_id INTEGER PRIMARY KEY" makes _id an alias of SQLite's rowid, which is the value
            // insert returns. The NUMBER declarations give those columns numeric affinity.
            String SQL_CREATETABLE = "CREATE TABLE " + ApkFavoriteContract.Columns.TABLE_NAME + " ("
            + ApkFavoriteContract.Columns._ID + " INTEGER PRIMARY KEY,"
            + ApkFavoriteContract.Columns.PKGNAME + " TEXT,"
            + ApkFavoriteContract.Columns.APPNAME + " TEXT,"
            + ApkFavoriteContract.Columns.ICONURL + " TEXT,"
            + ApkFavoriteContract.Columns.APKMD5 + " TEXT,"
            + ApkFavoriteContract.Columns.SIGNMD5 + " TEXT,"
            + ApkFavoriteContract.Columns.APKURL + " TEXT,"
            + ApkFavoriteContract.Columns.APKVERCODE + " NUMBER,"
            + ApkFavoriteContract.Columns.APKVERNAME + " TEXT,"
            + ApkFavoriteContract.Columns.APKSIZE + " NUMBER,"
            + ApkFavoriteContract.Columns.APKCHANNAME + " TEXT,"
            + ApkFavoriteContract.Columns.CREATICONTYPE + " NUMBER,"
            + ApkFavoriteContract.Columns.APPTYPE + " NUMBER,"
            + ApkFavoriteContract.Columns.ISCREATESHORT + " NUMBER,"
            + ApkFavoriteContract.Columns.ISINSTALLOPEN + " NUMBER,"
            + ApkFavoriteContract.Columns.UPDATETIME + " NUMBER,"
            + ApkFavoriteContract.Columns.ISFIRSTOPEN + " NUMBER"
            + ");";

            db.execSQL(SQL_CREATETABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading discards every stored row: the table is dropped and rebuilt empty with the
            // current schema.
            db.execSQL("DROP TABLE IF EXISTS " + ApkFavoriteContract.Columns.TABLE_NAME);
            onCreate(db);
        }
    }
}
