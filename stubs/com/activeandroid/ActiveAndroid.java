package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the ActiveAndroid ORM (not served by any registry): opens the app's SQLite database
 * and creates a table for each model class that the manifest's meta-data AA_MODELS names
 * (comma-separated), in the database AA_DB_NAME names ("Application.db" when absent).
 */
public final class ActiveAndroid {
    private static SQLiteOpenHelper helper;

    private ActiveAndroid() { }

    public static synchronized void initialize(Context context) {
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (meta == null) {
            meta = new Bundle();
        }
        if (helper != null) {
            helper.close();
        }
        // The schema version is always 1 and onUpgrade does nothing in this stub, unlike
        // ActiveAndroid, which reads AA_DB_VERSION and runs its migration scripts on upgrade.
        helper = new SQLiteOpenHelper(context, meta.getString("AA_DB_NAME", "Application.db"), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) { }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        for (String name : meta.getString("AA_MODELS", "").split(",")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            try {
                for (String sql : TableInfo.of(Class.forName(name.trim(), true, context.getClassLoader())).createSql()) {
                    db.execSQL(sql);
                }
            } catch (ClassNotFoundException e) {
                Log.e("ActiveAndroid", "AA_MODELS names a missing class: " + name);
            }
        }
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return helper.getWritableDatabase();
    }
}
