// Stands in for xUtils 2 (com.lidroid.xutils, not served by any registry): a query over one entity table with at most one
// condition, read by DbUtils.findAll / findFirst.
package com.lidroid.xutils.db.sqlite;

import java.util.Date;

public class Selector {
	private final Class<?> entityType;
	private String where;
	private String[] whereArgs;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** columnName op value, e.g. where("Code", "=", code); the value is bound as a parameter. */
	public Selector where(String columnName, String op, Object value) {
		String column = "\"" + columnName.replace("\"", "\"\"") + "\"";
		if (value == null) {
			where = column + ("=".equals(op) ? " IS NULL" : " IS NOT NULL");
			whereArgs = null;
		} else {
			where = column + " " + op + " ?";
			whereArgs = new String[] { value instanceof Boolean ? ((Boolean) value ? "1" : "0")
					: value instanceof Date ? String.valueOf(((Date) value).getTime()) : String.valueOf(value) };
		}
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** The condition with "?" for the value, or null for every row. */
	public String getWhere() {
		return where;
	}

	public String[] getWhereArgs() {
		return whereArgs;
	}
}
