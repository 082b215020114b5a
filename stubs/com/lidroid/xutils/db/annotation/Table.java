// Stands in for xUtils 2 (com.lidroid.xutils, not served by any registry): the table a DbUtils entity is stored in.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	/** Empty: the class's full name with '.' replaced by '_'. */
	String name() default "";
}
