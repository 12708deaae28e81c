/*
 * Shows the selected game platform in a clearable spinner-style text view and holds that selection
 * as a Platform loaded from the platforms table. Each change goes through setCache, either by id
 * or by name. Both reload from the DAO, refresh the label and notify the selection listener with
 * the result, which may be null. Only the id path rejects platforms that fail a configured
 * Prerequisite. Tapping the view is forwarded to a click listener, and the selected id plus the
 * prerequisite list are kept in the instance-state Bundle.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.ArrayList;
import java.util.Arrays;

import java8.util.stream.StreamSupport;

public class PlatformSpinnerView extends ClearableSpinnerTextView {

    /**
     * Each constant requires the platform to have a positive id on the matching external service.
     */
    public enum Prerequisite {
        THEGAMESDB, GIANTBOMB, AMAZON;

        public boolean check(Platform platform) {
            switch (this) {
                case THEGAMESDB:
                    return platform.getTheGamesDBPlatform().getId() > 0;
                case GIANTBOMB:
                    return platform.getGiantBombPlatform().getId() > 0;
                case AMAZON:
                    return platform.getAmazonPlatform().getId() > 0;
            }
            return true;
        }
    }

    public interface OnPlatformSpinnerItemSelectedListener {
        void onPlatformSpinnerItemSelected(@Nullable Platform item);
    }

    public interface OnPlatformSpinnerCickListener {
        void onPlatformSpinnerCick(PlatformSpinnerView view);
    }

    private OnPlatformSpinnerItemSelectedListener onPlatformSpinnerItemSelectedListener;

    private OnPlatformSpinnerCickListener onPlatformSpinnerCickListener;

    private BaseDAO<Platform> dao;

    /**
     * Holds the selected platform, or null when nothing is chosen or the fetched platform failed a
     * prerequisite. Both getValue and the clear button read it.
     */
    private Platform cache;

    static final String KEY_ID = "plat_id";

    static final String KEY_FILTER = "plat_FILTER";

    /**
     * Null means no filtering; setPrerequisites replaces the whole list.
     */
    private ArrayList<Prerequisite> prerequisites;

    public PlatformSpinnerView(final Context context) {
        this(context, null);
    }

    public PlatformSpinnerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        dao = DAOFactory.createDAO(Table.PLATFORMS);

        // defaultValue may already hold the hint attribute read by the SpinnerTextView
        // constructor, so Select is only the fallback.
        if (defaultValue == null) {
            setDefaultValue("Select");
        }
        // Disabled because the label derives from cache, which this class saves itself by id.
        setSaveValueEnabled(false);
        setListener(new ClearableSpinnerTextViewListener() {

            @Override
            public void onShowView(final ClearableSpinnerTextView view) {
                if (onPlatformSpinnerCickListener != null) {
                    onPlatformSpinnerCickListener.onPlatformSpinnerCick(PlatformSpinnerView.this);
                }
            }
        });
    }

    /**
     * Loads the full platform by id, then drops it to null if any prerequisite check fails. The
     * listener therefore sees null rather than a disallowed platform.
     */
    private void setCache(final long id) {
        cache = dao.fetchEntryComplete(id);
        if (prerequisites != null && cache != null && StreamSupport.stream(prerequisites).anyMatch(prerequisite -> !prerequisite.check(cache))) {
            cache = null;
        }
        onCacheChanged();
    }

    @Override
    public void onDrawableButtonClick(final TextView view) {
        // A null literal can only match the String overload, so clearing goes through the name
        // path with a null name.
        setCache(null);
    }

    /**
     * Unlike the id path, this applies no prerequisite check to the fetched platform.
     */
    private void setCache(final String name) {
        cache = dao.fetchEntryComplete(name);
        onCacheChanged();
    }

    /**
     * The text is refreshed before the listener fires, so the view already shows the new selection
     * when the listener runs.
     */
    private void onCacheChanged() {
        invalidateTextView();
        if (onPlatformSpinnerItemSelectedListener != null) {
            onPlatformSpinnerItemSelectedListener.onPlatformSpinnerItemSelected(cache);
        }
    }

    private Platform getCache() {
        return cache;
    }

    /**
     * Ignored so the base class cannot overwrite the label. Selection changes go through
     * setSelectedId, setSelectedItem or setSelectedName.
     */
    @Override
    public void setValue(final String value) {
        /*
         * do nothing
         */
    }

    /**
     * SpinnerTextView.invalidateTextView calls this, so the label shows the platform name, or the
     * base value when nothing is selected.
     */
    @Override
    public String getValue() {
        return getCache() != null ? getCache().getName() : super.getValue();
    }

    public OnPlatformSpinnerCickListener getOnPlatformSpinnerCickListener() {
        return onPlatformSpinnerCickListener;
    }

    public void setOnPlatformSpinnerCickListener(final OnPlatformSpinnerCickListener onPlatformSpinnerCickListener) {
        this.onPlatformSpinnerCickListener = onPlatformSpinnerCickListener;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The cast expects the superclass state to be a Bundle, which SpinnerTextView returns. The
        // id is stored only when a platform is selected.
        Bundle bundle = (Bundle) super.onSaveInstanceState();
        if (cache != null) {
            bundle.putLong(KEY_ID, cache.getId());
        }
        bundle.putSerializable(KEY_FILTER, getPrerequisites());
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            //noinspection unchecked
            prerequisites = (ArrayList<Prerequisite>) bundle.getSerializable(KEY_FILTER);

            setCache(bundle.getLong(KEY_ID));
        }
        // The whole Bundle is passed on, because the superclass reads its own keys from the same
        // Bundle.
        super.onRestoreInstanceState(state);
    }

    public Platform getSelectedItem() {
        return getCache();
    }

    public String getSelectedName() {
        Platform platform = getSelectedItem();
        return platform == null ? null : platform.getName();
    }

    public long getSelectedItemId() {
        Platform platform = getSelectedItem();
        return platform == null ? 0 : platform.getId();
    }

    public void setSelectedId(long id) {
        setCache(id);
    }

    /**
     * A non-null platform is reloaded by id, so prerequisites apply and the stored object is the
     * DAO copy, not the argument.
     */
    public void setSelectedItem(final Platform platform) {
        if (platform == null) {
            setCache((String) null);
        } else {
            setCache(platform.getId());
        }
    }

    public void reset() {
        setSelectedName(null);
    }

    public void setSelectedName(final String name) {
        setCache(name);
    }

    public BaseActivity getActivity() {
        return (BaseActivity) getContext();
    }

    @Override
    public boolean shouldShowDrawableButton(final TextView view) {
        return cache != null;
    }

    /**
     * Gets prerequisites.
     *
     * @return Value of prerequisites.
     */
    public ArrayList<Prerequisite> getPrerequisites() {
        return prerequisites;
    }

    /**
     * Sets prerequisites.
     *
     * @param prerequisites New value of prerequisites.
     */
    public void setPrerequisites(Prerequisite... prerequisites) {
        this.prerequisites = new ArrayList<>(Arrays.asList(prerequisites));
    }

    public OnPlatformSpinnerItemSelectedListener getOnPlatformSpinnerItemSelectedListener() {
        return onPlatformSpinnerItemSelectedListener;
    }

    public void setOnPlatformSpinnerItemSelectedListener(OnPlatformSpinnerItemSelectedListener onPlatformSpinnerItemSelectedListener) {
        this.onPlatformSpinnerItemSelectedListener = onPlatformSpinnerItemSelectedListener;
    }
}
