/*
 * Holds one track as it moves between Gson, the local table and Android screens. Parcel support
 * depends on writeToParcel and the Parcel constructor visiting the fields in one fixed order, and
 * CREATOR is the entry point Android uses to rebuild instances. Apart from that, the class is
 * plain fields with getters and setters that do no checks and supply no defaults.
 */
package com.telnetro.getsoundcloud.retrofits.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A track as the server describes it and as the Track table stores it; the JSON names are the
 * column names. Parcelable, to travel in intent extras and fragment arguments.
 */
public class Track implements Parcelable {

    /**
     * This is an int local key, and Gson leaves it 0 when the JSON has no _id, until setTrackId
     * assigns one.
     */
    @Expose
    @SerializedName("_id")
    private int trackId;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("size")
    private String size;

    @Expose
    @SerializedName("genre")
    private String genre;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("likes")
    private String likes;

    @Expose
    @SerializedName("sndcwdURL")
    private String sndcwdURL;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    @Expose
    @SerializedName("thumbnailURL")
    private String thumbnailURL;

    @Expose
    @SerializedName("streamURL")
    private String streamURL;

    /**
     * Unlike size, this is a long, written with writeLong, and it stays 0 when the JSON lacks the
     * field.
     */
    @Expose
    @SerializedName("fileSize")
    private long fileSize;

    @Expose
    @SerializedName("fileName")
    private String fileName;

    @Expose
    @SerializedName("fileLikes")
    private String fileLikes;

    /**
     * The direct link of the audio file, set before the download starts; not stored.
     */
    private String fileDownloadLink;

    public Track() {
    }

    /**
     * Fields are read in exactly the order writeToParcel wrote them. A Parcel stores no field
     * names, so adding, removing or reordering a field on only one side misreads every value after
     * it.
     */
    protected Track(Parcel in) {
        trackId = in.readInt();
        id = in.readString();
        date = in.readString();
        duration = in.readString();
        size = in.readString();
        genre = in.readString();
        title = in.readString();
        userName = in.readString();
        likes = in.readString();
        sndcwdURL = in.readString();
        thumbnail = in.readString();
        thumbnailURL = in.readString();
        streamURL = in.readString();
        fileSize = in.readLong();
        fileName = in.readString();
        fileLikes = in.readString();
        // This is read last to match its place at the end of writeToParcel. Unlike the JSON fields
        // it has no @Expose, yet the parcel still carries it between screens.
        fileDownloadLink = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild a Track from a Parcel,
     * and newArray serves typed array creation.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Override
    public int describeContents() {
        // This is 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writeInt and writeLong calls must pair with readInt and readLong at the same
        // positions. writeString accepts null and readString returns it, so absent values survive
        // the round trip.
        dest.writeInt(trackId);
        dest.writeString(id);
        dest.writeString(date);
        dest.writeString(duration);
        dest.writeString(size);
        dest.writeString(genre);
        dest.writeString(title);
        dest.writeString(userName);
        dest.writeString(likes);
        dest.writeString(sndcwdURL);
        dest.writeString(thumbnail);
        dest.writeString(thumbnailURL);
        dest.writeString(streamURL);
        dest.writeLong(fileSize);
        dest.writeString(fileName);
        dest.writeString(fileLikes);
        dest.writeString(fileDownloadLink);
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Duration is held as text, and the list row formats it only when it parses as milliseconds.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getSndcwdURL() {
        return sndcwdURL;
    }

    public void setSndcwdURL(String sndcwdURL) {
        this.sndcwdURL = sndcwdURL;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getStreamURL() {
        return streamURL;
    }

    public void setStreamURL(String streamURL) {
        this.streamURL = streamURL;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileLikes() {
        return fileLikes;
    }

    public void setFileLikes(String fileLikes) {
        this.fileLikes = fileLikes;
    }

    public String getFileDownloadLink() {
        return fileDownloadLink;
    }

    public void setFileDownloadLink(String fileDownloadLink) {
        this.fileDownloadLink = fileDownloadLink;
    }
}
