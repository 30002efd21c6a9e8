package com.xa.heard.utils.player.utils;

import com.xa.heard.model.bean.IndexDevicePushBean;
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

    /** Milliseconds as "mm:ss", e.g. 125000 gives "02:05". */
    public static String formatTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
