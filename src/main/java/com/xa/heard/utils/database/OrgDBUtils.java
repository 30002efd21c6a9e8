/*
 * Reads and writes OrgsBean rows with Long ids through an OrmLite DAO taken from the current
 * user's shared helper. Each method prints SQLExceptions and returns 0, null or nothing, so a null
 * or 0 result can mean either no data or a failure. deleteAll builds on getAll.
 */
package com.xa.heard.utils.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.xa.heard.model.bean.databasebean.OrgsBean;

import java.sql.SQLException;
import java.util.ArrayList;

public class OrgDBUtils {
    private ADBHelper dbHelper;
    /**
     * Null if getDao fails in the constructor; later calls then dereference it.
     */
    private Dao<OrgsBean, Long> dao = null;

    public OrgDBUtils(Context context) {
        dbHelper = ADBHelper.getInstance(context);
        try {
            dao = dbHelper.getDao(OrgsBean.class);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null bean is skipped; otherwise the row is inserted or updated by id.
     */
    public void createOrUpdate(OrgsBean treeBeanBean) {
        if (treeBeanBean == null)
            return;
        try {
            dao.createOrUpdate(treeBeanBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns rows created, and 0 when the insert throws.
     */
    public int insert(OrgsBean treeBeanBean) {
        int i = 0;
        try {
            i = dao.create(treeBeanBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return i;
    }

    public int update(OrgsBean treeBeanBean) {
        int i = 0;
        try {
            i = dao.update(treeBeanBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return i;
    }

    public void delete(OrgsBean treeBeanBean) {
        try {
            dao.delete(treeBeanBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            // Reads every row through getAll, then deletes them by id in one call.
            dao.delete(getAll());
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    //根据id查询
    public OrgsBean get(Long organization_id) {
        OrgsBean orgs = null;
        try {
            // Returns null both for an unknown id and when the query throws.
            orgs = dao.queryForId(organization_id);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return orgs;
    }

    public ArrayList<OrgsBean> getAll() {
        ArrayList<OrgsBean> beans = null;
        try {
            // The cast relies on queryForAll returning an ArrayList; after an exception the result
            // is null.
            beans = (ArrayList<OrgsBean>) dao.queryForAll();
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
