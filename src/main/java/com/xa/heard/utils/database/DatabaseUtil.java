package com.xa.heard.utils.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Table migration that keeps the rows: the old table is renamed, the class's table made anew and
 * the columns both share copied over.
 */
public class DatabaseUtil {

    /** ADD: the class gained columns; DELETE: it lost some. */
    public enum OPERATION_TYPE {
        ADD, DELETE
    }

    public static <T> void upgradeTable(SQLiteDatabase db, ConnectionSource connectionSource, Class<T> clazz, OPERATION_TYPE type) throws SQLException {
        String tableName = DatabaseTableConfig.extractTableName(connectionSource.getDatabaseType(), clazz);
        String tempTableName = tableName + "_temp";
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempTableName);
            TableUtils.createTable(connectionSource, clazz);
            // The shared columns: with ADD the old table's (the new one has more), with DELETE the new one's.
            List<String> columns = columnNames(db, type == OPERATION_TYPE.ADD ? tempTableName : tableName);
            String columnList = String.join(",", columns);
            db.execSQL("INSERT INTO " + tableName + " (" + columnList + ") SELECT " + columnList + " FROM " + tempTableName);
            db.execSQL("DROP TABLE IF EXISTS " + tempTableName);
            db.setTransactionSuccessful();
        } catch (android.database.SQLException e) {
            throw new SQLException("upgrade of " + tableName + " failed", e);
        } finally {
            db.endTransaction();
        }
    }

    private static List<String> columnNames(SQLiteDatabase db, String tableName) {
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null)) {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        }
        return columns;
    }
}
