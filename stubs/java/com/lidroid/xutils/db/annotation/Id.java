// Stand-in for xUtils 2's com.lidroid.xutils.db.annotation.Id (not served by any registry),
// written from the app's callers: marks the int field that is the row id of a stored bean.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
}
