package com.xa.heard.utils.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.xa.heard.model.bean.databasebean.DeptsBean;
import com.xa.heard.model.bean.databasebean.OrgsBean;
import com.xa.heard.model.bean.databasebean.PortraitBean;

import java.sql.SQLException;

/**
 * DAO wrapper for the signed-in user's PortraitBean, keyed by user id. Saving a portrait also
 * stores the orgs it came with (and their depts) against it, so a later getById gives them back
 * through getOrglist(). Every SQLException is printed and swallowed, as in the other DB utils.
 */
public class UserDBUtils {
    private ADBHelper dbHelper;
    private Dao<PortraitBean, Long> dao = null;
    private Dao<OrgsBean, Long> orgDao = null;
    private Dao<DeptsBean, Long> deptDao = null;

    public UserDBUtils(Context context) {
        dbHelper = ADBHelper.getInstance(context);
        try {
            dao = dbHelper.getDao(PortraitBean.class);
            orgDao = dbHelper.getDao(OrgsBean.class);
            deptDao = dbHelper.getDao(DeptsBean.class);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void createOrUpdate(PortraitBean portraitBean) {
        if (portraitBean == null)
            return;
        try {
            dao.createOrUpdate(portraitBean);
            if (portraitBean.getOrgs() == null)
                return;
            // The orgs stored before belong to the previous portrait; they are replaced by the
            // ones this portrait carries.
            for (OrgsBean old : orgDao.queryForEq("portraitBean_id", portraitBean.getUser_id())) {
                DeleteBuilder<DeptsBean, Long> deptDelete = deptDao.deleteBuilder();
                deptDelete.where().eq("orgsBean_id", old);
                deptDelete.delete();
            }
            DeleteBuilder<OrgsBean, Long> delete = orgDao.deleteBuilder();
            delete.where().eq("portraitBean_id", portraitBean.getUser_id());
            delete.delete();
            for (OrgsBean org : portraitBean.getOrgs()) {
                org.setPortraitBean(portraitBean);
                orgDao.createOrUpdate(org);
                if (org.getDepts() == null)
                    continue;
                for (DeptsBean dept : org.getDepts()) {
                    dept.setOrgsBean(org);
                    deptDao.createOrUpdate(dept);
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when no portrait is stored for this id or the query fails.
     */
    public PortraitBean getById(Long userId) {
        PortraitBean bean = null;
        try {
            bean = dao.queryForId(userId);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return bean;
    }

    public void delete(PortraitBean portraitBean) {
        try {
            dao.delete(portraitBean);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void release() {
        OpenHelperManager.releaseHelper();
        dbHelper = null;
    }
}
