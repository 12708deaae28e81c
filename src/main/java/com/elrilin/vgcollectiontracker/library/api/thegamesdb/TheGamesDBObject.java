/*
 * Holds one game's details: ids, platform, publisher, developer, title, overview, genres, aliases,
 * player count, release date and an image collection, and passes them across a Parcel. Box art
 * comes from images of type 1, picked as front or back by the image's own flags. Screenshots are
 * images of type 2. Most setters return this for chaining. Publisher and developer are stored
 * after going through Utils.handleCompany. The Parcel constructor must read the fields in exactly
 * the order writeToParcel writes them.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.api.thegamesdb.image.TheGamesDBImage;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.image.TheGamesDBImages;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Arrays;

import java8.util.stream.StreamSupport;
import lombok.Getter;
import lombok.Setter;

public class TheGamesDBObject implements Parcelable {
    private long id;
    private long platformId;
    /**
     * Starts non-null so the image getters work before any setter runs.
     */
    private TheGamesDBImages theGamesDBImages = new TheGamesDBImages();
    private String publisher;
    private String developer;
    private String platform;
    private String title;
    private String overview;
    @Getter
    @Setter
    private String[] aliases;
    private String[] genres;
    @Getter
    @Setter
    private int players;
    @Getter
    @Setter
    private MyDate releaseDate;

    public TheGamesDBObject() {}

    public TheGamesDBObject setTheGamesDBImages(@NonNull TheGamesDBImages theGamesDBImages) {
        // @NonNull is not enforced at runtime. This check keeps the field non-null when a null is
        // passed anyway.
        if (theGamesDBImages != null)
            this.theGamesDBImages = theGamesDBImages;
        return this;
    }
    public TheGamesDBImages getTheGamesDBImages() {
        return theGamesDBImages;
    }

    // image type 1 holds the box art
    public TheGamesDBImage getBackBoxArtInfo() {
        // Returns null when no type-1 image is a back image. If several are, findAny does not say
        // which one comes back.
        return StreamSupport.stream(theGamesDBImages.getImages(1)).filter(TheGamesDBImage::isBack).findAny().orElse(null);
    }
    public TheGamesDBObject setBoxArtInfo(@NonNull TheGamesDBImage backBoxArt) {
        // Appends without removing earlier type-1 images, so repeated calls build up entries. A
        // null argument is dropped by addImages, and the image keeps whatever type it already has.
        theGamesDBImages.addImages(backBoxArt);
        return this;
    }

    // image type 2 holds the screenshots
    public TheGamesDBImage[] getScreens() {
        return StreamSupport.stream(theGamesDBImages.getImages(2)).toArray(TheGamesDBImage[]::new);
    }
    public TheGamesDBObject setScreens(TheGamesDBImage[] screens) {
        // Replaces every type-2 image with the given ones, skipping null entries.
        theGamesDBImages.setImages(2, screens);
        return this;
    }

    public TheGamesDBObject setId(long id) {
        this.id = id;
        return this;
    }

    public TheGamesDBObject setPublisher(String publisher) {
        // The stored value is whatever Utils.handleCompany returns, so getPublisher may differ
        // from the string passed in.
        this.publisher = Utils.handleCompany(publisher, false);
        return this;
    }

    public TheGamesDBObject setDeveloper(String developer) {
        this.developer = Utils.handleCompany(developer, false);
        return this;
    }

    public TheGamesDBObject setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public TheGamesDBObject setPlatformId(long platformId) {
        this.platformId = platformId;
        return this;
    }

    public TheGamesDBObject setGenre(String[] genres) {
        this.genres = genres;
        return this;
    }

    public TheGamesDBObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public long getId() {
        return id;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPlatform() {
        return platform;
    }

    public long getPlatformId() {
        return platformId;
    }

    public String[] getGenres() {
        return genres;
    }

    public String getTitle() {
        return title;
    }

    public String getOverview() {
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public TheGamesDBImage getFrontBoxArtInfo() {
        // Same lookup as the back art but for front images; returns null when there are none.
        return StreamSupport.stream(theGamesDBImages.getImages(1)).filter(TheGamesDBImage::isFront).findAny().orElse(null);
    }

    public static final Parcelable.Creator<TheGamesDBObject> CREATOR = new Parcelable.Creator<TheGamesDBObject>() {
        public TheGamesDBObject createFromParcel(Parcel in) {
            return new TheGamesDBObject(in);
        }

        public TheGamesDBObject[] newArray(int size) {
            return new TheGamesDBObject[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel writes them. aliases comes last in both,
     * although it is declared earlier. Any change to one method must be mirrored in the other.
     */
    private TheGamesDBObject(Parcel in) {
        id = in.readLong();
        platformId = in.readLong();
        theGamesDBImages = in.readParcelable(TheGamesDBImages.class.getClassLoader());
        publisher = in.readString();
        developer = in.readString();
        platform = in.readString();
        title = in.readString();
        overview = in.readString();
        genres = in.createStringArray();
        players = in.readInt();
        releaseDate = in.readParcelable(MyDate.class.getClassLoader());
        aliases = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(platformId);
        // writeParcelable records the class as well as the contents, which is why the reader
        // supplies a class loader.
        dest.writeParcelable(theGamesDBImages, flags);
        dest.writeString(publisher);
        dest.writeString(developer);
        dest.writeString(platform);
        dest.writeString(title);
        dest.writeString(overview);
        // A null array is written as length -1, and createStringArray turns that back into null.
        dest.writeStringArray(genres);
        dest.writeInt(players);
        // A null releaseDate is written as a null marker and read back as null.
        dest.writeParcelable(releaseDate, flags);
        dest.writeStringArray(aliases);
    }

    @Override
    public String toString() {
        // Arrays.toString prints the contents of the aliases and genres arrays rather than their
        // identity hashes.
        return "TheGamesDBObject{" +
                "id=" + id +
                ", platformId=" + platformId +
                ", theGamesDBImages=" + theGamesDBImages +
                ", aliases=" + Arrays.toString(aliases) +
                ", publisher='" + publisher + '\'' +
                ", developer='" + developer + '\'' +
                ", platform='" + platform + '\'' +
                ", title='" + title + '\'' +
                ", overview='" + overview + '\'' +
                ", genres=" + Arrays.toString(genres) +
                ", players=" + players +
                ", releaseDate=" + releaseDate +
                '}';
    }
}
