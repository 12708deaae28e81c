/*
 * Keeps an ordered, changeable list of image records and carries it across an Android Parcel.
 * Callers can add images, replace the images of one integer type, or read them filtered by type.
 * To replace a type, every entry whose getType matches is removed and the new entries are
 * appended, so the other types keep their places and the replaced type moves to the end. Nulls are
 * dropped on every add path and by the list setter.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

import java.util.LinkedList;
import java.util.List;

import java8.util.J8Arrays;
import java8.util.Objects;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class TheGamesDBImages implements Parcelable {

    private List<TheGamesDBImage> list = new LinkedList<>();

    public List<TheGamesDBImage> getImages() {
        return list;
    }

    public void setImages(int type, TheGamesDBImage... images) {
        // getImages(type) builds a separate list, so removing from the field here does not disturb
        // the stream. list.remove drops the first equal element on each pass.
        StreamSupport.stream(getImages(type)).forEach(i -> list.remove(i));
        addImages(images);
    }

    public void addImages(List<TheGamesDBImage> newList) {
        StreamSupport.stream(newList).filter(Objects::nonNull).forEach(i -> list.add(i));
    }
    public void addImages(TheGamesDBImage... newList) {
        addImages(J8Arrays.stream(newList).collect(Collectors.toList()));
    }

    /**
     * Returns a new list, so changes to it do not reach the stored images.
     */
    public List<TheGamesDBImage> getImages(int type) {
        return StreamSupport.stream(list).filter(i -> i.getType() == type).collect(Collectors.toList());
    }

    public TheGamesDBImages setImages(@NonNull List<TheGamesDBImage> list) {
        // Copies the caller's list into a fresh LinkedList without its nulls, so later edits to
        // the argument do not show here; it returns this for chaining.
        this.list = new LinkedList<>(StreamSupport.stream(list).filter(Objects::nonNull).collect(Collectors.toList()));
        return this;
    }

    public static final CustomParcelableCreator<TheGamesDBImages> CREATOR =
            new CustomParcelableCreator<TheGamesDBImages>() {
                @Override
                public TheGamesDBImages createNewInstance() {
                    return new TheGamesDBImages();
                }

                @Override
                public TheGamesDBImages createFromParcel(Parcel in) {
                    // Starts from an empty instance so readTypedList fills only what writeToParcel
                    // wrote.
                    TheGamesDBImages result = createNewInstance();
                    result.fromParcel(in);
                    return result;
                }

                @Override
                public TheGamesDBImages[] newArray(int size) {
                    return new TheGamesDBImages[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    private void fromParcel(Parcel in) {
        // Reads with the element CREATOR in the same order that writeTypedList used.
        in.readTypedList(list, TheGamesDBImage.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
