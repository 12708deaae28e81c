/*
 * Fills a view group with one styled text view per tag, showing the tag's name in the tag's own
 * colours or the theme defaults. initViews prepares the tag list, optionally sorting it by the
 * tags table order and packing it into rows of similar text length. It then clears the group and
 * inflates a view for each named tag. initTagTv gives each view its own background drawable and
 * picks the text colour and shadow from the two colours.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagHelper {

  public static final int TAG_ALPHA = 255;

  private Context context;
  private Resources res;
  private LayoutInflater inflater;
  private ViewGroup viewGroup;
  private boolean mFillGapsTags;

  private boolean mSort;

  private int mDefaultBackground, mDefaultForeground;

  private boolean mUseAlpha;

  public TagHelper(ViewGroup viewGroup, boolean try2fillGapsInTagView, boolean sort, boolean addAlphaToColors) {
    this.mFillGapsTags = try2fillGapsInTagView;
    this.mSort = sort;
    this.viewGroup = viewGroup;
    this.context = viewGroup.getContext();
    this.inflater = LayoutInflater.from(viewGroup.getContext());
    this.res = context.getResources();
    this.mUseAlpha = addAlphaToColors;

    this.mDefaultBackground = res.getColor(R.color.tag_background_color);
    this.mDefaultForeground = res.getColor(R.color.tag_foreground_color);
  }

  public int getDefaultBg() {
    return mDefaultBackground;
  }

  public int getDefaultFg() {
    return mDefaultForeground;
  }

  /**
   * Returns null for null input and otherwise a new list. Sorting reorders the caller's array in
   * place. The row packer returns null for small sets, such as three tags, and then the array
   * order is kept.
   */
  private List<Tag> getTags(Tag[] data) {
    if (data == null) {
      return null;
    }

    if (mSort) {
      new OrderByHelper(Table.TAGS).sort(data);
    }

    final List<Tag> tags = mFillGapsTags ? new VGCTObjectArraySorter<Tag>(data).getNewList() : null;

    if (tags == null) return new ArrayList<>(Arrays.asList(data));
    return tags;
  }

  public void initViews(Tag tag) {
    initViews(new Tag[]{tag});
  }

  public void initViews(Tag[] data) {
    final List<Tag> tags = getTags(data);

    // Views are removed even when data is null, so passing null empties the group.
    viewGroup.removeAllViews();
    viewGroup.invalidate();
    if (tags == null) {
      return;
    }

    for (Tag t : tags) {
      if (t == null || Utils.isEmpty(t.getName())) {
        continue;
      }

      // Inflating with attach set to true adds the view to the group and returns the group itself,
      // so the new view is read back as the last child.
      inflater.inflate(R.layout.tag_textview, viewGroup, true);
      TextView txt = (TextView) viewGroup.getChildAt(viewGroup.getChildCount() - 1);
      initTagTv(txt, t);
    }
  }

  @TargetApi(16)
  private void initTagTv(TextView tv, Tag t) {
    if (VGCTApplication.isDeveloperMode() && t != null) Utils.MyLog.d(getClass(), "initTagTv: " + t.toString());
    // mutate() gives this view its own drawable state, so changing its colour does not recolour
    // other tags built from the same resource.
    GradientDrawable bg = (GradientDrawable) ((LayerDrawable) res.getDrawable(R.drawable.tag_background).mutate()).findDrawableByLayerId(R.id.tagbg);

    int backgroundColor = ifNull(t.getBackgroundColor(), mDefaultBackground);
    bg.setColor(Utils.changeAlpha(backgroundColor, TAG_ALPHA));

    if (APIUtils.isCompatWithApiLevel16()) {
      tv.setBackground(bg);
    } else {
      tv.setBackgroundDrawable(bg);
    }

    tv.setText(t.getName());
    int foregroundColor = ifNull(t.getForegroundColor(), mDefaultForeground);
    // Black-ish text on a black-ish background gets a white shadow, black-ish text on a lighter
    // background has its shadow cleared, and other text keeps the layout's shadow.
    if (Utils.isBlackish(foregroundColor)) {
      if (Utils.isBlackish(backgroundColor)) {
        tv.setShadowLayer(Utils.getFloat(res, R.dimen.txtShadowRadius), Utils.getFloat(res, R.dimen.txtShadowDx),
            Utils.getFloat(res, R.dimen.txtShadowDy), Color.WHITE);
      } else {
        tv.setShadowLayer(0.0f, 0.0f, 0.0f, 0x00000000);
      }
    }
    tv.setTextColor(Utils.changeAlpha(foregroundColor, TAG_ALPHA));
  }

  private int ifNull(Integer c, int d) {
    return (c != null) ? c : d;
  }
}
