/*
 * Lists each kind of field the add/edit game screen can show and ties it to a label string, a
 * component class and, through that class, a game table. Two switches map each constant to its
 * title resource and to its component class. The static valueOf(Class) maps the other way by
 * scanning the constants. ComponentManager stores constants by name in preferences, so the names
 * act as stored keys, while ComponentMap looks components up through getComponentClass.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.AliasesComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.BarcodeComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.BorrowedFromComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.DescriptionComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.DevelopersComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.DifficultyComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.FormatComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.FranchisesComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.GenresComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.HighscoreComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.LoanedToComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.LocationComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.NotesComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.PackagingLanguagesComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.PlatformComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.PlayersComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.ProductIDComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.ProgressNotesComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.PublishersComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.PurchaseComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.RatingBarComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.RegionComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.ReleaseDateComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.ScreenLanguagesComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.SizeComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.TagsComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.ThemesComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.TimePlayedComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.TimesCompletedComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.TitleGroupedComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Locale;

import java8.util.J8Arrays;

/**
 * Thirty constants, in the order that values() returns and valueOf(Class) scans. Display order
 * comes from the collection given to ComponentManager, not from this order. Renaming a constant
 * changes the names that ComponentManager stores and reads.
 */
public enum ComponentType {
    TITLE_GROUPED, PLATFORM, RELEASE_DATE, GENRES, THEMES, ALIASES, FORMAT, REGION, TAGS, PACKAGING_LANGS, SCREEN_LANGS, PLAYERS, PUBLISHERS, DEVELOPERS,
    FRANCHISES, DESCRIPTION, PRODUCT_ID, BARCODE, SIZE, RATING, PURCHASE, DIFFICULTY, NOTES, PROGRESS_NOTES, LOCATION, LOANED_TO, BORROWED_FROM, TIMES_COMPLETED,
    TIME_PLAYED, HIGH_SCORE;

    public int getTitleResId() {
        // Resource for the component's heading; getTitleUpperCase resolves it to text.
        switch (this) {
            case TITLE_GROUPED:
                return R.string.tv_title;
            case ALIASES:
                return R.string.tv_aliases;
            case RATING:
                return R.string.tv_rating;
            case PLATFORM:
                return R.string.tv_platform;
            case GENRES:
                return R.string.tv_genre;
            case THEMES:
                return R.string.tv_themes;
            case FORMAT:
                return R.string.tv_format;
            case REGION:
                return R.string.tv_regioncode;
            case TAGS:
                return R.string.tv_tags;
            case PACKAGING_LANGS:
                return R.string.tv_packaginglanguages;
            case SCREEN_LANGS:
                return R.string.tv_screenlanguages;
            case RELEASE_DATE:
                return R.string.tv_releasedatelbl;
            case PLAYERS:
                return R.string.tv_players;
            case PUBLISHERS:
                return R.string.tv_publisher;
            case DEVELOPERS:
                return R.string.tv_developer;
            case FRANCHISES:
                return R.string.tv_franchise;
            case DESCRIPTION:
                return R.string.tv_description;
            case PRODUCT_ID:
                return R.string.tv_product_id;
            case BARCODE:
                return R.string.tv_barcode;
            case SIZE:
                return R.string.tv_size;
            case PURCHASE:
                return R.string.tv_purchase;
            case DIFFICULTY:
                return R.string.tv_difficulty;
            case NOTES:
                return R.string.tv_notes;
            case PROGRESS_NOTES:
                return R.string.tv_progress_notes;
            case LOCATION:
                return R.string.tv_location;
            case LOANED_TO:
                return R.string.tv_loanedTo;
            case BORROWED_FROM:
                return R.string.tv_borrowedFrom;
            case TIMES_COMPLETED:
                return R.string.tv_timescompleted;
            case TIME_PLAYED:
                return R.string.tv_hoursplayed;
            case HIGH_SCORE:
                return R.string.tv_highscore;
        }

        // Reached only by a constant with no case above; each of the 30 current constants has one.
        throw new UnsupportedOperationException();
    }

