package com.zaltetec.wallpaper.train.wallpaper.hd;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's part that Robolectric leaves to the tests.
 */
final class TestHost {

    private TestHost() {
    }

    /**
     * Glide 3 keeps one instance across tests, and a load still running would never complete for
     * the next test; FileProvider caches the files dir of the test that first used it.
     */
    static void tearDown() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The device's media index: from Android 11 a file written to shared storage is indexed at
     * once, so a query by its path finds it.
     */
    static final class IndexedMediaStore extends ContentProvider {

        private final List<String> indexed = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            if (new File(selectionArgs[0]).exists()) {
                if (!indexed.contains(selectionArgs[0])) {
                    indexed.add(selectionArgs[0]);
                }
                cursor.addRow(new Object[]{indexed.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            throw new UnsupportedOperationException();
        }
    }
}
