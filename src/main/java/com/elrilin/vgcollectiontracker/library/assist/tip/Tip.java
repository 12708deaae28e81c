/*
 * Base for a one-off hint shown as a dialog. It carries a message string resource, a numeric id
 * and the activity class it targets, and subclasses decide through shouldShow whether it may
 * appear. show opens a TipDialogFragment and stamps the one static TimeOut, built with one minute,
 * that every Tip shares. Equality and hashing use only the id and the exact runtime class.
 */
package com.elrilin.vgcollectiontracker.library.assist.tip;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.TimeOut;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.fragments.TipDialogFragment;

import java.util.concurrent.TimeUnit;

public abstract class Tip {
    public static final String TAG = "Tip";
    protected static final TimeOut timeOut = new TimeOut(1L, TimeUnit.MINUTES);

    int msgResId;
    long id;
    Class<?> context;

    /**
     * @param context  {@code MainActivity} or {@code ViewGameActivity}
     */
    public Tip(int msgResId, long id, Class<?> context) {
        this.msgResId = msgResId;
        this.id = id;
        this.context = context;
    }

    public long getId() {
        return id;
    }

    public abstract boolean shouldShow(Context context);

    public String getMessage() {
        return VGCTApplication.getInstance().getString(msgResId);
    }

    public void show(BaseActivity context) {
        context.showDialog(TipDialogFragment.newInstance(this), TAG);
        timeOut.saveTime();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by xoring its high and low halves; id 7 gives 31 + 7 =
        // 38.
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Tip other = (Tip) obj;
        return id == other.id;
    }
}
