/*
 * Caches scenic spots in a local SQLite table and reads them back by city code. The add method
 * turns each Scenic_port into one row through getContentValuesByItem and tags every row with a
 * cache key. queryCityScenicList rebuilds Scenic_port objects from the matching rows. All methods
 * share one writable database handle, opened in the constructor and released by closeDB.
 * getsInstance hands out a single lazily created instance.
 */
package cn.norvatix.zoutour.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.norvatix.zoutour.model.trip.Journer_line_info.Scenic_port;
import cn.norvatix.zoutour.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
    private static final String TAG = "DBManager";

    /**
     * Shared instance created on the first getsInstance call.
     */
    private static DBManager sInstance = null;
    private DBHelper helper;
    private SQLiteDatabase db;
    /**
     * getWritableDatabase opens the database through DBHelper, creating or upgrading it first if
     * needed, so the handle is ready before any query or insert.
     */
    public DBManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Only the context of the first call is used; later contexts are ignored because the stored
     * instance is returned as it is.
     */
    public static DBManager getsInstance( Context context) {
        if (sInstance == null) {
            sInstance = new DBManager(context);
        }
        return sInstance;
    }

    /**
     * All inserts run in one transaction, so if any step throws, endTransaction rolls back every
     * row of this batch. Each row stores cacheKey in its cache_key column.
     */
    public void add(List<Scenic_port> scs ,String cacheKey) {
        db.beginTransaction(); // 开始事务
        try {
            for (Scenic_port sc : scs) {
                ContentValues values = getContentValuesByItem(sc,cacheKey);
                db.insert(TableInfo.TABLENAME_CITYSCENIC, null, values);
            }
            db.setTransactionSuccessful(); // 设置事务完成
        } finally {
            db.endTransaction(); // 结束事务
        }
    }

    /**
     * 根据citycode查询城市景点列表
     */
    public ArrayList<Scenic_port> queryCityScenicList(String citycode) {
        ArrayList<Scenic_port> list = new ArrayList<Scenic_port>();
        String where = "( citycode=? )";
         // The first argument asks for distinct rows and the null column list returns every
         // column, so rows that repeat all their values, id included, come back once.
         Cursor cursor = db.query(true, TableInfo.TABLENAME_CITYSCENIC, null, where, new String[]{String.valueOf(citycode)},
                 null, null, null, null);
        Util.debug("TourActivity", "db begin;");
        // moveToFirst returns false when no row matches, so an unknown or null city code yields an
        // empty list rather than null.
        if(cursor.moveToFirst()) {
             do {
                Scenic_port sc = new Scenic_port();
                 // The id is read back as text and parsed, so a null or non-numeric Scenicid value
                 // throws NumberFormatException here.
                 sc.setId(Integer.valueOf(cursor
                         .getString(cursor.getColumnIndex(TableInfo.SCENICID))));
                 sc.setCountry_code(cursor.getString(cursor.getColumnIndex(TableInfo.COUTRY_CODE)));
                 sc.setCountry_name(cursor.getString(cursor.getColumnIndex(TableInfo.COUTRY_NAME)));
                 sc.setCity_code(cursor.getString(cursor.getColumnIndex(TableInfo.CITY_CODE)));
                 sc.setCity_name(cursor.getString(cursor.getColumnIndex(TableInfo.CITY_NAME)));
                sc.setScenic_port_cn_name(cursor.getString(cursor.getColumnIndex(TableInfo.SCENIC_NAME)));
                 sc.setLat(cursor.getString(cursor.getColumnIndex(TableInfo.LAT)));
                 sc.setLon(cursor.getString(cursor.getColumnIndex(TableInfo.LON)));
                 // The stored single image URL becomes the first entry of the image list; when the
                 // row has no URL, getString returns null and null is added.
                 sc.getImg_url().add(cursor.getString(cursor.getColumnIndex(TableInfo.SCENICURL)));
                 sc.setCache_key(cursor.getString((cursor.getColumnIndex(TableInfo.CACHE_KEY))));
                 list.add(sc);
            } while (cursor.moveToNext());
        }
        Util.debug("TourActivity", "db end;");
        cursor.close();
        return list;
    }

    /**
     * Maps one Scenic_port onto the cityscenic columns, with the batch's cache key in cache_key.
     */
    private ContentValues getContentValuesByItem(Scenic_port sc,String cacheKey) {
        ContentValues values = new ContentValues();
        values.put(TableInfo.SCENICID, sc.getId());
        values.put(TableInfo.COUTRY_CODE, sc.getCountry_code());
        values.put(TableInfo.COUTRY_NAME, sc.getCountry_name());
        values.put(TableInfo.CITY_CODE, sc.getCity_code());
        values.put(TableInfo.CITY_NAME, sc.getCity_name());
        values.put(TableInfo.SCENIC_NAME, sc.getScenic_port_cn_name());
        values.put(TableInfo.TAKETIME, sc.getTake_time());
        values.put(TableInfo.LAT,sc.getLat());
        values.put(TableInfo.LON,sc.getLon());
        // The URL column is filled only when the image list exists, is not empty and its first
        // entry is not null; otherwise the column is left out and stored as NULL.
        if(sc.getImg_url()!=null&&sc.getImg_url().size()!=0&&sc.getImg_url().get(0)!=null)
         values.put(TableInfo.SCENICURL,sc.getImg_url().get(0).toString());
        values.put(TableInfo.CACHE_KEY, cacheKey);
        return values;
    }

    /**
     * Closes the handle that every other method of this instance uses.
     */
    public void closeDB() {
        db.close();
    }
}
