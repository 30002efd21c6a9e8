/*
 * Turns the server's resource rows and push rows into the player's Song list. It also turns songs
 * back into resource rows and into recent-play rows. Each method builds a new list in input order,
 * and a null input gives an empty list. The phone's and the speakers' recent-play rows come from
 * the same toRecent and differ only in the pushType flag.
 */
package com.xa.heard.utils.player.utils;

import android.text.TextUtils;

import com.xa.heard.model.bean.IndexDevicePushBean;
import com.xa.heard.model.bean.ResentPlayBean;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.player.model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Play lists from the server's resource lists, and play times as text. */
public class MediaUtils {
    public static List<Song> converToRes(List<ResBean.ItemsBean> items) {
        List<Song> songs = new ArrayList<>();
        if (items != null) for (ResBean.ItemsBean item : items) {
            // a directory's audio (the school pages' rows) has its address in file_path, no url
            if (TextUtils.isEmpty(item.getUrl()) && !TextUtils.isEmpty(item.getFile_path())) item.setUrl(item.getFile_path());
            songs.add(new Song(item));
        }
        return songs;
    }

    public static List<Song> converTopush(List<IndexDevicePushBean.ItemsBean> items) {
        List<Song> songs = new ArrayList<>();
        if (items != null) for (IndexDevicePushBean.ItemsBean item : items) songs.add(new Song(item));
        return songs;
    }

    /** The resources of songs (the play list as the server's resource rows). */
    public static List<ResBean.ItemsBean> converFromRes(List<Song> songs) {
        List<ResBean.ItemsBean> items = new ArrayList<>();
        if (songs != null) for (Song song : songs) {
            ResBean.ItemsBean item = new ResBean.ItemsBean();
            // orEmpty turns a missing id, title, schedule, from or channel into an empty string.
            // The url, poster and numeric fields pass through as they are.
            item.setRes_id(orEmpty(song.getId()));
            item.setName(orEmpty(song.getTitle()));
            item.setUrl(song.getPath());
            item.setDuration(song.getDuration());
            item.setPoster(song.getFile_poster());
            item.setPlay_times(song.getPlay_times());
            item.setCollState(song.getColl_state());
            item.setCollectId(song.getCollect_id());
            item.setSchedule(orEmpty(song.getSchedule()));
            item.setFrom(orEmpty(song.getFrom()));
            item.setChannelId(orEmpty(song.getChannelId()));
            item.setFree_flag(song.getFree_flag());
            item.setPurchased(song.getPurchased());
            items.add(item);
        }
        return items;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** The recent-play rows of the phone (pushType false) from its kept songs. */
    public static List<ResentPlayBean.ItemsBean> converToRensentPlay(List<Song> songs) {
        return toRecent(songs, false);
    }

    /** The recent-play rows of the speakers (pushType true) from their kept songs. */
    public static List<ResentPlayBean.ItemsBean> converToRensentPush(List<Song> songs) {
        return toRecent(songs, true);
    }

    private static List<ResentPlayBean.ItemsBean> toRecent(List<Song> songs, boolean push) {
        List<ResentPlayBean.ItemsBean> items = new ArrayList<>();
        if (songs != null) for (Song song : songs) {
            ResentPlayBean.ItemsBean item = new ResentPlayBean.ItemsBean();
            item.setRes_id(orEmpty(song.getId()));
            // Unlike converFromRes, the title is not passed through orEmpty, so a song without a
            // title gives a null res_name.
            item.setRes_name(song.getTitle());
            item.setRes_poster(song.getFile_poster());
            item.setFile_duration(song.getDuration());
            item.setPlay_time(song.getPlaytime());
            item.setCollect_id(song.getCollect_id());
            item.setPushType(push);
            items.add(item);
        }
        return items;
    }

    /** Milliseconds as "mm:ss", e.g. 125000 gives "02:05". */
    public static String formatTime(long ms) {
        // A negative input counts as 0 and gives "00:00". Minutes are not capped: 3725000 ms gives
        // "62:05". Locale.US keeps the digits ASCII whatever the device language.
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
