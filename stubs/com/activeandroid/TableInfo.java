package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the ActiveAndroid stand-in: the table of a model class, its columns (the @Column fields)
 * and the mapping of their values to and from SQLite.
 */
public final class TableInfo {
    private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<>();

    final String tableName;
    final List<Field> fields = new ArrayList<>();

    private TableInfo(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        tableName = table != null ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    static TableInfo of(Class<?> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        return info;
    }

    static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    /** The rows of a model's table that match where (with its arguments), as models. */
    public static <T extends Model> List<T> query(Class<T> type, String where, List<String> arguments,
            String orderBy, String limit) {
        TableInfo info = of(type);
        Cursor cursor = ActiveAndroid.getDatabase().query(info.tableName, null,
                where.isEmpty() ? null : where, arguments.toArray(new String[0]), null, null, orderBy, limit);
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                rows.add(info.fromCursor(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Deletes the rows of a model's table that match where (with its arguments). */
    public static void delete(Class<? extends Model> type, String where, List<String> arguments) {
        ActiveAndroid.getDatabase().delete(of(type).tableName, where.isEmpty() ? null : where,
                arguments.toArray(new String[0]));
    }

    /** The CREATE TABLE statement, then one CREATE INDEX per indexed column. */
    List<String> createSql() {
        List<String> sql = new ArrayList<>();
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            Column column = field.getAnnotation(Column.class);
            create.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
            if (column.unique()) {
                create.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
            if (column.index()) {
                sql.add("CREATE INDEX IF NOT EXISTS index_" + tableName + "_" + columnName(field)
                        + " ON " + tableName + " (" + columnName(field) + ")");
            }
        }
        sql.add(0, create.append(')').toString());
        return sql;
    }

    /**
     * Every type other than String and the floating-point types maps to INTEGER in this stub,
     * enums and byte arrays included, unlike ActiveAndroid, which stores enums as TEXT and byte
     * arrays as BLOB.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /**
     * This stub has no type serializers, so a Date or other unmapped value is stored as its
     * toString text, unlike ActiveAndroid, which converts a Date to a long through its serializer.
     */
    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                String name = columnName(field);
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Model) {
                    values.put(name, ((Model) value).getId());
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @SuppressWarnings("unchecked")
    <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            T model = type.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("Id")));
            for (Field field : fields) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                if (fieldType == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (fieldType == long.class || fieldType == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (fieldType == double.class || fieldType == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (fieldType == float.class || fieldType == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (Model.class.isAssignableFrom(fieldType)) {
                    field.set(model, Model.load((Class<? extends Model>) fieldType, cursor.getLong(index)));
                }
            }
            return model;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
