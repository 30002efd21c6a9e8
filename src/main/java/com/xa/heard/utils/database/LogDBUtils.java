/*
 * Reads and writes LogBean rows with String ids through an OrmLite DAO taken from the current
 * user's shared helper. It holds the context it was built with. Errors are printed and turned into
 * 0, null or no result.
 */
package com.xa.heard.utils.database;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.xa.heard.model.bean.databasebean.LogBean;

import java.sql.SQLException;
import java.util.ArrayList;

public class LogDBUtils {
    private ADBHelper dbHelper;
    /**
     * Stays null if getDao throws, and every method then dereferences null.
     */
    private Dao<LogBean, String> dao = null;
    private Context mContext;

    public LogDBUtils(Context context) {
        mContext = context;
        dbHelper = ADBHelper.getInstance(context);
        try {
            dao = dbHelper.getDao(LogBean.class);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null input returns at once. The CreateOrUpdateStatus result is written to the log at error
     * level on every call, whether a row was created or updated.
     */
    public void createOrUpdate(LogBean sensorDataBean) {
        if (sensorDataBean == null)
            return;
        try {
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(sensorDataBean);
            Log.e("CreateOrUpdateStatus", status.toString());
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns rows created, or 0 on failure.
     */
    public int insert(LogBean sensorDataBean) {
        int i = 0;
        try {
            i = dao.create(sensorDataBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return i;
    }

    public int update(LogBean sensorDataBean) {
        int i = 0;
        try {
            i = dao.update(sensorDataBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return i;
    }

    public void delete(LogBean sensorDataBean) {
        try {
            dao.delete(sensorDataBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }


    public static void updateUser() {

    }

    public ArrayList<LogBean> getAll() {
        ArrayList<LogBean> beans = null;
        try {
            // Returns null if the query throws; the cast expects queryForAll to give an ArrayList.
            beans = (ArrayList<LogBean>) dao.queryForAll();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return beans;
    }


    //根据ID查询
    public LogBean getById(String id) {
        LogBean portraitBean = null;
        try {
            // Null when no row has this id or when the query throws.
            portraitBean = dao.queryForId(id);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return portraitBean;
    }

    public void release() {
        OpenHelperManager.releaseHelper();
        dbHelper = null;
    }

}