    /**
     * An overload beside the built-in valueOf(String). It compares classes by identity, and each
     * constant maps to a different class, so at most one constant matches. Classes without a
     * constant give null, such as TitleComponent or EditionComponent, which ComponentMap finds
     * through the grouped title component.
     */
    public static ComponentType valueOf(final Class<? extends Component<? extends Game>> componentClass) {
        return J8Arrays
                .stream(values())
                .filter(e -> e.getComponentClass() == componentClass)
                .findAny()
                .orElse(null);

    }

    public Component<? extends Game> newComponentInstance() {
        // Hands the creation of the mapped class to Utils.createNewInstance.
        return Utils.createNewInstance(getComponentClass());
    }

    public Class<? extends Component<? extends Game>> getComponentClass() {
        // Must stay in step with getTitleResId, as both switches cover the same 30 constants. Each
        // constant needs its own class, which valueOf(Class) relies on to find a single match.
        switch (this) {
            case TITLE_GROUPED:
                return TitleGroupedComponent.class;
            case ALIASES:
                return AliasesComponent.class;
            case RATING:
                return RatingBarComponent.class;
            case PLATFORM:
                return PlatformComponent.class;
            case GENRES:
                return GenresComponent.class;
            case THEMES:
                return ThemesComponent.class;
            case FORMAT:
                return FormatComponent.class;
            case REGION:
                return RegionComponent.class;
            case TAGS:
                return TagsComponent.class;
            case PACKAGING_LANGS:
                return PackagingLanguagesComponent.class;
            case SCREEN_LANGS:
                return ScreenLanguagesComponent.class;
            case RELEASE_DATE:
                return ReleaseDateComponent.class;
            case PLAYERS:
                return PlayersComponent.class;
            case PUBLISHERS:
                return PublishersComponent.class;
            case DEVELOPERS:
                return DevelopersComponent.class;
            case FRANCHISES:
                return FranchisesComponent.class;
            case DESCRIPTION:
                return DescriptionComponent.class;
            case PRODUCT_ID:
                return ProductIDComponent.class;
            case BARCODE:
                return BarcodeComponent.class;
            case SIZE:
                return SizeComponent.class;
            case PURCHASE:
                return PurchaseComponent.class;
            case DIFFICULTY:
                return DifficultyComponent.class;
            case NOTES:
                return NotesComponent.class;
            case PROGRESS_NOTES:
                return ProgressNotesComponent.class;
            case LOCATION:
                return LocationComponent.class;
            case LOANED_TO:
                return LoanedToComponent.class;
            case BORROWED_FROM:
                return BorrowedFromComponent.class;
            case TIMES_COMPLETED:
                return TimesCompletedComponent.class;
            case TIME_PLAYED:
                return TimePlayedComponent.class;
            case HIGH_SCORE:
                return HighscoreComponent.class;
        }

        // Reached only by a constant with no case above; each current constant has one.
        throw new UnsupportedOperationException();
    }

    public ITableBase3 getGameTable() {
        // Derived from the component class through Component.getGameTable. ComponentManager puts
        // this value into each visibility key, so components whose classes report different tables
        // store visibility under different keys.
        return Component.getGameTable(getComponentClass());
    }

    public boolean isCompatWith(ITableBase3 table) {
        // Compatible when the component's table is the very object passed in, or when
        // Utils.contains finds it among that table's relations. When the two differ, table must be
        // non-null, since getRelations is called on it.
        ITableBase3 gameTable = getGameTable();
        return gameTable == table || Utils.contains(gameTable, table.getRelations());
    }

    private Context getContext() {
        // Uses the application instance, so labels resolve without an Activity.
        return VGCTApplication.getInstance();
    }

    public String getTitleUpperCase() {
        // Locale.US keeps upper-casing independent of the device locale; a Turkish locale, for
        // example, would turn "i" into a dotted capital I.
        return getContext().getString(getTitleResId()).toUpperCase(Locale.US);
    }

    @Override
    public String toString() {
        // Returns the plain constant name. ComponentManager joins these names into the saved order
        // string, matches them when reading that string back, and formats them into visibility
        // keys, so this must keep returning the name.
        return super.toString();
    }
}
