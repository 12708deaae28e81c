/*
 * Lets the user edit one color as six hex digits, next to a label and a preview swatch that shows
 * the last color parsed. Styled XML attributes read in onInflate supply the start color, a
 * fallback color and the label. onViewCreated applies them after finding the views, so setColor
 * and setLabel only work once the view exists. Text edits and setColor update the preview and then
 * notify an optional listener, and a tap on the preview goes to the host activity.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.AddEditInfo;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.ColorPreviewView;
import com.elrilin.vgcollectiontracker.library.views.MyEditText;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.lang.ref.WeakReference;

public class ColorEditFragment extends Fragment {

    private MyEditText colorEdit;
    private MyToast toast;
    private TextView label;
    private ColorPreviewView colorPreview;
    /**
     * Held weakly, so the fragment does not keep the listener alive; the caller must keep its own
     * reference or the callbacks stop.
     */
    private WeakReference<ColorEditFragmentListener> listener;
    private int defaultColor;

    /**
     * Stays null unless the layout sets the ccolor attribute, and setColor then falls back to
     * defaultColor.
     */
    Integer attrColor;
    String attrLabel;

    public ColorPreviewView getColorPreview() {
        return colorPreview;
    }

    public interface ColorEditFragmentListener {
        void onColorChanged(ColorEditFragment frag);
    }

    public void setListener(ColorEditFragmentListener listener) {
        this.listener = new WeakReference<ColorEditFragmentListener>(listener);
    }

    private ColorEditFragmentListener getListener() {
        if(listener == null){
            return null;
        }
        return listener.get();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getLayoutInflater(savedInstanceState).inflate(R.layout.color_edit_view, container, false);
    }

    private void onColorChanged() {
        ColorEditFragmentListener listener = getListener();
        if(listener != null){
            listener.onColorChanged(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        colorEdit = (MyEditText) view.findViewById(R.id.colorEdit);
        toast = MyToast.newInstance();
        label = (TextView) view.findViewById(R.id.label);
        colorPreview = (ColorPreviewView) view.findViewById(R.id.colorPreview);
        // The host activity must be an AddEditInfo, or the cast in this handler throws
        // ClassCastException.
        colorPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddEditInfo)getActivity()).handleColorPreviewClick(ColorEditFragment.this);
            }
        });

        colorEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only exactly six characters are parsed, as "#RRGGBB", so "FF8000" gives opaque
                // 0xFFFF8000. Invalid hex makes parseColor throw; the exception is swallowed, so
                // the preview keeps the last valid color and the listener is not told. Lengths
                // other than 0 and 6 are ignored.
                if (s.length() == 6) {
                    int color;
                    try {
                        color = Color.parseColor("#" + s);
                        colorPreview.setColor(color);
                        onColorChanged();
                    } catch (IllegalArgumentException ex) {
                    }
                } else if(s.length() == 0){
                    colorPreview.setColor(Color.BLACK);
                    onColorChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setColor(attrColor);
        setLabel(attrLabel);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.ColorEditFragment);
        try {
            // ccolor is only stored when present, so attrColor can stay null; the defaultColor
            // fallback 0x00FFFFFF has zero alpha until setColor passes it through changeAlpha with
            // 255.
            if(a.hasValue(R.styleable.ColorEditFragment_ccolor))
                attrColor = a.getColor(R.styleable.ColorEditFragment_ccolor, Color.WHITE);
            defaultColor = a.getColor(R.styleable.ColorEditFragment_defaultColor, 0x00FFFFFF);
            attrLabel = a.getString(R.styleable.ColorEditFragment_label);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            a.recycle();
        }
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setColor(Integer color) {
        if(color == null){
            color = defaultColor;
        }
        color = Utils.changeAlpha(color, 255);
        String hex = Utils.convertColorIntToHex(color);
        colorPreview.setColor(color);
        // Setting the text fires the watcher above; if the hex has six characters it parses the
        // same color and notifies the listener as well, so one setColor can reach the listener
        // twice.
        colorEdit.setText(hex);
        onColorChanged();
    }

    /**
     * Read from the preview, so this is the last color that parsed, not partial text in the field.
     */
    public int getColor() {
        return colorPreview.getColor();
    }
}
