/*
 * Opens one SQLite database file per user through OrmLite and decides which bean tables it holds.
 * The file name comes from the current user id. getInstance keeps one shared helper and replaces
 * it when that name changes, and the DB util classes get their DAOs from whichever helper it
 * returns. When the stored version is older than DATABASE_VERSION, onUpgrade drops most tables,
 * runs column migrations for old versions, then calls onCreate to build whatever is missing.
 * clearDbCache drops and rebuilds all nine tables, which empties them.
 */
package com.xa.heard.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.xa.heard.model.bean.ResentPlayBean;
import com.xa.heard.model.bean.databasebean.AreaBean;
import com.xa.heard.model.bean.databasebean.DeptsBean;
import com.xa.heard.model.bean.databasebean.DeptsStructureBean;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;
import com.xa.heard.model.bean.databasebean.UserStructureBean;
import com.xa.heard.utils.AppLog;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.shared.User;

import java.sql.SQLException;

public class ADBHelper extends OrmLiteSqliteOpenHelper {
    private final String TAG = "ADBHelper";
    /**
     * Assigned only inside the synchronized block of getInstance, so two callers never open two
     * helpers for the same file at once.
     */
    private static volatile ADBHelper mInstance;
    private static ConnectionSource connectionSource;
    /**
     * Raising this number makes Android call onUpgrade on every existing file, which empties every
     * table onUpgrade drops.
     */
    private static final int DATABASE_VERSION = 14;// 数据库版本


    /**
     * Private, so helpers come only from getInstance; passing null for the factory selects the
     * default cursor factory.
     */
    private ADBHelper(Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
    }

    /**
     * Returns one shared helper, but replaces it whenever the current user's file name differs
     * from the open one, so a user switch gets a new database file. The previous helper is
     * closed before it is replaced.
     */
    public static ADBHelper getInstance(Context context) {
        synchronized (ADBHelper.class) {
            // Computed inside the lock, so the check and the replacement both use the same user
            // id.
            String tableName = getTableName(context);
            if (mInstance == null) {
                mInstance = new ADBHelper(context, tableName);
            } else {
                String dbName = mInstance.getDatabaseName();
                // Example: uid 7 gives heard_7.db; after a switch to uid 9 the names differ, so
                // the helper for heard_7.db is closed and a new one is built on heard_9.db.
                if (!tableName.equals(dbName)) {
                    mInstance.close();
                    mInstance = new ADBHelper(context, tableName);
                }
            }
        }
        return mInstance;
    }


    /**
     * Builds a database file name rather than a table name: uid 42 becomes heard_42.db, and the +
     * "" turns the uid into text.
     */
    private static String getTableName(Context context) {
        String uid = User.uid() + "";
        return "heard_" + uid + ".db";
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, PortraitBean.class);
            TableUtils.createTableIfNotExists(connectionSource, OrgsBean.class);
            TableUtils.createTableIfNotExists(connectionSource, DeptsBean.class);
            TableUtils.createTableIfNotExists(connectionSource, DevicesBean.class);
            TableUtils.createTableIfNotExists(connectionSource, ResentPlayBean.ItemsBean.class);
            TableUtils.createTableIfNotExists(connectionSource, DeptsStructureBean.class);
            TableUtils.createTableIfNotExists(connectionSource, UserStructureBean.class);
            TableUtils.createTableIfNotExists(connectionSource, AreaBean.class);
            TableUtils.createTableIfNotExists(connectionSource, Song.class);
        } catch (SQLException e) {
            AppLog.e("Unable to create databases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // DevicesBean is the only table not dropped here, so device rows survive an upgrade
            // while the other tables come back empty.
            TableUtils.dropTable(connectionSource, PortraitBean.class, true);
            TableUtils.dropTable(connectionSource, OrgsBean.class, true);
            TableUtils.dropTable(connectionSource, DeptsBean.class, true);
            TableUtils.dropTable(connectionSource, ResentPlayBean.ItemsBean.class, true);
            TableUtils.dropTable(connectionSource, DeptsStructureBean.class, true);
            TableUtils.dropTable(connectionSource, UserStructureBean.class, true);
            TableUtils.dropTable(connectionSource, AreaBean.class, true);
            TableUtils.dropTable(connectionSource, Song.class, true);
            // The checks run one after another: a file at version 1 runs both DevicesBean ADD
            // steps and the Song step, and a file at version 3 runs only the Song step.
            if (oldVersion < 2) {
                DatabaseUtil.upgradeTable(sqLiteDatabase, connectionSource, DevicesBean.class, DatabaseUtil.OPERATION_TYPE.ADD);
            }
            if (oldVersion < 3) {
                DatabaseUtil.upgradeTable(sqLiteDatabase, connectionSource, DevicesBean.class, DatabaseUtil.OPERATION_TYPE.ADD);
            }
            if (oldVersion < 4) {
                DatabaseUtil.upgradeTable(sqLiteDatabase, connectionSource, Song.class, DatabaseUtil.OPERATION_TYPE.ADD);
            }
            /*
             * at last, we just need to create a new table
             */
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            // A failure skips every later step, including the onCreate call.
            AppLog.e("Unable to drop databases", e);
        }

    }

    /**
     * Unlike onUpgrade, this also drops DevicesBean. createTable is used instead of
     * createTableIfNotExists because each table was just dropped. If any call throws, the tables
     * after it are neither dropped nor recreated.
     */
    public void clearDbCache(ConnectionSource connectionSource) {
        try {
            TableUtils.dropTable(connectionSource, PortraitBean.class, true);
            TableUtils.dropTable(connectionSource, OrgsBean.class, true);
            TableUtils.dropTable(connectionSource, DeptsBean.class, true);
            TableUtils.dropTable(connectionSource, DevicesBean.class, true);
            TableUtils.dropTable(connectionSource, ResentPlayBean.ItemsBean.class, true);
            TableUtils.dropTable(connectionSource, DeptsStructureBean.class, true);
            TableUtils.dropTable(connectionSource, UserStructureBean.class, true);
            TableUtils.dropTable(connectionSource, AreaBean.class, true);
            TableUtils.dropTable(connectionSource, Song.class, true);

            TableUtils.createTable(connectionSource, PortraitBean.class);
            TableUtils.createTable(connectionSource, OrgsBean.class);
            TableUtils.createTable(connectionSource, DeptsBean.class);
            TableUtils.createTable(connectionSource, DevicesBean.class);
            TableUtils.createTable(connectionSource, ResentPlayBean.ItemsBean.class);
            TableUtils.createTable(connectionSource, DeptsStructureBean.class);
            TableUtils.createTable(connectionSource, UserStructureBean.class);
            TableUtils.createTable(connectionSource, AreaBean.class);
            TableUtils.createTable(connectionSource, Song.class);
        } catch (SQLException e) {
            AppLog.e("Unable to drop datbases", e);
        }
    }

    @Override
    public ConnectionSource getConnectionSource() {
        return super.getConnectionSource();
    }
}
