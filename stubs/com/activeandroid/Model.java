package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

/**
 * Stand-in for ActiveAndroid's Model (not served by any registry): a row of its class's table,
 * with the primary key column Id; saved, deleted and loaded in the database that
 * ActiveAndroid.initialize opened.
 */
public abstract class Model {
    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(long id) {
        mId = id;
    }

    /** Inserts the row the first time, updates it afterwards; returns its id (-1 if the insert failed). */
    public final Long save() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        TableInfo info = TableInfo.of(getClass());
        if (mId == null) {
            mId = db.insert(info.tableName, null, info.toValues(this));
        } else {
            db.update(info.tableName, info.toValues(this), "Id = ?", new String[] {mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(TableInfo.of(getClass()).tableName, "Id = ?",
                new String[] {getId().toString()});
    }

    /** The row with this id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    /** The rows of another table whose column foreignKey holds this row's id, in insertion order. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", getId()).execute();
    }
}
