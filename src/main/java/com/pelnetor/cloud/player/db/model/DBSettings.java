/*
 * Stores string settings as name/value rows in an ActiveAndroid table and provides static read,
 * insert and update by name. The name column is unique with REPLACE on conflict, which keeps at
 * most one row per name.
 */
package com.pelnetor.cloud.player.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = DBSettings.TABLE_LOCAL_SETTINGS_NAME)
public class DBSettings extends Model {
	public static final String TABLE_LOCAL_SETTINGS_NAME = "settings";
	public static final String TABLE_LOCAL_SETTINGS_COLUMN_NAME = "name";
	public static final String TABLE_LOCAL_SETTINGS_COLUMN_VALUE = "value";
	public static final String TABLE_LOCAL_SETTINGS_NAME_DO_NOT_SHOW_INSTRUCTIONS =
			"do_not_show_instructions";
	public static final String TABLE_LOCAL_SETTINGS_NAME_PREVIOUS_VERSION = "previous_version";

	/**
	 * Because the column is unique with REPLACE, saving a new row under an existing name replaces
	 * the old row instead of failing.
	 */
	@Column(name = TABLE_LOCAL_SETTINGS_COLUMN_NAME, index = true,
		onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
	public String name;

	@Column(name = TABLE_LOCAL_SETTINGS_COLUMN_VALUE)
	public String value;

	public static String getSettingsByName(String name) {
		List<DBSettings> settings = new Select().from(DBSettings.class)
				.where(TABLE_LOCAL_SETTINGS_COLUMN_NAME + " = ?", name).execute();
		// A name with no row gives null; the unique column leaves at most one match.
		if (settings.size() > 0) {
			return settings.get(0).value;
		} else {
			return null;
		}
	}

	/**
	 * A fresh object is always saved, so an existing name is replaced through the conflict rule;
	 * the value passed in is returned unchanged.
	 */
	public static String addSettingsByName(String name, String value) {
		DBSettings settings = new DBSettings();
		settings.name = name;
		settings.value = value;
		settings.save();
		return value;
	}

	/**
	 * Looks up the row id for this name so that save writes over that row. A name with no row
	 * yet gets a new one.
	 */
	public static String updateSettingsByName(String name, String newValue) {
		List<DBSettings> existingSettings = new Select().from(DBSettings.class)
				.where(TABLE_LOCAL_SETTINGS_COLUMN_NAME + " = ?",
						name).execute();
		// When no row matches, id stays 0, and the null check below covers a load that finds
		// nothing by creating a new row.
		long id = 0;
		if (existingSettings.size() > 0) {
			id = existingSettings.get(0).getId();
		}

		DBSettings settings = DBSettings.load(DBSettings.class, id);
		if (settings == null) {
			settings = new DBSettings();
		}
		settings.name = name;
		settings.value = newValue;
		settings.save();
		return newValue;
	}
}
