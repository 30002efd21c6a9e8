/*
 * Song record persisted through ORMLite field annotations. It is built from one of four sources: a
 * Bundle keyed by MediaStore audio column names, or one of three server beans. The Bundle
 * constructor fills local media metadata and sets isResource false. The bean constructors fill
 * poster, description, counter and collection fields and set isResource true. Identity rests on
 * the string id alone, which both equals and hashCode use, so hashed collections treat two songs
 * with the same id as one. The from, schedule, ifContinue, md5 and albumObj fields carry no
 * DatabaseField annotation and are not stored as columns.
 */
package com.xa.heard.utils.player.model;

import android.os.Bundle;
import android.provider.MediaStore;

import com.j256.ormlite.field.DatabaseField;
import com.xa.heard.model.bean.AudioBean;
import com.xa.heard.model.bean.IndexDevicePushBean;
import com.xa.heard.model.network.ResBean;

/**
 * 歌曲
 */
public class PushSong {

    /**
     * String primary key. The Bundle, AudioBean and IndexDevicePushBean constructors turn numeric
     * ids into text by appending to an empty string.
     */
    @DatabaseField(columnName = "song_id", id = true)
    private String id;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "titleKey")
    private String titleKey;
    @DatabaseField(columnName = "artist")
    private String artist;
    @DatabaseField(columnName = "artistKey")
    private String artistKey;
    @DatabaseField(columnName = "album")
    private String album;
    @DatabaseField(columnName = "albumKey")
    private String albumKey;

    // 文件名
    @DatabaseField(columnName = "displayName")
    private String displayName;

    @DatabaseField(columnName = "mimeType")
    private String mimeType;
    @DatabaseField(columnName = "path")
    private String path;
    /**
     * albumId, artistId, year, track and the key strings are filled only by the Bundle
     * constructor. Bean-built songs keep the defaults 0 or null.
     */
    @DatabaseField(columnName = "albumId")
    private int albumId;
    @DatabaseField(columnName = "artistId")
    private int artistId;
    // 时长
    @DatabaseField(columnName = "duration")
    private int duration;
    /**
     * 播放时间点
     */
    @DatabaseField(columnName = "playtime")
    private String playtime;
    @DatabaseField(columnName = "size")
    private int size;
    @DatabaseField(columnName = "year")
    private int year;
    @DatabaseField(columnName = "track")
    private int track;
    @DatabaseField(columnName = "isRingtone")
    private boolean isRingtone;
    @DatabaseField(columnName = "isPodcast")
    private boolean isPodcast;
    @DatabaseField(columnName = "isAlarm")
    private boolean isAlarm;
    @DatabaseField(columnName = "isMusic")
    private boolean isMusic;
    @DatabaseField(columnName = "isNotification")
    private boolean isNotification;
    /**
     * False for Bundle-built songs and true for the three bean-built ones. The no-argument
     * constructor leaves it false.
     */
    @DatabaseField(columnName = "isResource")
    private boolean isResource;
    /**
     * Taken from the item name in the ResBean constructor, but from the description in the
     * AudioBean and IndexDevicePushBean constructors.
     */
    @DatabaseField(columnName = "res_classify")
    private String res_classify;
    @DatabaseField(columnName = "file_poster")
    private String file_poster;
    @DatabaseField(columnName = "profile")
    private String profile;

    @DatabaseField(columnName = "music_style")
    private String music_style;
    @DatabaseField(columnName = "upload_source")
    private String upload_source;
    /**
     * The ResBean and AudioBean constructors copy upload_source here. The IndexDevicePushBean
     * constructor casts the bean's own source id.
     */
    @DatabaseField(columnName = "source_id")
    private String source_id;
    @DatabaseField(columnName = "download_flag")
    private int download_flag;

    @DatabaseField(columnName = "play_times")
    private int play_times;
    @DatabaseField(columnName = "comment_times")
    private int comment_times;
    @DatabaseField(columnName = "coll_times")
    private int coll_times;
    @DatabaseField(columnName = "coll_state")
    private int coll_state;

    @DatabaseField(columnName = "collect_id")
    private String collect_id;

    /**
     * Stored in the play_pos column. Set only through setPlayPos.
     */
    @DatabaseField(columnName = "play_pos")
    private int playPos;

    /**
     * Filled only by the ResBean constructor.
     */
    @DatabaseField(columnName = "channel_id")
    private String channelId;
    /**
     * Not persisted. from and schedule are filled only by the ResBean constructor.
     */
    private String  from;
    private String  schedule;

    private boolean  ifContinue;

    /**
     * Not persisted. Set only through setMd5.
     */
    private String md5;

    public boolean isIfContinue() {
        return ifContinue;
    }

    public void setIfContinue(boolean ifContinue) {
        this.ifContinue = ifContinue;
    }


    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }



    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * ORMLite creates objects through a no-argument constructor when reading rows, so it stays
     * even though it sets nothing.
     */
    public PushSong() {

    }

    /**
     * Not persisted. It appears in toString, but equals ignores it.
     */
    private Album albumObj;



    /**
     * Reads values from a Bundle by MediaStore column names. Missing int keys give 0 and missing
     * string keys give null, following Bundle's defaults.
     */
    public PushSong(Bundle cursor) {
        // For example, an _ID of 42 becomes the id "42". A missing _ID becomes "0".
        id = cursor.getInt(MediaStore.Audio.Media._ID) + "";
        title = cursor.getString(MediaStore.Audio.Media.TITLE);
        titleKey = cursor.getString(MediaStore.Audio.Media.TITLE_KEY);
        artist = cursor.getString(MediaStore.Audio.Media.ARTIST);
        artistKey = cursor.getString(MediaStore.Audio.Media.ARTIST_KEY);
        album = cursor.getString(MediaStore.Audio.Media.ALBUM);
        albumKey = cursor.getString(MediaStore.Audio.Media.ALBUM_KEY);
        displayName = cursor.getString(MediaStore.Audio.Media.DISPLAY_NAME);
        year = cursor.getInt(MediaStore.Audio.Media.YEAR);
        mimeType = cursor.getString(MediaStore.Audio.Media.MIME_TYPE);
        path = cursor.getString(MediaStore.Audio.Media.DATA);
        artistId = cursor.getInt(MediaStore.Audio.Media.ARTIST_ID);
        albumId = cursor.getInt(MediaStore.Audio.Media.ALBUM_ID);
        track = cursor.getInt(MediaStore.Audio.Media.TRACK);
        duration = cursor.getInt(MediaStore.Audio.Media.DURATION);
        size = cursor.getInt(MediaStore.Audio.Media.SIZE);
        // A flag counts as true only when its value is exactly 1, so a missing key or any other
        // number reads as false.
        isRingtone = cursor.getInt(MediaStore.Audio.Media.IS_RINGTONE) == 1;
        isPodcast = cursor.getInt(MediaStore.Audio.Media.IS_PODCAST) == 1;
        isAlarm = cursor.getInt(MediaStore.Audio.Media.IS_ALARM) == 1;
        isMusic = cursor.getInt(MediaStore.Audio.Media.IS_MUSIC) == 1;
        isNotification = cursor.getInt(MediaStore.Audio.Media.IS_NOTIFICATION) == 1;
        isResource = false;
    }

    /**
     * The only constructor that copies channelId, from, schedule and ifContinue.
     */
    public PushSong(ResBean.ItemsBean items) {
        id = items.getRes_id();
        title = items.getName();
        path = items.getUrl();
        duration = (items.getDuration());
        size = (items.getSize());
        res_classify = (items.getName());
        file_poster = (items.getPoster());
        profile = (items.getDescr());
        music_style = (items.getMime());
        upload_source = (items.getUpload_source());
        // source_id receives the same value as upload_source here.
        source_id = (items.getUpload_source());
        download_flag = (items.getDownload_flag());
        play_times = (items.getPlay_times());
        comment_times = (items.getComment_times());
        coll_times = (items.getColl_times());
        coll_state = (items.getCollState());
        collect_id = (items.getCollectId());
        channelId = items.getChannelId();
        from = items.getFrom();
        schedule = items.getSchedule();
        ifContinue = items.getIfContinue();
        isResource = true;
    }

    /**
     * The id is turned into text, so a res_id of 7 becomes "7".
     */
    public PushSong(AudioBean items) {
        id = items.getRes_id() + "";
        title = items.getName();
        path = items.getUrl();
        duration = items.getDuration();
        size = (items.getSize());
        res_classify = (items.getDescr());
        file_poster = (items.getPoster());
        profile = (items.getDescr());
        music_style = (items.getMime());
        upload_source = (items.getUpload_source());
        source_id = (items.getUpload_source());
        download_flag = items.getDownload_flag();
        play_times = items.getPlay_times();
        comment_times = items.getComment_times();
        coll_times = items.getColl_times();
        coll_state = items.getColl_state();
        collect_id = items.getCollect_id();
        isResource = true;
    }

    /**
     * Like the AudioBean constructor, except that source_id comes from the bean's own source id.
     */
    public PushSong(IndexDevicePushBean.ItemsBean items) {
        id = items.getId() + "";
        title = items.getName();
        path = items.getUrl();
        duration = items.getDuration();
        size = (items.getSize());
        res_classify = (items.getDescr());
        file_poster = (items.getPoster());
        profile = (items.getDescr());
        music_style = (items.getMime());
        upload_source = (items.getUpload_source());
        // The cast throws ClassCastException when the value is not a String. A null value passes.
        source_id = (String) items.getSource_id();
        download_flag = (items.getDownload_flag());
        play_times = (items.getPlay_times());
        comment_times = (items.getComment_times());
        coll_times = (items.getColl_times());
        coll_state = (items.getColl_state());
        collect_id = (items.getCollect_id());
        isResource = true;
    }
    /**
     * Callers get "" instead of null, but equals and hashCode still use the raw field.
     */
    public String getId() {
        if (id == null) {
            return "";
        }
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getDisplayName() {
        // A null name reads as an empty string.
        if (displayName == null) {
            return "";
        }
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getArtistKey() {
        return artistKey;
    }

    public String getAlbumKey() {
        return albumKey;
    }

    public int getAlbumId() {
        return albumId;
    }

    public int getArtistId() {
        return artistId;
    }

    public int getYear() {
        return year;
    }

    public int getTrack() {
        return track;
    }

    public int getSize() {
        return size;
    }

    public boolean isRingtone() {
        return isRingtone;
    }

    public boolean isPodcast() {
        return isPodcast;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public boolean isMusic() {
        return isMusic;
    }

    public boolean isNotification() {
        return isNotification;
    }

    public boolean isResource() {
        return isResource;
    }

    public String getRes_classify() {
        return res_classify;
    }

    public String getFile_poster() {
        // Songs without a poster read as an empty string.
        if (file_poster == null) {
            return "";
        }
        return file_poster;
    }

    public String getProfile() {
        return profile;
    }

    public String getMusic_style() {
        return music_style;
    }

    public String getUpload_source() {
        return upload_source;
    }

    public String getSource_id() {
        return source_id;
    }

    public int getDownload_flag() {
        return download_flag;
    }

    public int getPlay_times() {
        return play_times;
    }

    public int getComment_times() {
        return comment_times;
    }

    public int getColl_times() {
        return coll_times;
    }

    public int getColl_state() {
        return coll_state;
    }

    public void setColl_state(int coll_state) {
        this.coll_state = coll_state;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public String getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }

    /**
     * Two songs are equal when their ids match, including when both ids are null; all other fields
     * are ignored. hashCode uses the id alone, so equal songs share a hash code.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PushSong)) {
            return false;
        }
        PushSong song = (PushSong) obj;
        return this.id == null ? song.id == null : this.id.equals(song.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Labelled "Song", and it leaves out playPos, channelId, from, schedule, ifContinue and
        // md5.
        return "Song{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", titleKey='" + titleKey + '\'' +
                ", artist='" + artist + '\'' +
                ", artistKey='" + artistKey + '\'' +
                ", album='" + album + '\'' +
                ", albumKey='" + albumKey + '\'' +
                ", displayName='" + displayName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", path='" + path + '\'' +
                ", playtime='" + playtime + '\'' +
                ", albumId=" + albumId +
                ", artistId=" + artistId +
                ", duration=" + duration +
                ", size=" + size +
                ", year=" + year +
                ", track=" + track +
                ", isRingtone=" + isRingtone +
                ", isPodcast=" + isPodcast +
                ", isAlarm=" + isAlarm +
                ", isMusic=" + isMusic +
                ", isNotification=" + isNotification +
                ", isResource=" + isResource +
                ", res_classify='" + res_classify + '\'' +
                ", file_poster='" + file_poster + '\'' +
                ", profile='" + profile + '\'' +
                ", music_style='" + music_style + '\'' +
                ", upload_source='" + upload_source + '\'' +
                ", source_id='" + source_id + '\'' +
                ", download_flag=" + download_flag +
                ", play_times=" + play_times +
                ", comment_times=" + comment_times +
                ", coll_times=" + coll_times +
                ", coll_state=" + coll_state +
                ", collect_id='" + collect_id + '\'' +
                ", albumObj=" + albumObj +
                '}';
    }

    /**
     * No constructor sets artist or album for bean-built songs, so for them this yields "null -
     * null".
     */
    public String getArtistAlbum() {
        return getArtist() + " - " + getAlbum();
    }

    public Album getAlbumObj() {
        return albumObj;
    }

    public void setAlbumObj(Album albumObj) {
        this.albumObj = albumObj;
    }

    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    /**
     * Changing the id changes equality and the hash code, so a song should not be re-keyed while
     * it sits in a hashed collection.
     */
    public void setId(String id) {
        this.id = id;
    }
}
