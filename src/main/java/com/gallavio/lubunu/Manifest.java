/*
 * Holds the app's custom JPush message permission name as a string constant.
 */
package com.gallavio.lubunu;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE="com.gallavio.lubunu.permission.JPUSH_MESSAGE";
	}
}
