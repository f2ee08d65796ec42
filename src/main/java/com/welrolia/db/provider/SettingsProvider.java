/*
 * Exposes the settings table of the database from AdverDatabaseHelper through a content provider.
 * Queries read that table directly, updates hand the values to DataCenterManager and then
 * disconnect ApmManager if it is initialized, and insert, delete and getType do nothing.
 */
package com.welrolia.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import unnamed.AdverDatabaseHelper;
import unnamed.ApmManager;
import unnamed.DataCenterManager;

public class SettingsProvider extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        synchronized (this) {
            database = AdverDatabaseHelper.getDatabase(getContext());
            return true;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("settings");
        // The uri is not examined, so every query runs against the settings table whatever uri the
        // caller used.
        Cursor c = qb.query(database, projection, selection,
            selectionArgs, null /* no group */, null /* no filter */,
            sortOrder);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The uri, selection and arguments are ignored, and 1 is returned whatever was saved.
        DataCenterManager.getInstance().saveSettingsValues(values);
        if(ApmManager.getInstance().isInitialized()){
            ApmManager.getInstance().disconnect();
        }
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

}
