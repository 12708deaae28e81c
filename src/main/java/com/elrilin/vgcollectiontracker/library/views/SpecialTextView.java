/*
 * A text view whose links can open a context menu tied to a known website instead of being
 * followed. CustomLinkMovementMethod maps a touch to the URLSpan under it and highlights that span
 * on press. On release it checks the URL against the view's websites in order. The first match is
 * stored as the view's context-menu info and the menu is shown; otherwise the standard link
 * behavior runs. getContextMenuInfo hands the stored info to the menu code.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.assist.Website;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

@SuppressLint("AppCompatCustomView")
public class SpecialTextView extends TextView {

    /**
     * Carried to context-menu handlers so they know which website the tapped link matched.
     */
    public static class SpecialContextMenuInfo implements ContextMenu.ContextMenuInfo {

        public final Website website;

        public SpecialContextMenuInfo(final Website website) {
            this.website = website;
        }
    }

    /**
     * The movement method checks these in array order. Null or empty disables the context menu.
     */
    Website[] websites;

    public SpecialTextView(final Context context) {
        super(context);
    }

    public SpecialTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public SpecialTextView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set by the movement method just before showContextMenu and not cleared in this class, so it
     * holds the last matched website.
     */
    ContextMenu.ContextMenuInfo mContextMenuInfo = null;

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return mContextMenuInfo;
    }

    public static class CustomLinkMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(TextView widget,
                                    Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates. Padding is removed first, then
                // scroll is added so that scrolled text maps to the right character.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                // The character offset under the touch, used to find the URLSpans covering that
                // position.
                int off = layout.getOffsetForHorizontal(line, x);

                URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        String url = link[0].getURL();
                        if (widget instanceof SpecialTextView) {
                            SpecialTextView specialTextView = (SpecialTextView) widget;
                            if (url != null && !Utils.isEmpty(specialTextView.websites)) {
                                for (Website website : specialTextView.websites) {
                                    boolean value = website.checkUrl(url);
                                    // A URL that matches GOOGLE but also matches HOWLONGTOBEAT is
                                    // not claimed by GOOGLE, so a later entry can still match it.
                                    if (value && website == Website.GOOGLE) {
                                        value = !Website.HOWLONGTOBEAT.checkUrl(url);
                                    }
                                    if (value) {
                                        specialTextView.mContextMenuInfo = new SpecialContextMenuInfo(website);
                                        widget.showContextMenu();
                                        return true;
                                    }
                                }
                            }
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Highlights the whole link while it is pressed and consumes the press.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                        return true;
                    }
                } else {
                    // Touching outside any link clears a leftover highlight before the default
                    // handling runs.
                    Selection.removeSelection(buffer);
                }
            }
            // Unmatched releases also reach this line, so LinkMovementMethod handles them as
            // ordinary links.
            return super.onTouchEvent(widget, buffer, event);
        }

        /**
         * Creates one shared instance lazily on the first call.
         */
        public static MovementMethod getInstance() {
            if (sInstance == null)
                sInstance = new CustomLinkMovementMethod();

            return sInstance;
        }

        private static CustomLinkMovementMethod sInstance;
    }

    public void setWebsites(Website... websites) {
        this.websites = websites;
    }
}
