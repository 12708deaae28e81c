/*
 * Holds the images of one game in a sorted list and keeps that list consistent. Adding goes
 * through add or addGameImages, which give game id 0 entries this collection's game id, skip
 * entries already present, then run makeValid and sort. Removing runs makeValid, which renumbers
 * duplicate ids, resets the main-cover flags and drops sub tags that belong to another image tag.
 * Captions are built by counting up until a caption no other image uses. The game id is read from
 * an image when one has a positive id and otherwise from a stored field; parcels write the list
 * first and then the id.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;
import com.elrilin.vgcollectiontracker.library.assist.GameImageUrl;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.utils.Utils.MyLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;
import java.util.function.Consumer;

import java8.util.J8Arrays;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class GameImages implements Parcelable, Iterable<GameImage> {

    private static final String TAG = "GameImages";
    /**
     * Kept in the order given by GameImage's natural ordering: add, addGameImages and
     * changeMainCover re-sort after changing it.
     */
    private List<GameImage> list = new ArrayList<>();
    /**
     * Only written by setGameId while the list is empty; once images exist, getGameId prefers the
     * id stored on an image.
     */
    private long gameId;
    /**
     * createNewInstance yields an empty collection, while createFromParcel rebuilds one through
     * the private parcel constructor.
     */
    public static final CustomParcelableCreator<GameImages> CREATOR = new CustomParcelableCreator<GameImages>() {
        @Override
        public GameImages createFromParcel(Parcel source) {
            return new GameImages(source);
        }

        @Override
        public GameImages[] newArray(int size) {
            return new GameImages[size];
        }

        @Override
        public GameImages createNewInstance() {
            return new GameImages();
        }
    };

    public GameImages() {
    }

    /**
     * Reads in the same order writeToParcel writes: the typed list, then the id. setGameId then
     * copies that id onto every image read.
     */
    private GameImages(Parcel in) {
        in.readTypedList(list, GameImage.CREATOR);
        setGameId(in.readLong());
    }

    @Nullable
    public GameImage findBackCoverAny() {
        // Returns null when no image carries the BACK sub tag.
        return StreamSupport.stream(list).filter(i -> i.getSubImageTag() == BoxArtTag.BACK).findAny().orElse(null);
    }

    /**
     * Turns the image's FRONT or BACK sub tag into the two flags the public caption builder
     * expects.
     */
    private String tryGenImageCaption(GameImage gmTry, int counter, IOUtils.MediaSubDirectory mediaSubDirectory) {
        return genImageCaption(gmTry.getImageTag(), counter, gmTry.getSubImageTag() == BoxArtTag.FRONT, gmTry.getSubImageTag() == BoxArtTag.BACK, mediaSubDirectory);
    }
    @NonNull
    public String genImageCaption(GameImageTag imageTag, int new_count, boolean front, boolean back, IOUtils.MediaSubDirectory mediaSubDirectory) {
        String new_caption;
        switch (imageTag) {
            case BOX_ART:
                StringBuilder captionBuilder = new StringBuilder(imageTag.getImageCaption());
                if (front) {
                    captionBuilder.append(" Front");
                } else if (back) {
                    captionBuilder.append(" Back");
                }
                if (mediaSubDirectory != null) {
                    captionBuilder.append(" ").append(mediaSubDirectory.getCaption());
                }
                // Count 1 leaves the suffix off, so the first box art of a kind carries a bare
                // name.
                String new_count_postfix = new_count > 1 ? " #" + new_count : "";
                new_caption = captionBuilder.append(new_count_postfix).toString();
                break;
            case MISC:
                if (mediaSubDirectory != null) {
                    new_caption = mediaSubDirectory.getCaption() + " #" + new_count;
                    break;
                }
                // without a sub directory, falls through to the default caption
            default:
                new_caption = imageTag.getImageCaption() + " #" + new_count;
                break;
        }
        return new_caption;
    }

    /**
     * Tries counters 1, 2, 3 and so on until the caption matches no existing image, compared
     * without case. It also stops when a counter yields the same caption as the one before, so it
     * cannot loop forever. Example: if "X #1" is taken, the result is "X #2".
     */
    private String genImageCaption(GameImage gm, IOUtils.MediaSubDirectory mediaSubDirectory) {
        String old_caption = null;
        String new_caption;
        for (int i = 1; ; i++) {
            new_caption = tryGenImageCaption(gm, i, mediaSubDirectory);
            Utils.MyLog.d(TAG, "genImageCaption: " + old_caption + " - " + new_caption);
            if ( Utils.areStringsEqual(new_caption, old_caption) || getGameImageByCaption(new_caption) == null) {
                break;
            }
            old_caption = new_caption;
        }
        return new_caption;
    }

    public void setImageCaption(GameImage gm) {
        setImageCaption(gm, null);
    }

    public void setImageCaption(GameImage gm, IOUtils.MediaSubDirectory mediaSubDirectory) {
        MyLog.d(getClass(), "setImageCaption " + mediaSubDirectory);
        // Only sets the caption on gm and does not add it to the list.
        gm.setImageCaption(genImageCaption(gm, mediaSubDirectory));
    }

    private void sort() {
        MyLog.d(getClass(), "sort");
        Collections.sort(list);
    }


    /**
     * An unknown id changes nothing. Otherwise every flag is cleared before the chosen image is
     * flagged, then the list is re-sorted.
     */
    public void changeMainCover(long image_id) {
        GameImage gm = getGameImageById(image_id);
        if (gm != null) {
            StreamSupport.stream(list).forEach(im -> {
                im.setMainCover(false);
            });
            gm.setMainCover(true);
            sort();
        }
    }

    public long genImageId() {
        // One above the highest id, or 1 for an empty list. Example: ids 3 and 7 give 8. Gaps
        // below the maximum are not reused.
        return StreamSupport.stream(list).mapToLong(s -> s.getImageId()).max().orElse(0) + 1;
    }

    @Override
    @NonNull
    public Iterator<GameImage> iterator() {
        return list.iterator();
    }


    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void forEach(Consumer<? super GameImage> action) {
        list.forEach(action);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public Spliterator<GameImage> spliterator() {
        return list.spliterator();
    }

    /**
     * With no main cover, a new front box art with id 1 is created and added. If id 1 is already
     * taken, makeValid in the add path renumbers one of the duplicates. Path and uri are set after
     * adding, on the same object.
     */
    public void setMainCover(String path, String src_uri) {
        GameImage gm = getMainCover();
        if (gm == null) {
            gm = new GameImage();
            gm.setImageId(1);
            gm.setImageTag(GameImageTag.BOX_ART);
            gm.setSubImageTag(BoxArtTag.FRONT);
            gm.setMainCover(true);
            addGameImage(gm);
        }
        gm.setImageSourceUri(src_uri);
        gm.setImagePath(path);
    }

    @Nullable
    public GameImage getMainCover() {
        return StreamSupport.stream(list).filter(GameImage::isMainCover).findAny().orElse(null);
    }

    public boolean hasNoMainCover() {
        return getMainCover() == null;
    }


    /**
     * Returns false when there is no main cover. After the removal, makeValid may flag the first
     * remaining box art.
     */
    public boolean removeMainCover() {
        GameImage gm = getMainCover();
        if (gm != null) {
            return removeGameImageById(gm.getImageId());
        }
        return false;
    }

    /**
     * The key joins source uri and path, so each pair is kept once, and the first occurrence in
     * list order wins. The loop walks a copy because removeGameImageById changes the list.
     */
    public void makeUnique() {
        MyLog.d(getClass(), "makeUnique: make sure image_path and image_source_uri combination is unique");
        HashSet<String> hashset = new HashSet<>();

        StreamSupport.stream(new ArrayList<>(list)).forEach(gimage -> {
            if (hashset.add(gimage.getImageSourceUri() + gimage.getImagePath()) == false) {
                //it's a double
                MyLog.d(getClass(), "makeUnique: found a double and removing it: " + gimage);
                removeGameImageById(gimage.getImageId());
            }
        });
    }

    public void makeValid() {
        MyLog.d(getClass(), "makeValid");

        MyLog.d(getClass(), "makeValid: make ids unique");

        // For each image, as long as another image shares its id, that other image gets
        // genImageId. Example: ids 1, 1, 2 become 1, 3, 2. Only ids change here, not the list
        // structure.
        StreamSupport.stream(list).forEach(gimage -> {
            long count_id = 0;

            while((count_id = StreamSupport.stream(list).filter(image -> image.getImageId() == gimage.getImageId()).count()) > 1 ) {
                MyLog.d(TAG, "filtering out double ids");
                StreamSupport.stream(list).filter(image -> image != gimage && image.getImageId() == gimage.getImageId()).findAny().ifPresent(image -> image.setImageId(genImageId()));
            }
        });


        // An empty list skips the cover and sub tag checks.
        if (list.size() > 0) {
            MyLog.d(getClass(), "makeValid: make sure max one image is the main cover");

            long count_main_cover = StreamSupport.stream(list).filter(GameImage::isMainCover).count();
            boolean bSetAnyCover = false;

            // getMainCover is only called once the count is known to be non-zero, so it cannot be
            // null there. When nothing is flagged, or the flagged image is not box art, the first
            // box art in list order is flagged. With no box art, nothing is flagged.
            if (count_main_cover == 0 || getMainCover().getImageTag() != GameImageTag.BOX_ART) {

                List<GameImage> box_arts = getEntries(GameImageTag.BOX_ART);
                if(box_arts.size() > 0) {
                    box_arts.get(0).setMainCover(true);
                }
            }

            else {
                //at least 1 is main cover
                //set everything but first one to be no main cover

                bSetAnyCover = true;

                // Keeps the flag on the first flagged image in list order and clears it on the
                // rest.
                if (count_main_cover > 1) {

                    for (GameImage gm : list) {

                        if (bSetAnyCover && gm.isMainCover()) {
                            bSetAnyCover = false;
                        } else if (gm.isMainCover()) {
                            gm.setMainCover(false);
                        }
                    }
                }
            }
            MyLog.d(getClass(), "makeValid: make sure sub image tags are valid");

            // A sub tag is kept only when its own image tag equals the image's tag.
            StreamSupport.stream(list).filter(im -> im.getSubImageTag() != null).forEach(im -> {
                if (im.getSubImageTag() != null  && im.getSubImageTag().getImageTag() != im.getImageTag()) {
                    //remove subtag if different image tag
                    im.setSubImageTag(null);
                }
            });
        }
    }

    /**
     * Matches by identity or by equal image id. Returns -1 for null or when nothing matches.
     */
    public int indexOf(GameImage image) {
        if (image == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            GameImage myimage = list.get(i);
            if (myimage == image || myimage.getImageId() == image.getImageId()) {
                return i;
            }
        }
        return -1;
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    public int getCount() {
        return list.size();
    }

    /**
     * The id goes to every image, but the field is stored only while the list is empty.
     */
    public void setGameId(long gameId) {
        StreamSupport.stream(list).forEach(i->i.setGameId(gameId));
        if (isEmpty()) {
            this.gameId = gameId;
        }
    }

    public long getGameId() {
        // An image id of 0 or below falls through to the stored field.
        GameImage gameImage = StreamSupport.stream(list).findAny().orElse(null);
        if (gameImage != null && gameImage.getGameId() > 0) {
            return gameImage.getGameId();
        }

        else {
            //fall back to the stored id
            return gameId;
        }
    }

    /**
     * Presence is decided by GameImage.equals.
     */
    private void addToListUnique(GameImage image) {
        if (list.contains(image) == false) {
            list.add(image);
        }
    }

    /**
     * A null iterable is ignored. makeValid and sort run once, after all images are added.
     */
    public void addGameImages(Iterable<GameImage> images) {
        if (images != null) {
            for (GameImage gm : images) {
                if (gm.getGameId() == 0) {
                    gm.setGameId(getGameId());
                }
                addToListUnique(gm);
            }
            makeValid();
            sort();
        }
    }

    /**
     * With makeUnique false the image is appended as is: null is accepted and there is no game id
     * fill, duplicate check, validation or sort. With it true, null is ignored.
     */
    public void addGameImage(GameImage gameImage, boolean makeUnique) {
        if (makeUnique) {
            if (gameImage != null) {
                add(gameImage);
            }
        }

        else {
            list.add(gameImage);
        }
    }

    public void addGameImage(GameImage gameImage) {
        addGameImage(gameImage, true);
    }

    private void add(GameImage gm) {
        MyLog.d(getClass(), "add");
        if (gm.getGameId() == 0) {
            gm.setGameId(getGameId());
        }
        addToListUnique(gm);
        makeValid();
        sort();
    }

    @NonNull
    public List<GameImage> getEntriesNotDownloaded() {
        // An image counts as not downloaded when its local path is null.
        return StreamSupport.stream(list).filter(im -> im.getImagePath() == null).collect(Collectors.toList());
    }

    @NonNull
    public List<GameImage> getEntries(@NonNull GameImageTag tag, @NonNull SubGameImageTag subTag) {
        // The sub tag is compared by reference among images of the given tag.
        return StreamSupport.stream(getEntries(tag)).filter(i -> subTag == i.getSubImageTag()).collect(Collectors.toList());
    }

    @NonNull
    public List<GameImage> getEntries(GameImageTag ... tags) {
        if (tags == null) {
            tags = new GameImageTag[]{};
        }
        GameImageTag[] finalTags = tags;
        return StreamSupport.stream(list).filter(gm -> finalTags.length == 0 || J8Arrays.stream(finalTags).anyMatch(s -> s == gm.getImageTag())).collect(Collectors.toList());
    }

    public List<GameImage> getEntries() {
        // A new list, but the GameImage objects in it are the ones this collection holds.
        return new ArrayList<>(list);
    }

    public GameImage getGameImageByCaption(String str) {
        // str must not be null, since equalsIgnoreCase is called on it.
        return StreamSupport.stream(list).filter(i -> str.equalsIgnoreCase(i.getImageCaption())).findAny().orElse(null);
    }

    public GameImage getGameImageById(long image_id) {
        return StreamSupport.stream(list).filter(gm -> image_id == gm.getImageId()).findAny().orElse(null);
    }

    public GameImage createNewGameImageAndAdd(GameImageTag imageTag, IOUtils.MediaSubDirectory mediaSubDirectory, SubGameImageTag subTag) {
        return createNewGameImage(imageTag, mediaSubDirectory, subTag, true);
    }

    /**
     * The caption is generated before the image is added, so it avoids every caption already in
     * the list.
     */
    public GameImage createNewGameImage(GameImageTag imageTag, IOUtils.MediaSubDirectory mediaSubDirectory, SubGameImageTag subTag, boolean bAddToList) {
        GameImage gm = new GameImage();
        gm.setImageId(genImageId());
        gm.setImageTag(imageTag);
        gm.setGameId(getGameId());
        gm.setSubImageTag(subTag);
        setImageCaption(gm, mediaSubDirectory);

        if (bAddToList) {
            addGameImage(gm);
        }
        return gm;
    }

    public GameImage getGameImageByUrl(String sourceUri) {
        // Both sides are wrapped in GameImageUrl, so matching follows that class's equals rather
        // than raw string equality.
        GameImageUrl url_obj = new GameImageUrl(sourceUri);
        return StreamSupport.stream(list).filter(gimage -> {
            GameImageUrl url_obj_tmp = new GameImageUrl(gimage.getImageSourceUri());
            return url_obj.equals(url_obj_tmp);
        }).findAny().orElse(null);
    }

    public GameImage getGameImageByIndex(int i) {
        GameImage gm = null;
        if (i >= 0 && i < list.size() && list.size() > 0) {
            gm = list.get(i);
        }
        return gm;
    }

    public boolean removeGameImageByIndex(int i) {
        boolean bRemoved = false;
        if (i >= 0 && i < list.size() && list.size() > 0) {
            // Unlike adding, removal by index runs makeValid but does not re-sort.
            list.remove(i);
            makeValid();
            bRemoved = true;
        }
        return bRemoved;
    }

    @Override
    public String toString() {
        return "GameImages{" +
                "list=" + list +
                ", gameId=" + getGameId() +
                '}';
    }

    /**
     * Removes only the first image with that id, and validates only when something was removed.
     */
    public boolean removeGameImageById(long image_id) {
        boolean bRemoved = false;
        for(Iterator<GameImage> iter = list.iterator(); iter.hasNext();) {
            GameImage image = iter.next();
            if (image.getImageId() == image_id) {
                iter.remove();
                bRemoved = true;
                break;
            }
        }

        if (bRemoved) {
            makeValid();
        }
        return bRemoved;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor's read order.
        dest.writeTypedList(list);
        dest.writeLong(getGameId());
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GameImages gameImages = (GameImages) o;

        // Compares the derived game id, so a stored field and an id taken from an image can count
        // as equal.
        if (getGameId() != gameImages.getGameId()) return false;
        return list != null ? list.equals(gameImages.list) : gameImages.list == null;

    }

    @Override
    public int hashCode() {
        int result = list != null ? list.hashCode() : 0;
        result = 31 * result + (int) (getGameId() ^ (getGameId() >>> 32));
        return result;
    }
}
