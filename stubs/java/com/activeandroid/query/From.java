// Stand-in for ActiveAndroid's query clause: where(clause, args...) with '?' parameters, then
// execute() (rows read, or rows deleted) or executeSingle() (first row or null).
// Written for this project from its callers (model/DataManager, model/PlanManager).
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a where clause, with its arguments turned into strings, and runs it on the model's table;
 * a delete gives an empty list here, where ActiveAndroid's execute gives null.
 */
public class From {

    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArgs;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            mArgs[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public <T extends Model> List<T> execute() {
        return query(null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private <T extends Model> List<T> query(String limit) {
        List<T> rows = new ArrayList<T>();
        if (mDelete) {
            ActiveAndroid.database(mType).delete(ActiveAndroid.tableName(mType), mWhere, mArgs);
            return rows;
        }
        Cursor cursor = ActiveAndroid.database(mType).query(ActiveAndroid.tableName(mType), null, mWhere, mArgs,
                null, null, null, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(ActiveAndroid.<T>read(mType, cursor));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
