/*
 * Models one game entry in a collection and serves as the abstract base for concrete game kinds.
 * It keeps scalar details, single linked objects (platform, format, region code) and arrays of
 * linked objects (genres, developers, tags and so on), and exposes chained setters that return the
 * game. The getToString family turns a linked-object array into one sorted, comma-joined string,
 * picking the array by association table. Parcelling writes and reads fields in one fixed order
 * shared by writeToParcel and Game(Parcel). equals, areArraysEqual and hashCode compare item
 * arrays regardless of order while leaving the created and modified dates out.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.HumanReadableSize;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.MyLinkedList;
import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.EditionHelper;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.OrderByHelper;
import com.elrilin.vgcollectiontracker.library.database.RegionCodeDAO;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase2;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public abstract class Game extends SpecialItem implements Parcelable {

    /**
     * Used both to join aliases for display and, in setAliases(String), as the split pattern,
     * where String.split reads it as a regular expression.
     */
    public static final String ALIASES_SEPARATOR = ", ";

    protected String dateCreated;
    protected String dateModified;

    protected BaseObject platform;
    protected BaseObject regionCode;
    protected BaseObject format;
    protected BaseObject[] themes;
    protected BaseObject[] genres;
    protected String[] aliases;
    protected BaseObject[] publishers;
    protected BaseObject[] developers;
    protected BaseObject[] franchises;
    protected BaseObject[] screenLanguages;
    protected BaseObject[] packagingLanguages;
    protected int players;
    protected Tag[] tags;
    protected String description;
    protected String edition;
    protected GameImages gameimages = new GameImages();
    protected String notes;
    protected long size;
    protected String releaseDate;
    protected String barcode;
    protected String productId;

    /**
     * Starting with an empty name keeps getName from returning null on a fresh game.
     */
    protected Game() {
        setName("");
    }

    @Override
    public abstract boolean isEmpty();

    @Override
    public BaseObject setName(String name) {
        // Maps null to "", so the name stays non-null no matter which caller or constructor sets
        // it.
        if (name == null) {
            name = "";
        }
        return super.setName(name);
    }

    @Override
    public BaseObject setId(long id) {
        super.setId(id);
        // Pushes the new id into the image set so images stay tied to the right game after an id
        // change.
        gameimages.setGameId(id);
        return this;
    }

    public Game setEditionHelper(EditionHelper editionHelper) {

        // The title and edition are applied only together, and only when the helper has a title;
        // an empty title leaves both the name and the edition untouched, even if the helper holds
        // an edition.
        if (!Utils.isEmpty(editionHelper.getTitle())) {
            setGameTitle(editionHelper.getTitle());
            setEdition(editionHelper.getEdition());
        }

        return this;
    }

    public Game setGameTitle(String gameTitle) {
        return (Game) setName(gameTitle);
    }

    public SmallGameDetail createSmallGameDetail() {
        return createSmallGameDetail(null);
    }

    /**
     * getPlatform never returns null because it creates an empty platform on demand, so this works
     * even before a platform was set; the icon may be null.
     */
    public SmallGameDetail createSmallGameDetail(GameImage icon) {
        return new SmallGameDetail(getName(), getPlatform().getName(), edition, icon);
    }

    public Game setTags(Tag[] tags) {
        this.tags = tags;

        return this;
    }

    public Game setNotes(String notes) {

        this.notes = notes;

        return this;
    }

    @NonNull
    public GameImages getGameimages() {
        return gameimages;
    }

    public Game setGameimages(GameImages gameimages) {

        // A null argument is ignored, keeping the current non-null set; an accepted set is
        // re-tagged with this game's id.
        if (gameimages != null) {
            this.gameimages = gameimages;

            this.gameimages.setGameId(getId());
        }

        return this;
    }

    public String getMainCoverFullImagePath() {
        // Returns null when the image set has no main cover, rather than failing.
        GameImage coverImage = getGameimages().getMainCover();
        return coverImage != null ? coverImage.getFullImagePath() : null;
    }

    public Game setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;

        return this;
    }

    public Game setDateModified(String dateModified) {
        this.dateModified = dateModified;

        return this;
    }

    public String getGameTitle() {
        return getName();
    }

    /**
     * Adds the edition in parentheses, e.g. "Halo" with "Legendary" gives "Halo (Legendary)"; when
     * Utils.isEmpty judges the edition empty the bare title is returned.
     */
    public static String formatTitle(String gameTitle, String edition) {
        return Utils.isEmpty(edition) ? gameTitle : gameTitle + " (" + edition + ")";
    }

    public String getGameTitleWithEdition() {
        return formatTitle(getName(), getEdition());
    }

    /**
     * Lazily creates an empty object, so callers always get a target to read from or to copy into
     * with setPlatform.
     */
    public BaseObject getPlatform() {
        if (platform == null)
            platform = new BaseObject();

        return platform;
    }

    public BaseObject getRegionCode() {
        if (regionCode == null)
            regionCode = new BaseObject();

        return regionCode;
    }

    /**
     * A null region code leaves the current one unchanged; otherwise the entry is looked up
     * through RegionCodeDAO by the region code's id and handed to the overload that takes the
     * result.
     */
    public Game setRegionCode(RegionCode regionCode) {
        if (regionCode == null) {
            return this;
        }

        return setRegionCode(new RegionCodeDAO().fetchEntryUsingSupportedIdMin(regionCode.getId()));
    }

    public Game setRegionCode(BaseObject regionCode) {
        // A SupportedRegionCode is first unwrapped to its region code enum and rerouted through
        // the other overload; any other object is copied into the held region code object, so the
        // field keeps its identity.
        if (regionCode instanceof SupportedRegionCode) {
            return setRegionCode(((SupportedRegionCode) regionCode).getRegionCodeEnum());
        }
        getRegionCode().copyOf(regionCode);

        return this;
    }

    public BaseObject getFormat() {
        if (format == null)
            format = new BaseObject();

        return format;
    }

    public BaseObject[] getGenres() {
        return genres;
    }

    public Game setGenres(BaseObject[] genres) {
        this.genres = genres;

        return this;
    }

    public String getScreenLangsToString() {
        return getToString(AssociationTable.GAME_SCREEN_LANGUAGE_TABLE, true);
    }

    public String getPackagingLangsToString() {
        return getToString(AssociationTable.GAME_PACKAGING_LANGUAGE_TABLE, true);
    }

    public String getGenresToString() {
        return getToString(AssociationTable.GAME_GENRE_TABLE, true);
    }

    /**
     * Joins the names of the objects linked through the given association table.
     * Returns null if the table is not supported or the objects are empty.
     */
    public String getToString(AssociationTable associationTable, boolean sortNames) {
        // The switch picks which array to join; tags is a Tag array yet fits here because Tag is a
        // BaseObject. The table's extra table then sets the sort order for the names.
        final BaseObject[] objs;

        switch (associationTable) {
            case GAME_FRANCHISE_TABLE:
                objs = franchises;
                break;
            case GAME_DEVELOPER_TABLE:
                objs = developers;
                break;
            case GAME_GENRE_TABLE:
                objs = genres;
                break;
            case GAME_PUBLISHER_TABLE:
                objs = publishers;
                break;
            case GAME_PACKAGING_LANGUAGE_TABLE:
                objs = packagingLanguages;
                break;
            case GAME_SCREEN_LANGUAGE_TABLE:
                objs = screenLanguages;
                break;
            case GAME_THEME_TABLE:
                objs = themes;
                break;
            case GAME_TAG_TABLE:
                objs = tags;
                break;
            default:
                return null;
        }

        // Null entries are skipped, e.g. genres [Action, null, RPG] give the names Action and RPG,
        // sorted by OrderByHelper and joined as "Action, RPG"; an array of only nulls gives an
        // empty string.
        String[] strings = vgctObjArrayToStringArray(objs, associationTable.getExtraTable(), sortNames);
        if (strings != null) {
            return TextUtils.join(", ", strings);
        } else {
            return null;
        }
    }

    public BaseObject[] getDevelopers() {
        return developers;
    }

    public Game setDevelopers(BaseObject[] developers) {
        this.developers = developers;

        return this;
    }

    public String getDevelopersToString() {
        return getToString(AssociationTable.GAME_DEVELOPER_TABLE, true);
    }

    public BaseObject[] getPublishers() {
        return publishers;
    }

    public Game setPublishers(BaseObject[] publishers) {
        this.publishers = publishers;

        return this;
    }

    public String getThemesToString() {
        return getToString(AssociationTable.GAME_THEME_TABLE, true);
    }

    public String getFranchisesToString() {
        return getToString(AssociationTable.GAME_FRANCHISE_TABLE, true);
    }

    public String getPublishersToString() {
        return getToString(AssociationTable.GAME_PUBLISHER_TABLE, true);
    }

    public Tag[] getTags() {
        return tags;
    }

    /**
     * Copies each non-null item's name into a new array and, if asked, sorts it in place with an
     * OrderByHelper built for the given table; returns null when Utils.isEmpty judges the input
     * empty.
     */
    public static String[] vgctObjArrayToStringArray(BaseObject[] vgctObjs, Table table, boolean sort) {
        if (!Utils.isEmpty(vgctObjs)) {
            final List<String> stringList = new ArrayList<>(vgctObjs.length);

            for (BaseObject vgctObj : vgctObjs) {
                if (vgctObj == null) {
                    continue;
                }

                stringList.add(vgctObj.getName());
            }

            String[] array = stringList.toArray(new String[stringList.size()]);
            if (sort) {
                new OrderByHelper(table).sort(array);
            }

            return array;
        }

        return null;
    }

    public String getTagsToString() {
        return getToString(AssociationTable.GAME_TAG_TABLE, true);
    }

    public String getNotes() {

        return notes;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateModified() {

        return dateModified;
    }

    public Game setReleaseDate(String releaseYear) {
        this.releaseDate = releaseYear;

        return this;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public MyDate getReleaseDateObject(DateValidator dateValidator) {
        // Parses the stored release date string with the fixed pattern yyyy-MM-dd; what is
        // returned for a string that does not match is up to the validator.
        return dateValidator.getDate(releaseDate, "yyyy-MM-dd");
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled content carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of Game(Parcel); add new fields at the end of
        // both, after themes, and in the same position. size is written last.
        super.writeToParcel(dest, flags);

        dest.writeTypedArray(franchises, flags);
        dest.writeTypedArray(genres, flags);
        dest.writeTypedArray(tags, flags);

        dest.writeParcelable(platform, flags);
        dest.writeParcelable(format, flags);
        dest.writeParcelable(regionCode, flags);

        // Players, notes and dates go through their getters, while Game(Parcel) reads them back
        // through the matching setters.
        dest.writeInt(getPlayers());

        dest.writeString(getNotes());

        dest.writeParcelable(gameimages, flags);

        dest.writeString(getDateCreated());
        dest.writeString(getDateModified());

        dest.writeString(getDescription());
        dest.writeTypedArray(publishers, flags);
        dest.writeTypedArray(developers, flags);
        dest.writeString(edition);
        dest.writeString(releaseDate);
        dest.writeStringArray(aliases);
        dest.writeString(barcode);
        dest.writeString(productId);
        dest.writeTypedArray(screenLanguages, flags);
        dest.writeTypedArray(packagingLanguages, flags);
        dest.writeTypedArray(themes, flags);
        dest.writeLong(size);
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them: franchises, genres, tags,
     * platform, format, regionCode, players, notes, images, dates, description, publishers,
     * developers, edition, releaseDate, aliases, barcode, productId, screen and packaging
     * languages, themes, size. Any reorder on one side shifts every later read.
     */
    protected Game(Parcel in) {
        super(in);
        // Object arrays are rebuilt with each type's CREATOR, so tags must be read with
        // Tag.CREATOR to come back as Tag items.
        this.franchises = in.createTypedArray(BaseObject.CREATOR);
        this.genres = in.createTypedArray(BaseObject.CREATOR);
        this.tags = in.createTypedArray(Tag.CREATOR);
        // Single objects are read with BaseObject's class loader, and a null written by
        // writeToParcel comes back as null; the lazy getters then recreate an empty object on
        // first use.
        this.platform = in.readParcelable(BaseObject.class.getClassLoader());
        this.format = in.readParcelable(BaseObject.class.getClassLoader());
        this.regionCode = in.readParcelable(BaseObject.class.getClassLoader());
        setPlayers(in.readInt());
        setNotes(in.readString());
        this.gameimages = in.readParcelable(GameImages.class.getClassLoader());
        setDateCreated(in.readString());
        setDateModified(in.readString());
        setDescription(in.readString());
        this.publishers = in.createTypedArray(BaseObject.CREATOR);
        this.developers = in.createTypedArray(BaseObject.CREATOR);
        this.edition = in.readString();
        this.releaseDate = in.readString();
        this.aliases = in.createStringArray();
        this.barcode = in.readString();
        this.productId = in.readString();
        this.screenLanguages = in.createTypedArray(BaseObject.CREATOR);
        this.packagingLanguages = in.createTypedArray(BaseObject.CREATOR);
        this.themes = in.createTypedArray(BaseObject.CREATOR);
        this.size = in.readLong();
    }

    /**
     * <i>
     * WARNING! When an object is created using this constructor, {@link #dateCreated}
     * and {@link #dateModified} will be <b>null!</b>
     * </i>
     */
    protected Game(Game g) {
        // The linked objects, arrays and image set are shared with the source game, not
        // duplicated, so copying into this game's platform, format or region code through their
        // setters also changes the source; setId is not called, so the id is not taken over.
        setName(g.getName());
        platform = g.platform;
        regionCode = g.regionCode;
        format = g.format;
        // Going through setAliases trims each alias in place, and since the array is shared, the
        // source game's aliases are trimmed as well.
        setAliases(g.getAliases());
        genres = g.genres;
        publishers = g.publishers;
        franchises = g.franchises;
        developers = g.developers;
        description = g.description;
        notes = g.notes;
        players = g.players;
        gameimages = g.gameimages;
        edition = g.edition;
        tags = g.tags;
        releaseDate = g.releaseDate;
        barcode = g.barcode;
        productId = g.productId;
        screenLanguages = g.screenLanguages;
        packagingLanguages = g.packagingLanguages;
        themes = g.themes;
        size = g.size;
    }

    public GameTable getGameTable() {
        // Returns null in this class, so getVGCTObjs then stores the game under a null key, which
        // HashMap accepts.
        return null;
    }

    public String getBarcode() {

        return barcode;
    }

    public Game setBarcode(String barcode) {

        this.barcode = barcode;
        return this;
    }

    public String getProductID() {
        return productId;
    }

    public Game setProductID(String productId) {
        this.productId = productId;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Game setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getPlayers() {
        return players;
    }

    public Game setPlayers(int players) {
        this.players = players;
        return this;
    }

    public String getEdition() {
        return edition;
    }

    public Game setEdition(String edition) {
        this.edition = edition;
        return this;
    }

    /**
     * Compares fields one by one and ignores dateCreated and dateModified, and so does hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing exact classes means two different concrete game subclasses are never equal,
        // even with identical fields.
        if (obj == null || getClass() != obj.getClass()) return false;

        Game otherGame = (Game) obj;

        if (getName() == null) {
            if (otherGame.getName() != null) return false;
        } else if (!getName().equals(otherGame.getName())) {
            return false;
        }

        // Linked-object arrays are compared regardless of order, while aliases further down use
        // Arrays.equals and so must match in order.
        if (!areArraysEqual(developers, otherGame.developers)) {
            return false;
        }

        if (edition == null) {
            if (otherGame.edition != null) return false;
        } else if (!edition.equals(otherGame.edition)) {
            return false;
        }

        if (format == null) {
            if (otherGame.format != null) return false;
        } else if (!format.equals(otherGame.format)) {
            return false;
        }

        if (!areArraysEqual(genres, otherGame.genres)) return false;

        if (gameimages == null) {
            if (otherGame.gameimages != null) return false;
        } else if (!gameimages.equals(otherGame.gameimages)) {
            return false;
        }

        if (notes == null) {
            if (otherGame.notes != null) return false;
        } else if (!notes.equals(otherGame.notes)) {
            return false;
        }

        if (platform == null) {
            if (otherGame.platform != null) return false;
        } else if (!platform.equals(otherGame.platform)) {
            return false;
        }

        // Primitive fields are compared directly; size is a long, so no boxing is involved.
        if (players != otherGame.players) return false;
        if (size != otherGame.size) return false;

        if (!areArraysEqual(franchises, otherGame.franchises)) return false;
        if (!areArraysEqual(publishers, otherGame.publishers)) return false;

        if (regionCode == null) {
            if (otherGame.regionCode != null) return false;
        } else if (!regionCode.equals(otherGame.regionCode)) {
            return false;
        }

        if (!areArraysEqual(tags, otherGame.tags)) return false;
        if (!areArraysEqual(screenLanguages, otherGame.screenLanguages)) return false;
        if (!areArraysEqual(packagingLanguages, otherGame.packagingLanguages)) return false;
        if (!areArraysEqual(themes, otherGame.themes)) return false;

        if (releaseDate == null) {
            if (otherGame.releaseDate != null) {
                return false;
            }
        } else if (!releaseDate.equals(otherGame.releaseDate)) {
            return false;
        }

        if (!Arrays.equals(aliases, otherGame.aliases)) {
            return false;
        }

        if (barcode == null) {
            if (otherGame.barcode != null) {
                return false;
            }
        } else if (!barcode.equals(otherGame.barcode)) {
            return false;
        }

        if (productId == null) {
            if (otherGame.productId != null) {
                return false;
            }
        } else if (!productId.equals(otherGame.productId)) {
            return false;
        }

        if (description == null) {
            if (otherGame.description != null) {
                return false;
            }
        } else if (!description.equals(otherGame.description)) {
            return false;
        }

        return true;
    }

    /**
     * Checks if two arrays are equal (including their items), regardless
     * of the order of the items.
     * </p>
     * It takes up to n² operations to test two arrays for equality.
     */
    protected static <T extends BaseObject> boolean areArraysEqual(T[] a1, T[] a2) {
        // Identical references, including both null, are equal; exactly one null, or a length
        // mismatch, is unequal before any item is looked at.
        if (a1 == a2)
            return true;
        if (a1 == null)
            return false;
        if (a2 == null)
            return false;

        if (a1.length != a2.length) {
            return false;
        }

        boolean simpleEqual = true;

        // Fast path: when the items already match index by index, no list is built at all.
        for (int i = 0; i < a1.length; i++) {
            BaseObject baseObject1 = a1[i];
            BaseObject baseObject2 = a2[i];

            if (baseObject1 == null ? baseObject2 != null : !baseObject1.equals(baseObject2)) {
                simpleEqual = false;
                break;
            }
        }

        if (simpleEqual) {
            return true;
        }

        // Fallback for reordered arrays: each item of a1 must be found somewhere in a2, e.g. [A,
        // B] against [B, A] fails the fast path at index 0, then finds A and B in a2 and returns
        // true.
        List<T> linkedList2 = new MyLinkedList<>(a1);
        for (Iterator<T> it = linkedList2.iterator(); it.hasNext(); ) {
            BaseObject baseObject1 = it.next();
            boolean found = false;
            for (BaseObject baseObject2 : a2) {
                if (baseObject1 == null ? baseObject2 == null : baseObject1.equals(baseObject2)) {
                    found = true;
                    it.remove();
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }

        return true;
    }

    /**
     * @return the platform, format, region code and the game itself, keyed by their table.
     */
    public HashMap<ITableBase2, BaseObject> getVGCTObjs() {
        // The three lazy getters ensure the platform, format and region code values are never
        // null, even when those fields were never set.
        HashMap<ITableBase2, BaseObject> objs = new HashMap<>();
        objs.put(Table.PLATFORMS, getPlatform());
        objs.put(Table.FORMATS, getFormat());
        objs.put(Table.REGION_CODES, getRegionCode());
        objs.put(getGameTable(), this);

        return objs;
    }

    public BaseObject[] getFranchises() {
        return franchises;
    }

    public void setFranchises(BaseObject[] franchises) {
        this.franchises = franchises;
    }

    public String[] getAliases() {
        return aliases;
    }

    /**
     * @return a string containing the aliases separated by {@link #ALIASES_SEPARATOR}.
     */
    public String getAliasesToString() {
        return getAliasesToString(ALIASES_SEPARATOR);
    }

    public String getAliasesToString(CharSequence delimiter) {
        // No aliases gives null rather than an empty string; ["Foo", "Bar"] gives "Foo, Bar" with
        // the default separator.
        if (aliases == null) return null;

        return TextUtils.join(delimiter, aliases);
    }

    public void setAliases(String aliases) {
        setAliases(aliases, ALIASES_SEPARATOR);
    }

    public void setAliases(String aliases, String separator) {
        // An empty input returns early and keeps any existing aliases instead of clearing them.
        if (Utils.isEmpty(aliases)) return;

        // Split pieces are trimmed by the array overload, e.g. "Foo,  Bar" split on ", " gives
        // "Foo" and " Bar", stored as "Foo" and "Bar".
        setAliases(aliases.split(separator));
    }

    public void setAliases(String[] aliases) {
        // The given array itself is stored and trimmed in place, so the caller's array changes
        // too.
        this.aliases = aliases;

        if (aliases != null) {
            for (int i = 0; i < aliases.length; i++) {
                String alias = aliases[i];
                aliases[i] = alias.trim();
            }
        }
    }

    public String getSizeToStringShort() {
        // A size of zero shows as an empty string instead of being formatted by HumanReadableSize.
        if (size == 0) {
            return "";
        }

        return new HumanReadableSize(size).toString();
    }

    public long getSize() {
        return size;
    }

    public Game setSize(long size) {
        this.size = size;

        return this;
    }

    public BaseObject[] getPackagingLanguages() {
        return packagingLanguages;
    }

    public void setPackagingLanguages(BaseObject[] packagingLanguages) {
        this.packagingLanguages = packagingLanguages;
    }

    public BaseObject[] getScreenLanguages() {
        return screenLanguages;
    }

    public void setScreenLanguages(BaseObject[] screenLanguages) {
        this.screenLanguages = screenLanguages;
    }

    public void setPlatform(BaseObject platform) {
        // Copies into the existing platform object rather than replacing the reference, so a game
        // made by the copy constructor shares this change with its source.
        getPlatform().copyOf(platform);
    }

    public void setFormat(BaseObject format) {
        // Like setPlatform, this copies into the format object held by the game rather than
        // storing the argument.
        getFormat().copyOf(format);
    }

    /**
     * Hashes only what equals compares: the name instead of super.hashCode(), no dates, and the
     * item arrays regardless of order.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the name instead of super.hashCode(); each following field is folded in as
        // 31 times the running result plus the field hash, with 0 for null.
        int result = (getName() == null) ? 0 : getName().hashCode();
        result = prime * result + Arrays.hashCode(aliases);
        result = prime * result + ((barcode == null) ? 0 : barcode.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        result = prime * result + hashIgnoringOrder(developers);
        result = prime * result + ((edition == null) ? 0 : edition.hashCode());
        result = prime * result + ((format == null) ? 0 : format.hashCode());
        result = prime * result + hashIgnoringOrder(franchises);
        result = prime * result + hashIgnoringOrder(genres);
        result = prime * result + ((gameimages == null) ? 0 : gameimages.hashCode());
        result = prime * result + ((notes == null) ? 0 : notes.hashCode());
        result = prime * result + hashIgnoringOrder(packagingLanguages);
        result = prime * result + ((platform == null) ? 0 : platform.hashCode());
        result = prime * result + players;
        result = prime * result + ((productId == null) ? 0 : productId.hashCode());
        result = prime * result + hashIgnoringOrder(publishers);
        result = prime * result + ((regionCode == null) ? 0 : regionCode.hashCode());
        result = prime * result + ((releaseDate == null) ? 0 : releaseDate.hashCode());
        result = prime * result + hashIgnoringOrder(screenLanguages);
        // Folds the long into an int, e.g. size 2^32 + 5 gives (2^32 + 5) ^ 1 = 2^32 + 4, which
        // the cast turns into 4.
        result = prime * result + (int) (size ^ (size >>> 32));
        result = prime * result + hashIgnoringOrder(tags);
        result = prime * result + hashIgnoringOrder(themes);
        return result;
    }

    /**
     * Each distinct item counts once, so arrays that areArraysEqual finds equal hash alike.
     */
    private static int hashIgnoringOrder(BaseObject[] items) {
        // A HashSet's hash sums its items' hashes, so item order does not matter, e.g. [A, B] and
        // [B, A] hash the same.
        return items == null ? 0 : new HashSet<>(Arrays.asList(items)).hashCode();
    }

    public BaseObject[] getThemes() {
        return themes;
    }

    public void setThemes(BaseObject[] themes) {
        this.themes = themes;
    }
}
