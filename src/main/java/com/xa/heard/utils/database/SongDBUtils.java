package com.xa.heard.utils.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.xa.heard.utils.player.model.Song;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO wrapper for the recent-play records (Song rows). Records of audio pushed to listening
 * devices carry the source "PD" (see PushToAudioActivity.savePushData); all others were played on
 * the phone. Every SQLException is printed and swallowed, as in the other DB utils.
 */
public class SongDBUtils {
    private static final String PD = "PD";
    private ADBHelper dbHelper;
    private Dao<Song, String> dao = null;

    public SongDBUtils(Context context) {
        dbHelper = ADBHelper.getInstance(context);
        try {
            dao = dbHelper.getDao(Song.class);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void createOrUpdate(Song song) {
        if (song == null)
            return;
        try {
            dao.createOrUpdate(song);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The records of one side, newest first: true gives the phone's own plays and false the
     * pushed ("PD") ones, the way both callers read it (top or phone tab first, device tab second).
     */
    public List<Song> getSelectAllListIsPD(boolean phone) {
        List<Song> songs = new ArrayList<>();
        try {
            QueryBuilder<Song, String> query = dao.queryBuilder();
            if (phone) {
                query.where().ne("source_id", PD).or().isNull("source_id");
            } else {
                query.where().eq("source_id", PD);
            }
            songs = query.orderBy("playtime", false).query();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return songs;
    }

    /**
     * Deletes the pushed ("PD") records when isPD is true, otherwise the phone's own.
     */
    public void deleteForPD(boolean isPD) {
        try {
            DeleteBuilder<Song, String> delete = dao.deleteBuilder();
            if (isPD) {
                delete.where().eq("source_id", PD);
            } else {
                delete.where().ne("source_id", PD).or().isNull("source_id");
            }
            delete.delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void release() {
        OpenHelperManager.releaseHelper();
        dbHelper = null;
    }
}
