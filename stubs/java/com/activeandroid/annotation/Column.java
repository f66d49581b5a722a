// Stand-in for ActiveAndroid's @Column: names the table column that stores a Model field;
// written for this project from its callers (model/trip/TripPlanItem.java).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name();
}
