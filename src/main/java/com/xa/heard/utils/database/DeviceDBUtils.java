/*
 * Reads and writes DevicesBean rows with Long ids through an OrmLite DAO from the current user's
 * shared helper. SQLExceptions are printed, and the methods then return 0, null or nothing. Rows
 * in this table are the only ones kept by ADBHelper.onUpgrade.
 */
package com.xa.heard.utils.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.xa.heard.model.bean.databasebean.DevicesBean;

import java.sql.SQLException;
import java.util.ArrayList;

public class DeviceDBUtils {
    private ADBHelper dbHelper;
    /**
     * Null when getDao fails in the constructor; later calls then dereference null.
     */
    private Dao<DevicesBean, Long> dao = null;

    public DeviceDBUtils(Context context) {
        dbHelper = ADBHelper.getInstance(context);
        try {
            dao = dbHelper.getDao(DevicesBean.class);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ignores null; otherwise inserts or updates the row matched by id.
     */
    public void createOrUpdate(DevicesBean resentPlayBean) {
        if (resentPlayBean == null)
            return;
        try {
            dao.createOrUpdate(resentPlayBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns rows created, or 0 when the insert throws.
     */
    public int insert(DevicesBean resentPlayBean) {
        int i = 0;
        try {
            i = dao.create(resentPlayBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return i;
    }
    public int update(DevicesBean resentPlayBean) {
        int i = 0;
        try {
            i = dao.update(resentPlayBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return i;
    }
    public void delete(DevicesBean resentPlayBean) {
        try {
            dao.delete(resentPlayBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAll(){
        try {
            // Fetches all rows through getAll and then removes them in one batch delete by id.
            dao.delete(getAll());
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<DevicesBean> getAll() {
        ArrayList<DevicesBean> beans=null;
        try {
            // Null is returned after an exception; the cast expects an ArrayList from queryForAll.
            beans = (ArrayList<DevicesBean>) dao.queryForAll();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return  beans;
    }

    public void release() {
        OpenHelperManager.releaseHelper();
        dbHelper = null;
    }
}
