/*
 * Base for one filter section: it holds a title resource, a preference key, the hosting activity,
 * the class of its data type and a change listener. onCreateView inflates the subclass layout,
 * hands the root to initViews and keeps it, so isViewCreated stays true until destroyView clears
 * the root and listener and lets the subclass drop its own view references. onChanged forwards to
 * the listener only while one is set. Typed data comes in through onPresetData and goes out
 * through getData.
 */
package com.elrilin.vgcollectiontracker.library.assist.filter.component.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Locale;

public abstract class FilterComponent<T> {

    private int titleResId = 0;

    private String prefKey;

    private Class<T> paramterClass;

    private BaseActivity activity;

    private View root;

    private ComponentChangeListener componentChangeListener;

    public ComponentChangeListener getComponentChangeListener() {
        return componentChangeListener;
    }

    public void setComponentChangeListener(ComponentChangeListener componentChangeListener) {
        this.componentChangeListener = componentChangeListener;
    }

    public void onChanged() {
        if (componentChangeListener != null) {
            componentChangeListener.onChanged(this);
        }
    }

    /**
     * The listener is cleared with the root, so no onChanged call reaches it after the view is
     * destroyed.
     */
    public final void destroyView() {
        root = null;
        componentChangeListener = null;
        destroyViewImpl();
    }

    protected abstract void destroyViewImpl();

    /**
     * findParamterClass is overridable and runs here, before any subclass field initializers, so
     * an override must not rely on subclass fields; SingleChoiceFilterComponent makes it a no-op
     * and sets the class after super returns.
     */
    public FilterComponent(int titleResId) {
        this.titleResId = titleResId;
        this.findParamterClass();
    }

    protected void findParamterClass() {
        this.setParamterClass(Utils.getParameterClass(this.getClass()));
    }

    protected void setParamterClass(Class<T> paramterClass) {
        this.paramterClass = paramterClass;
    }

    public String getPrefKey() {
        return prefKey;
    }

    public void setPrefKey(String prefKey) {
        this.prefKey = prefKey;
    }

    public boolean isViewCreated() {
        return root != null;
    }

    public View getRoot() {
        return root;
    }

    public Class<T> getParamterClass() {
        return paramterClass;
    }

    public String getTitle(boolean uppercase) {
        String s = VGCTApplication.getInstance().getString(titleResId);
        // Locale.US keeps the uppercase form independent of the device locale, whose case rules
        // can map letters such as i differently.
        return uppercase ? s.toUpperCase(Locale.US) : s;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return this.getActivity();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(this.getLayoutResId(), container, false);
        this.initViews(root, savedInstanceState);
        return root;
    }

    protected abstract void initViews(View root, Bundle savedInstanceState);

    public abstract void onPresetData(@Nullable T data);

    protected abstract int getLayoutResId();

    @Nullable
    public abstract T getData();

    public interface ComponentChangeListener {
        void onChanged(FilterComponent component);
    }

}
