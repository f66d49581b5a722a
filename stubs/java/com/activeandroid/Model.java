// Stand-in for ActiveAndroid's Model: a row of the subclass's @Table; save() inserts the row the first
// time and updates it after that. Written for this project from its callers (model/DataManager).
package com.activeandroid;

import android.content.ContentValues;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

public abstract class Model {

    Long mId;

    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                values.put(field.getAnnotation(Column.class).name(), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.database(getClass()).insertOrThrow(ActiveAndroid.tableName(getClass()), null, values);
        } else {
            ActiveAndroid.database(getClass()).update(ActiveAndroid.tableName(getClass()), values, "Id = ?",
                    new String[] { String.valueOf(mId) });
        }
    }
}
