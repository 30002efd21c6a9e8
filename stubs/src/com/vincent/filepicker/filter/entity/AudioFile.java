// Stand-in for the file picker (com.vincent.filepicker, not served): a picked audio file, its
// name, path and length; parcelable so a list of them travels in an Intent.
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioFile implements Parcelable {
    private String name;
    private String path;
    private long duration;

    public AudioFile() {
    }

    protected AudioFile(Parcel in) {
        name = in.readString();
        path = in.readString();
        duration = in.readLong();
    }

    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel in) {
            return new AudioFile(in);
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }


    public String getPath() {
        return path;
    }



}
