/*
 * Wraps one Toast per instance, created lazily on the application context rather than on any
 * caller's context. That instance reuses the Toast for every text, gravity, view and duration
 * change. Instance methods either configure and then show, or set text, duration and show in one
 * call. The static helpers build a fresh instance on each call. Caller text is cut to 300
 * characters before it reaches the Toast.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

@SuppressLint("ShowToast")
public class MyToast {

    /**
     * Stays null until getToast first runs, so read it only through getToast.
     */
    private Toast mToast;

    /**
     * The context argument is ignored; the Toast is made from the application instance.
     */
    public MyToast(Context context) {
        this();
    }

    private Toast getToast() {
        if (mToast == null) {
            mToast = Toast.makeText(VGCTApplication.getInstance(), "", Toast.LENGTH_SHORT);
        }
        return mToast;
    }

    /**
     * Only sets the text. Call show afterwards, optionally after setGravity or setView.
     */
    public MyToast text(String text) {
        MyToast.setText(getToast(), text);
        return this;
    }

    public void show() {
        getToast().show();
    }

    public void showShort(CharSequence text) {
        MyToast.setText(getToast(), text);
        getToast().setDuration(Toast.LENGTH_SHORT);
        getToast().show();
    }

    public MyToast setGravity(int gravity) {
        return setGravity(gravity, 0, 0);
    }

    public MyToast setGravity(int gravity, int xOffset, int yOffset) {
        getToast().setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public MyToast setView(View v) {
        getToast().setView(v);
        return this;
    }

    public static MyToast show(String text) {
        MyToast myToast = new MyToast();
        myToast.showShort(text);
        return myToast;
    }

    public static void makeText(CharSequence text) {
        makeTextShort(text);
    }

    public static void makeTextShort(CharSequence text) {
        new MyToast().showShort(text);
    }

    public static void makeTextLong(CharSequence text) {
        new MyToast().showLong(text);
    }

    public static MyToast newInstance() {
        return new MyToast();
    }

    public void showLong(CharSequence text) {
        MyToast.setText(getToast(), text);
        getToast().setDuration(Toast.LENGTH_LONG);
        getToast().show();
    }

    /**
     * If the string resource cannot be loaded, the toast shows the literal text null instead of
     * failing.
     */
    public void showShort(int resId) {
        try {
            MyToast.setText(getToast(), getString(resId));
        } catch (Exception e) {
            getToast().setText("null");
        }
        getToast().setDuration(Toast.LENGTH_SHORT);
        getToast().show();
    }

    /**
     * Calls toString on text and shortens it to 300 characters with StringUtils.ellipsize before
     * setting it.
     */
    private static void setText(Toast toast, CharSequence text) {
        toast.setText(StringUtils.ellipsize(text.toString(), 300));
    }

    private static String getString(int resId) {
        return VGCTApplication.getInstance().getString(resId);
    }

    public void showLong(int resId) {
        try {
            MyToast.setText(getToast(), getString(resId));
        } catch (Exception e) {
            getToast().setText("null");
        }
        getToast().setDuration(Toast.LENGTH_LONG);
        getToast().show();
    }

    public MyToast() {

    }
}
