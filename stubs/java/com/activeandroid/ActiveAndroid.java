// Stand-in for the ActiveAndroid ORM's entry point: initialize(Context) opens (or creates) the app's
// SQLite database; each Model table is created on first use from its @Table/@Column fields (text columns).
// Written for this project from its callers (app/BaseApplication, model/DataManager, model/PlanManager).
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sCreated = new HashSet<Class<?>>();

    public static synchronized void initialize(Context context) {
        if (sDatabase != null) {
            sDatabase.close();
        }
        sDatabase = context.openOrCreateDatabase("activeandroid.db", Context.MODE_PRIVATE, null);
        sCreated.clear();
    }

    /** The database, with the table of this model created if it is not there yet (for Model and the queries). */
    public static synchronized SQLiteDatabase database(Class<? extends Model> type) {
        if (sCreated.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                sql.append(", ").append(field.getAnnotation(Column.class).name()).append(" TEXT");
            }
            sDatabase.execSQL(sql.append(')').toString());
        }
        return sDatabase;
    }

    public static String tableName(Class<? extends Model> type) {
        return type.getAnnotation(Table.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    /** Fills a new model of this type from the cursor's current row. */
    public static <T extends Model> T read(Class<? extends Model> type, Cursor cursor) throws Exception {
        Model model = type.getDeclaredConstructor().newInstance();
        model.mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : columns(type)) {
            field.set(model, cursor.getString(cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name())));
        }
        @SuppressWarnings("unchecked")
        T result = (T) model;
        return result;
    }
}
