/*
 * Holds one playable song and maps it to ORMLite columns through the @DatabaseField annotations,
 * with song_id as the id column. A song is built either from a MediaStore Bundle, which fills the
 * tag, key and media-type fields and sets isResource false, or from one of three network beans,
 * which fill the resource fields and set isResource true. Fields without @DatabaseField, such as
 * the pay flags, md5, schedule and albumObj, are not stored as columns and live only in memory.
 * Equality and hashing depend on id alone, and needMoney derives a pay state from purchased and
 * free_flag.
 */
package com.xa.heard.utils.player.model;

import android.os.Bundle;
import android.provider.MediaStore;

import com.j256.ormlite.field.DatabaseField;
import com.xa.heard.model.bean.AudioBean;
import com.xa.heard.model.bean.IndexDevicePushBean;
import com.xa.heard.model.network.ResBean;

/**
 * Model class for songs, handles creation of fields from {@link Bundle}
 */
public class Song {

    /**
     * The id column doubles as the identity used by equals and hashCode, so two Song objects with
     * the same id count as the same row and as the same element in a set or map key. Bundle songs
     * hold the MediaStore _ID in decimal text, and network songs hold the bean's resource or item
     * id.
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

    @DatabaseField(columnName = "displayName")
    private String displayName;

    @DatabaseField(columnName = "year")
    private int year;

    @DatabaseField(columnName = "mimeType")
    private String mimeType;

    @DatabaseField(columnName = "path")
    private String path;

    @DatabaseField(columnName = "artistId")
    private int artistId;

    @DatabaseField(columnName = "albumId")
    private int albumId;

    @DatabaseField(columnName = "track")
    private int track;

    @DatabaseField(columnName = "duration")
    private int duration;

    @DatabaseField(columnName = "size")
    private int size;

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

    @DatabaseField(columnName = "isResource")
    private boolean isResource;

    /**
     * This field and the other resource fields down to collect_id are filled only by the three
     * bean constructors, and stay null or 0 for a song built from a Bundle.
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
     * No constructor sets this, so it stays 0 until setPlayPos is called.
     */
    @DatabaseField(columnName = "play_pos")
    private int playPos;

    @DatabaseField(columnName = "channel_id")
    private String channelId;

    private String schedule;
    private boolean ifContinue;
    private String from;

    /**
     * Set only through setPlaytime, and null until then.
     */
    @DatabaseField(columnName = "playtime")
    private String playtime;

    /**
     * None of these is annotated as a column. The defaults free_flag 0 and purchased 1 make
     * needMoney false until a constructor or setter changes them.
     */
    private String md5;
    private int free_flag = 0;
    private int purchased = 1;

    public boolean isPassedVip() {
        return passedVip;
    }

    public void setPassedVip(boolean passedVip) {
        this.passedVip = passedVip;
    }

    /**
     * Not stored as a column, and false unless setPassedVip is called.
     */
    private boolean passedVip;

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
     * Not stored as a column and set only through setAlbumObj. It is printed by toString.
     */
    private Album albumObj;

    public Song() {
    }

    public int getFree_flag() {
        return free_flag;
    }

