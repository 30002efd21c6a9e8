package com.xa.heard.utils.player.utils;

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
        if (items != null) for (ResBean.ItemsBean item : items) songs.add(new Song(item));
        return songs;
    }

    public static List<Song> converTopush(List<IndexDevicePushBean.ItemsBean> items) {
        List<Song> songs = new ArrayList<>();
        if (items != null) for (IndexDevicePushBean.ItemsBean item : items) songs.add(new Song(item));
        return songs;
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
            item.setRes_id(song.getId());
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
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
