/*
 * Reads and writes DeptsBean rows with Long ids through an OrmLite DAO taken from the current
 * user's shared helper. Each method prints any SQLException and returns 0, null or nothing.
 * deleteAll builds on getAll.
 */
package com.xa.heard.utils.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.xa.heard.model.bean.databasebean.DeptsBean;

import java.sql.SQLException;
import java.util.ArrayList;

public class DeptsDBUtils {
    private ADBHelper dbHelper;
    /**
     * Remains null if getDao fails, and later calls then dereference it.
     */
    private Dao<DeptsBean, Long> dao = null;

    public DeptsDBUtils(Context context) {
        dbHelper = ADBHelper.getInstance(context);
        try {
            dao = dbHelper.getDao(DeptsBean.class);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null input is skipped; otherwise the row is inserted or updated by its id.
     */
    public void createOrUpdate(DeptsBean treeBeanBean) {
        if (treeBeanBean == null)
            return;
        try {
            dao.createOrUpdate(treeBeanBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public int insert(DeptsBean treeBeanBean) {
        int i = 0;
        try {
            i = dao.create(treeBeanBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return i;
    }

    public int update(DeptsBean treeBeanBean) {
        int i = 0;
        try {
            i = dao.update(treeBeanBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return i;
    }

    public void delete(DeptsBean treeBeanBean) {
        try {
            dao.delete(treeBeanBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            // Loads every row with getAll and then deletes them by id, so the cost grows with the
            // table size.
            dao.delete(getAll());
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<DeptsBean> getAll() {
        ArrayList<DeptsBean> beans = null;
        try {
            // Returns null after an exception; the cast relies on queryForAll giving an ArrayList.
            beans = (ArrayList<DeptsBean>) dao.queryForAll();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return beans;
    }

    public void release() {
        OpenHelperManager.releaseHelper();
        dbHelper = null;
    }
}
