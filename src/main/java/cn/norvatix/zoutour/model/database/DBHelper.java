/*
 * Opens zoutour.db at version 1 and makes the country and city-scenic tables on the first open.
 */
package cn.norvatix.zoutour.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local database; an upgrade drops the tables and makes them again.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "zoutour.db";
    /**
     * Raising this makes the next open call onUpgrade, which drops both tables and loses their
     * rows.
     */
    private static final int DATABASE_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TableInfo.CREATTABLE_COUTRY_SQL);
        db.execSQL(TableInfo.CREATTABLE_CITYSCENIC_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(TableInfo.DELETETABLE_COUTRY_SQL);
        db.execSQL(TableInfo.DELETETABLE_CITYSCENIC_SQL);
        // Recreates the dropped tables, so an upgrade leaves the same empty schema as a fresh
        // install.
        onCreate(db);
    }
}
