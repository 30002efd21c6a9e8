/*
 * Reads and writes AreaBean rows through an OrmLite DAO with String ids, taken from the current
 * user's shared helper. Every method catches SQLException, prints it and returns a neutral value.
 * getAreasByParent returns an empty list on failure, while getAll, getById and getAreaLevel can
 * return null, so callers must check.
 */
package com.xa.heard.utils.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.xa.heard.model.bean.databasebean.AreaBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AreaDBUtils {
    private ADBHelper dbHelper;
    /**
     * Stays null when getDao throws in the constructor, and every later method then dereferences
     * null without catching it.
     */
    private Dao<AreaBean, String> dao = null;

    public AreaDBUtils(Context context) {
        dbHelper = ADBHelper.getInstance(context);
        try {
            dao = dbHelper.getDao(AreaBean.class);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null bean is ignored; otherwise OrmLite inserts the row or updates the one with the same
     * id.
     */
    public void createOrUpdate(AreaBean resentPlayBean) {
        if (resentPlayBean == null)
            return;
        try {
            dao.createOrUpdate(resentPlayBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the number of rows created, and also 0 when the insert throws.
     */
    public int insert(AreaBean resentPlayBean) {
        int i = 0;
        try {
            i = dao.create(resentPlayBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return i;
    }

    /**
     * Returns the total rows created for the whole list, or 0 on error.
     */
    public int insert(List<AreaBean> resentPlayBean) {
        int i = 0;
        try {
            i = dao.create(resentPlayBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return i;
    }

    public int update(AreaBean resentPlayBean) {
        int i = 0;
        try {
            i = dao.update(resentPlayBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return i;
    }

    public void delete(AreaBean resentPlayBean) {
        try {
            dao.delete(resentPlayBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the delete through executeRaw with a hard-coded table name; that name must match the
     * table OrmLite creates for AreaBean.
     */
    public void deleteAll() {
        try {
            dao.executeRaw("delete from areabean");
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<AreaBean> getAll() {
        ArrayList<AreaBean> beans = null;
        try {
            // The cast assumes queryForAll hands back an ArrayList; after an exception the method
            // returns null.
            beans = (ArrayList<AreaBean>) dao.queryForAll();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return beans;
    }

    public AreaBean getById(String id) {
        AreaBean bean = null;
        try {
            bean = dao.queryForId(id);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return bean;
    }

    /**
     * 获取区域
     */
    public List<AreaBean> getAreasByParent(String key) {
        List<AreaBean> list = null;
        try {
            // key is compared for equality against the parent_code column, so only direct children
            // of that parent come back.
            list = dao.queryForEq("parent_code", key);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // list is null only after an exception, which turns it into an empty list.
        list = (list != null) ? list : new ArrayList<>();
        return list;
    }

    public void release() {
        OpenHelperManager.releaseHelper();
        dbHelper = null;
    }

    /**
     * 根据区域等级查询区域
     */
    public List<AreaBean> getAreaLevel(int areaLevel) {
        List<AreaBean> areaBeanList = null;
        try {
            // Returns null when the query throws, and otherwise the rows whose area_level equals
            // the given number.
            areaBeanList = dao.queryForEq("area_level", areaLevel);
        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        }
        return areaBeanList != null ? areaBeanList : null;
    }

    /**
     * 获取区域数量
     */
    public long getAreaCount() {
        try {
            // A failure also returns 0, the same value as an empty table.
            return dao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
