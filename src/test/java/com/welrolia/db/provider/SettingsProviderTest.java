package com.welrolia.db.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.DataCenterManager;
import unnamed.DataTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = DataTestSupport.TestApp.class)
public class SettingsProviderTest {
    private static final Uri SETTINGS = Uri.parse("content://com.welrolia.adver.settings/settings");

    @Test
    public void updateSavesSettingsAndQueryReadsTheRow() {
        DataTestSupport.restart();
        Robolectric.setupContentProvider(SettingsProvider.class, "com.welrolia.adver.settings");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues values = new ContentValues();
        values.put("ip", "127.0.0.1");
        values.put("name", "lobby");
        values.put("orgid", "0143");
        values.put("isbind", 1);
        assertEquals(1, resolver.update(SETTINGS, values, null, null));
        assertEquals("127.0.0.1", DataCenterManager.getInstance().getSettings().getIp());
        assertEquals("1", DataCenterManager.getInstance().getSettings().getIsbind());

        DataTestSupport.awaitDbWrites();
        Cursor cursor = resolver.query(SETTINGS, new String[]{"name", "orgid"}, "_id = ?", new String[]{"1"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("lobby", cursor.getString(0));
        assertEquals("0143", cursor.getString(1));
        cursor.close();
    }
}
