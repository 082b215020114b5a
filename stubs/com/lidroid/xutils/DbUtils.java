// Stands in for xUtils 2 (com.lidroid.xutils, not served by any registry): stores plain entity classes in an
// android.database.sqlite database.
// Mapping: table = @Table(name), else the class's full name with '.' -> '_'. Columns = every non-static, non-transient
// field (class and superclasses) of type String, a primitive or its box, or java.util.Date; column name = field name,
// except the id's column = @Id(column) when given. Id = the @Id field, else the field "id" or "_id"; an int/long id
// without @NoAutoIncrement is INTEGER PRIMARY KEY AUTOINCREMENT (left out of the insert when 0/null, then set back),
// any other id a plain PRIMARY KEY (save replaces). boolean -> INTEGER 0/1, Date -> INTEGER millis.
// The database version is PRAGMA user_version, as xUtils 3 keeps it in the same file.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtils {

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;
	private final int version;
	private final DbUpgradeListener upgradeListener;
	private boolean versionChecked;

	private DbUtils(SQLiteDatabase database, int version, DbUpgradeListener upgradeListener) {
		this.database = database;
		this.version = version;
		this.upgradeListener = upgradeListener;
	}

	/** Opens (creates) the app's database file dbName; each call gives its own connection. */
	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null), dbVersion, listener);
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		run(() -> {
			Mapping m = new Mapping(entityType);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(m.table)).append(" (");
			for (int i = 0; i < m.fields.size(); i++) {
				Field f = m.fields.get(i);
				sql.append(i > 0 ? ", " : "").append(quote(m.columns.get(i))).append(' ').append(sqlType(f.getType()));
				if (f == m.id) sql.append(m.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
			db().execSQL(sql.append(')').toString());
			return null;
		});
	}

	/** Drops every table of the database file. */
	public void dropDb() throws DbException {
		run(() -> {
			List<String> tables = new ArrayList<String>();
			Cursor c = db().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
					+ " AND name NOT LIKE 'sqlite\\_%' ESCAPE '\\' AND name <> 'android_metadata'", null);
			try {
				while (c.moveToNext()) tables.add(c.getString(0));
			} finally {
				c.close();
			}
			for (String t : tables) db().execSQL("DROP TABLE IF EXISTS " + quote(t));
			return null;
		});
	}

	/** May be called more than once. */
	public void close() {
		if (database.isOpen()) database.close();
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		run(() -> {
			db().execSQL("DELETE FROM " + quote(new Mapping(entityType).table));
			return null;
		});
	}

	public void saveAll(List<?> entities) throws DbException {
		run(() -> {
			db().beginTransaction();
			try {
				for (Object e : entities) insert(e);
				db().setTransactionSuccessful();
			} finally {
				db().endTransaction();
			}
			return null;
		});
	}

	public void save(Object entity) throws DbException {
		run(() -> {
			insert(entity);
			return null;
		});
	}

	/** Every row; an empty list when there is none. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return run(() -> query(selector, ""));
	}

	/** The first row, or null. */
	public <T> T findFirst(Class<T> entityType) throws DbException {
		return findFirst(Selector.from(entityType));
	}

	public <T> T findFirst(Selector selector) throws DbException {
		return run(() -> {
			List<T> list = query(selector, " LIMIT 1");
			return list.isEmpty() ? null : list.get(0);
		});
	}

	/**
	 * The version check runs on the first use, not in create: the app's upgrade listener works on the DbUtils that
	 * create returned. A stored version 0 is a new file; another one calls the listener (or drops all tables).
	 */
	private SQLiteDatabase db() throws DbException {
		if (!versionChecked) {
			versionChecked = true;
			int old = database.getVersion();
			if (old != version) {
				if (old != 0) {
					if (upgradeListener != null) upgradeListener.onUpgrade(this, old, version);
					else dropDb();
				}
				database.setVersion(version);
			}
		}
		return database;
	}

	private void insert(Object entity) throws Exception {
		Mapping m = new Mapping(entity.getClass());
		StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		boolean newId = false;
		for (int i = 0; i < m.fields.size(); i++) {
			Object v = m.fields.get(i).get(entity);
			if (m.fields.get(i) == m.id && m.autoId && (v == null || ((Number) v).longValue() == 0)) {
				newId = true;
				continue;
			}
			cols.append(cols.length() > 0 ? ", " : "").append(quote(m.columns.get(i)));
			marks.append(marks.length() > 0 ? ", ?" : "?");
			values.add(v);
		}
		SQLiteStatement st = db().compileStatement(cols.length() == 0 ? "INSERT INTO " + quote(m.table) + " DEFAULT VALUES"
				: "INSERT OR REPLACE INTO " + quote(m.table) + " (" + cols + ") VALUES (" + marks + ")");
		try {
			for (int i = 0; i < values.size(); i++) {
				Object v = values.get(i);
				if (v == null) st.bindNull(i + 1);
				else if (v instanceof Boolean) st.bindLong(i + 1, (Boolean) v ? 1 : 0);
				else if (v instanceof Date) st.bindLong(i + 1, ((Date) v).getTime());
				else if (v instanceof Float || v instanceof Double) st.bindDouble(i + 1, ((Number) v).doubleValue());
				else if (v instanceof Number) st.bindLong(i + 1, ((Number) v).longValue());
				else st.bindString(i + 1, v.toString());
			}
			long rowId = st.executeInsert();
			if (newId) {
				Class<?> t = m.id.getType();
				m.id.set(entity, t == int.class || t == Integer.class ? (Object) (int) rowId : (Object) rowId);
			}
		} finally {
			st.close();
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, String limit) throws Exception {
		Mapping m = new Mapping(selector.getEntityType());
		String where = selector.getWhere() == null ? "" : " WHERE " + selector.getWhere();
		Cursor c = db().rawQuery("SELECT * FROM " + quote(m.table) + where + limit, selector.getWhereArgs());
		List<T> list = new ArrayList<T>();
		try {
			Constructor<?> ctor = selector.getEntityType().getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				Object e = ctor.newInstance();
				for (int i = 0; i < m.fields.size(); i++) {
					int col = c.getColumnIndex(m.columns.get(i));
					if (col >= 0 && !c.isNull(col)) m.fields.get(i).set(e, read(c, col, m.fields.get(i).getType()));
				}
				list.add((T) e);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) return c.getInt(i);
		if (t == long.class || t == Long.class) return c.getLong(i);
		if (t == short.class || t == Short.class) return c.getShort(i);
		if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
		if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
		if (t == float.class || t == Float.class) return c.getFloat(i);
		if (t == double.class || t == Double.class) return c.getDouble(i);
		if (t == Date.class) return new Date(c.getLong(i));
		String s = c.getString(i);
		return t == String.class ? s : (Object) (s.isEmpty() ? '\0' : s.charAt(0));
	}

	/** The column type of a stored field type, or null for a type that is not stored. */
	private static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) return "TEXT";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
		if (t.isPrimitive() || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
				|| t == Boolean.class || t == Date.class) return "INTEGER";
		return null;
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private interface Op<R> {
		R run() throws Exception;
	}

	private static <R> R run(Op<R> op) throws DbException {
		try {
			return op.run();
		} catch (DbException e) {
			throw e;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The table, columns and id of an entity class (see the mapping at the top). */
	private static final class Mapping {
		final String table;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		Field id;
		boolean autoId;

		Mapping(Class<?> type) {
			Table t = type.getAnnotation(Table.class);
			table = t != null && t.name().length() > 0 ? t.name() : type.getName().replace('.', '_');
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int mod = f.getModifiers();
					if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null)
						continue;
					f.setAccessible(true);
					Id a = f.getAnnotation(Id.class);
					fields.add(f);
					columns.add(a != null && a.column().length() > 0 ? a.column() : f.getName());
					if (a != null || id == null && (f.getName().equals("id") || f.getName().equals("_id"))) id = f;
				}
			}
			Class<?> it = id == null ? null : id.getType();
			autoId = it != null && id.getAnnotation(NoAutoIncrement.class) == null
					&& (it == int.class || it == long.class || it == Integer.class || it == Long.class);
		}
	}
}
