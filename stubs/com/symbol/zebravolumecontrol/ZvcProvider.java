package com.symbol.zebravolumecontrol;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.symbol.mxmf.csp.audiovoluimgr.ZVCContract.ProfileStreams;
import com.symbol.mxmf.csp.audiovoluimgr.ZVCContract.Profiles;
import com.symbol.mxmf.csp.audiovoluimgr.ZVCContract.StreamDeviceVolume;

/**
 * Stand-in for the volume-control app's content provider: its three tables on SQLite, named by
 * the last path segment of the uri. It starts holding the active profile factoryPreset; deleting
 * profiles deletes their streams and volumes, and making a profile active clears the others.
 */
public class ZvcProvider extends ContentProvider {
    private static final String PROFILES = "profiles";
    private static final String[] PROFILE_TABLES = {"profile_Streams", "stream_device_volume"};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "zvc.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + PROFILES + " (" + Profiles.PROFILE_NAME + " TEXT, "
                        + Profiles.ACTIVE_PROFILE + " INTEGER, " + Profiles.STREAM_TO_CONTROL + " INTEGER, "
                        + Profiles.PANEL_POSITION + " INTEGER, " + Profiles.SHOW_RINGING_TLBR_VP + " INTEGER, "
                        + Profiles.SHOW_RINGING_TLBR_SETTINGS + " INTEGER, "
                        + Profiles.ALLOW_PROFILE_SELECTION + " INTEGER)");
                db.execSQL("CREATE TABLE " + PROFILE_TABLES[0] + " (" + ProfileStreams.PROFILE_NAME + " TEXT, "
                        + ProfileStreams.STREAM_ID + " INTEGER, " + ProfileStreams.STREAM_LABEL + " TEXT, "
                        + ProfileStreams.STREAM_ICON + " TEXT, " + ProfileStreams.STREAM_CONTROL_PARAM + " INTEGER)");
                db.execSQL("CREATE TABLE " + PROFILE_TABLES[1] + " (" + StreamDeviceVolume.PROFILE_NAME + " TEXT, "
                        + StreamDeviceVolume.STREAM_ID + " INTEGER, " + StreamDeviceVolume.DEVICE_ID + " INTEGER, "
                        + StreamDeviceVolume.MIN_VOL + " INTEGER, " + StreamDeviceVolume.MAX_VOL + " INTEGER, "
                        + StreamDeviceVolume.PRESET_VOL + " INTEGER, " + StreamDeviceVolume.CURRENT_VOL + " INTEGER)");
                ContentValues factoryPreset = new ContentValues();
                factoryPreset.put(Profiles.PROFILE_NAME, "factoryPreset");
                factoryPreset.put(Profiles.ACTIVE_PROFILE, 1);
                db.insert(PROFILES, null, factoryPreset);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (PROFILES.equals(uri.getLastPathSegment())) {
            Cursor names = db.query(PROFILES, new String[] {Profiles.PROFILE_NAME}, selection, selectionArgs,
                    null, null, null);
            while (names.moveToNext()) {
                for (String table : PROFILE_TABLES) {
                    db.delete(table, Profiles.PROFILE_NAME + " = ?", new String[] {names.getString(0)});
                }
            }
            names.close();
        }
        return db.delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
        Integer active = values.getAsInteger(Profiles.ACTIVE_PROFILE);
        if (count > 0 && active != null && active == 1 && PROFILES.equals(uri.getLastPathSegment())) {
            ContentValues inactive = new ContentValues();
            inactive.put(Profiles.ACTIVE_PROFILE, 0);
            db.update(PROFILES, inactive, "NOT (" + selection + ")", selectionArgs);
        }
        return count;
    }
}
