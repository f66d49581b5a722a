// Stand-in for ActiveAndroid's Delete query: new Delete().from(Model class) starts a query that
// deletes rows. Written for this project from its callers (model/DataManager).
package com.activeandroid.query;

import com.activeandroid.Model;

public class Delete {

    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
