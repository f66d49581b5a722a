// Stand-in for ActiveAndroid's Select query: new Select().from(Model class) starts a query that reads
// rows. Written for this project from its callers (model/DataManager, model/PlanManager).
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {

    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
