/*
 * Drives the apk favourite content provider end to end through the application's ContentResolver
 * under Robolectric, which installs the provider and the application class the manifest declares.
 * Each test relies on an empty table at its start, as the exact "abc" order check shows. Together
 * the tests fix the column defaults on insert, the default order of whole-table queries, how an id
 * URI narrows query, update and delete, the MIME types, and the rejection of unknown URIs, inserts
 * on an id URI and unmapped columns.
 */
package com.cx.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cx.comm.provider.ApkFavoriteContract.Columns;
import com.cx.puse.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkHZProviderTest {
    private final ContentResolver resolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    private Uri insert(String pkg, long updateTime) {
        ContentValues values = new ContentValues();
        values.put(Columns.PKGNAME, pkg);
        values.put(Columns.UPDATETIME, updateTime);
        return resolver.insert(Columns.CONTENT_URI, values);
    }

    private long count() {
        try (Cursor c = resolver.query(Columns.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void startsAsTheManifestSays() {
        // The cast succeeds only if the manifest names AppContextHolder as the application class,
        // and assertSame shows attachBaseContext published this very instance.
        AppContextHolder app = (AppContextHolder) RuntimeEnvironment.getApplication();
        assertSame(app, AppContextHolder.appContext);
        // Pins the authority and the apk_favorite path that the contract exposes.
        assertEquals(Uri.parse("content://com.cx.comm.provider.ApkHZProvider/apk_favorite"),
                Columns.CONTENT_URI);
    }

    @Test
    public void insertFillsDefaultsAndReturnsIdUri() {
        // Taken before the insert so the default update time can be bounded by the clock on both
        // sides.
        long before = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(Columns.APPNAME, "Maps");
        Uri uri = resolver.insert(Columns.CONTENT_URI, values);
        // The returned URI must be the table URI plus the new row id, e.g. an id of 1 gives
        // .../apk_favorite/1.
        assertEquals(ContentUris.withAppendedId(Columns.CONTENT_URI, ContentUris.parseId(uri)), uri);
        // The caller's values must still hold one entry after the insert, so the defaults must not
        // be added to that object.
        assertEquals(1, values.size());

        try (Cursor c = resolver.query(uri, Columns.PROJECTION, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(ContentUris.parseId(uri), c.getLong(c.getColumnIndexOrThrow(Columns._ID)));
            assertEquals("Maps", c.getString(c.getColumnIndexOrThrow(Columns.APPNAME)));
            // Unset text columns default to empty strings and unset numbers to 0, not to NULL.
            assertEquals("", c.getString(c.getColumnIndexOrThrow(Columns.PKGNAME)));
            assertEquals("", c.getString(c.getColumnIndexOrThrow(Columns.APKURL)));
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(Columns.APKSIZE)));
            assertEquals(0, c.getInt(c.getColumnIndexOrThrow(Columns.ISFIRSTOPEN)));
            long time = c.getLong(c.getColumnIndexOrThrow(Columns.UPDATETIME));
            // The default update time is the current time in milliseconds, shown by the before and
            // after bounds.
            assertTrue(time >= before && time <= System.currentTimeMillis());
        }
    }

    @Test
    public void queryAllSortsByUpdateTimeAndIdUriSelectsOne() {
        // Inserted with update times 300, 100, 200, so "abc" can only come from ascending
        // update-time order, not from insertion order or id.
        insert("c", 300);
        Uri a = insert("a", 100);
        insert("b", 200);
        StringBuilder order = new StringBuilder();
        try (Cursor c = resolver.query(Columns.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) {
                order.append(c.getString(c.getColumnIndexOrThrow(Columns.PKGNAME)));
            }
        }
        assertEquals("abc", order.toString());
        // The id URI of a must return that row alone, even with a null selection.
        try (Cursor c = resolver.query(a, new String[] {Columns.PKGNAME}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("a", c.getString(0));
        }
    }

    @Test
    public void updateRefreshesUpdateTime() {
        // Both rows start at update time 1 so any refresh shows up as a larger value.
        Uri a = insert("a", 1);
        insert("b", 1);
        ContentValues values = new ContentValues();
        values.put(Columns.APPNAME, "A");
        // Through the id URI only the one row is changed.
        assertEquals(1, resolver.update(a, values, null, null));
        values = new ContentValues();
        values.put(Columns.APKSIZE, 5);
        // Through the table URI the caller's selection alone picks the row, again one.
        assertEquals(1, resolver.update(Columns.CONTENT_URI, values, Columns.PKGNAME + "=?",
                new String[] {"b"}));
        // Sorted by package name so row a comes first and b second.
        try (Cursor c = resolver.query(Columns.CONTENT_URI, Columns.PROJECTION, null, null,
                Columns.PKGNAME)) {
            c.moveToFirst();
            assertEquals("A", c.getString(c.getColumnIndexOrThrow(Columns.APPNAME)));
            // Neither update set UPDATETIME, so a value above 1 shows the provider stamps it on
            // every update, whichever URI form is used.
            assertTrue(c.getLong(c.getColumnIndexOrThrow(Columns.UPDATETIME)) > 1);
            c.moveToNext();
            assertEquals(5, c.getInt(c.getColumnIndexOrThrow(Columns.APKSIZE)));
            assertTrue(c.getLong(c.getColumnIndexOrThrow(Columns.UPDATETIME)) > 1);
        }
    }

    @Test
    public void deleteByIdKeepsCallerSelectionInsideThatRow() {
        Uri a = insert("a", 1);
        insert("b", 2);
        insert("c", 3);
        // The selection is true on its own and uses OR, so deleting just one row shows the id
        // condition wraps the whole selection, e.g. _id=1 AND (1=0 OR 1=1), and not only its first
        // term.
        assertEquals(1, resolver.delete(a, "1=0 OR 1=1", null));
        assertEquals(2, count());
        assertEquals(1, resolver.delete(Columns.CONTENT_URI, Columns.PKGNAME + "=?",
                new String[] {"b"}));
        assertEquals(1, count());
    }

    @Test
    public void getTypeAndRejections() {
        // Id 7 need not exist: getType answers from the URI pattern alone.
        Uri item = ContentUris.withAppendedId(Columns.CONTENT_URI, 7);
        assertEquals(Columns.APKHZ_DIR_TYPE, resolver.getType(Columns.CONTENT_URI));
        assertEquals(Columns.APKHZ_ITEM_TYPE, resolver.getType(item));
        // Two extra segments after the table path match neither the table nor the id pattern.
        Uri unknown = Uri.withAppendedPath(Columns.CONTENT_URI, "x/y");
        try {
            resolver.query(unknown, null, null, null, null);
            fail("unknown URI accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Inserts are accepted only on the table URI.
            resolver.insert(item, new ContentValues());
            fail("insert on an id URI accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A requested column missing from the provider's projection map must throw, not be
            // ignored.
            resolver.query(Columns.CONTENT_URI, new String[] {"secret"}, null, null, null);
            fail("column outside the projection map accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