    public void setFree_flag(int free_flag) {
        this.free_flag = free_flag;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    /**
     * True only when both values are off their defaults. For example, purchased 0 with free_flag 1
     * gives true, while purchased 1 gives false whatever free_flag holds, and free_flag 0 gives
     * false whatever purchased holds.
     */
    public boolean needMoney() {
        return purchased != 1 && free_flag != 0;
    }

    /**
     * Each field is read by its MediaStore column name used as the Bundle key. A missing int key
     * reads as 0 and a missing string key reads as null, so a Bundle without _ID yields the id
     * "0".
     */
    public Song(Bundle from) {
        // Appending "" turns the int into decimal text, so an _ID of 42 is stored as "42".
        id = from.getInt(MediaStore.Audio.Media._ID) + "";
        title = from.getString(MediaStore.Audio.Media.TITLE);
        titleKey = from.getString(MediaStore.Audio.Media.TITLE_KEY);
        artist = from.getString(MediaStore.Audio.Media.ARTIST);
        artistKey = from.getString(MediaStore.Audio.Media.ARTIST_KEY);
        album = from.getString(MediaStore.Audio.Media.ALBUM);
        albumKey = from.getString(MediaStore.Audio.Media.ALBUM_KEY);
        displayName = from.getString(MediaStore.Audio.Media.DISPLAY_NAME);
        year = from.getInt(MediaStore.Audio.Media.YEAR);
        mimeType = from.getString(MediaStore.Audio.Media.MIME_TYPE);
        path = from.getString(MediaStore.Audio.Media.DATA);
        artistId = from.getInt(MediaStore.Audio.Media.ARTIST_ID);
        albumId = from.getInt(MediaStore.Audio.Media.ALBUM_ID);
        track = from.getInt(MediaStore.Audio.Media.TRACK);
        duration = from.getInt(MediaStore.Audio.Media.DURATION);
        size = from.getInt(MediaStore.Audio.Media.SIZE);
        // Each media-type flag is true only when the stored int is exactly 1, so any other value,
        // or a missing key, gives false.
        isRingtone = from.getInt(MediaStore.Audio.Media.IS_RINGTONE) == 1;
        isPodcast = from.getInt(MediaStore.Audio.Media.IS_PODCAST) == 1;
        isAlarm = from.getInt(MediaStore.Audio.Media.IS_ALARM) == 1;
        isMusic = from.getInt(MediaStore.Audio.Media.IS_MUSIC) == 1;
        isNotification = from.getInt(MediaStore.Audio.Media.IS_NOTIFICATION) == 1;
        // Marks a song built from a Bundle, whereas all three bean constructors set this true.
        isResource = false;
    }

    /**
     * The artist, album and key fields are not filled here and stay null, so getArtistAlbum
     * returns "null - null" for such a song.
     */
    public Song(AudioBean from) {
        id = from.getRes_id() + "";
        title = from.getName();
        path = from.getUrl();
        duration = from.getDuration();
        size = from.getSize();

        res_classify = from.getDescr();
        file_poster = from.getPoster();
        profile = from.getDescr();
        music_style = from.getMime();
        upload_source = from.getUpload_source();
        source_id = from.getUpload_source();
        download_flag = from.getDownload_flag();
        play_times = from.getPlay_times();
        comment_times = from.getComment_times();
        coll_times = from.getColl_times();
        coll_state = from.getColl_state();
        collect_id = from.getCollect_id();

        isResource = true;

        // Pins the pay fields to their defaults, so needMoney is false for songs built from an
        // AudioBean.
        free_flag = 0;
        purchased = 1;
    }

    /**
     * Of the four constructors, only this one copies channelId, from, schedule, ifContinue and the
     * server's pay values. That makes it the only one whose needMoney result depends on the bean
     * rather than on the defaults.
     */
    public Song(ResBean.ItemsBean from) {
        id = from.getRes_id();
        title = from.getName();
        path = from.getUrl();
        duration = from.getDuration();
        size = from.getSize();

        res_classify = from.getName();
        file_poster = from.getPoster();
        profile = from.getDescr();
        music_style = from.getMime();
        upload_source = from.getUpload_source();
        source_id = from.getUpload_source();
        download_flag = from.getDownload_flag();
        play_times = from.getPlay_times();
        comment_times = from.getComment_times();
        coll_times = from.getColl_times();
        coll_state = from.getCollState();
        collect_id = from.getCollectId();

        channelId = from.getChannelId();
        // this is required here because the parameter named from shadows the field of the same
        // name.
        this.from = from.getFrom();
        schedule = from.getSchedule();
        ifContinue = from.getIfContinue();

        isResource = true;

        free_flag = from.getFree_flag();
        purchased = from.getPurchased();

    }

    /**
     * The id comes from the item's numeric id turned into text. The pay fields are pinned to their
     * defaults, as in the AudioBean constructor.
     */
    public Song(IndexDevicePushBean.ItemsBean from) {
        id = from.getId() + "";
        title = from.getName();
        path = from.getUrl();
        duration = from.getDuration();
        size = from.getSize();

        res_classify = from.getDescr();
        file_poster = from.getPoster();
        profile = from.getDescr();
        music_style = from.getMime();
        upload_source = from.getUpload_source();
        // The cast passes null through, but it throws ClassCastException if the bean holds a value
        // that is not a String.
        source_id = (String) from.getSource_id();
        download_flag = from.getDownload_flag();
        play_times = from.getPlay_times();
        comment_times = from.getComment_times();
        coll_times = from.getColl_times();
        coll_state = from.getColl_state();
        collect_id = from.getCollect_id();

        isResource = true;

        free_flag = 0;
        purchased = 1;
    }

    /**
     * Returns "" in place of null so callers can use the result directly. equals and hashCode read
     * the raw field instead, so a null id and an empty id do not compare equal.
     */
    public String getId() {
        return id == null ? "" : id;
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

    /**
     * Only Bundle songs set displayName, so network songs return "" here.
     */
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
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
        // Returns "" when no poster was set, which is the case for every Bundle song.
        return file_poster == null?"":file_poster;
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
     * Only id is compared, so two songs with the same id are equal even if every other field
     * differs. Two songs that both have a null id are also equal.
     */
    @Override
    public boolean equals(Object a) {
        if (a == null)
            return false;

        if (!(a instanceof Song))
            return false;

        String otherId = ((Song) a).id;
        return this.id == null ? otherId == null : this.id.equals(otherId);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null id hashes to 0, and an equal id gives an equal hash.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        // Prints every field, including the ones that are not stored as columns. albumObj is
        // printed through its own toString, or as "null".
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
                ", playPos=" + playPos +
                ", channelId='" + channelId + '\'' +
                ", schedule='" + schedule + '\'' +
                ", ifContinue=" + ifContinue +
                ", from='" + from + '\'' +
                ", md5='" + md5 + '\'' +
                ", free_flag=" + free_flag +
                ", purchased=" + purchased +
                ", albumObj=" + albumObj +
                '}';
    }

    /**
     * Joins the two values with " - ", so artist "A" and album "B" give "A - B". A null side
     * prints as "null".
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
     * Changing id changes both equals and hashCode, so a Song held in a HashSet or used as a map
     * key must be removed before calling this and added back afterwards.
     */
    public void setId(String id) {
        this.id = id;
    }


}
