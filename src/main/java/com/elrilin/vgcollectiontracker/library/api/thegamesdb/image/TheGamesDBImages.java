/*
 * Holds a mutable, ordered list of TheGamesDBImage entries that callers can add to, filter by type
 * or replace, and that travels through a Parcel as a typed list. Null entries are dropped on every
 * add and replace path. getImages() hands out the live list rather than a copy.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb.image;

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

  public void setImages(@TheGamesDBImage.Type int type, final TheGamesDBImage... images) {
    // getImages(type) returns a fresh list, so removing from the backing list while streaming it
    // does not disturb the iteration. remove matches by equals, which TheGamesDBImage does not
    // override, so only these same instances go. The new images are then appended whatever their
    // type.
    StreamSupport.stream(getImages(type)).forEach(image -> list.remove(image));
    addImages(images);
  }

    public void addImages(final List<TheGamesDBImage> array) {
      StreamSupport.stream(array).filter(x -> Objects.nonNull(x)).forEach(array1 -> list.add(array1));
  }

  public void addImages(final TheGamesDBImage... array) {
    addImages(J8Arrays.stream(array).collect(Collectors.toList()));
  }

  public List<TheGamesDBImage> getImages(@TheGamesDBImage.Type int type) {
    return StreamSupport.stream(list).filter(image -> image.getType() == type).collect(Collectors.toList());
  }

  public TheGamesDBImages() {
  }
  public TheGamesDBImages setImages(@NonNull List<TheGamesDBImage> list) {
    // Copies the argument, so later changes to the caller's list do not reach this object.
    this.list = new LinkedList<>(StreamSupport.stream(list).filter(x-> Objects.nonNull(x)).collect(Collectors.toList()));
    return this;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(list);
  }

  private void fromParcel(Parcel in) {
    // Fills the existing list in place, so createFromParcel builds a fresh, empty instance before
    // calling this.
    in.readTypedList(list, TheGamesDBImage.CREATOR);
  }

  public static final CustomParcelableCreator<TheGamesDBImages> CREATOR = new CustomParcelableCreator<TheGamesDBImages>() {
    @Override
    public TheGamesDBImages createFromParcel(Parcel in) {
      TheGamesDBImages theGamesDBImages = createNewInstance();
      theGamesDBImages.fromParcel(in);
      return theGamesDBImages;
    }

    @Override
    public TheGamesDBImages[] newArray(int size) {
      return new TheGamesDBImages[size];
    }

    @Override
    public TheGamesDBImages createNewInstance() {
      return new TheGamesDBImages();
    }
  };

  @Override
  public String toString() {
    return "TheGamesDBImages{" +
        "list=" + list +
        '}';
  }
}
