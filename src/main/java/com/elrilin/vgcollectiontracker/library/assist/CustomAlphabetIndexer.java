/*
 * Builds fast-scroll sections for a sorted list. One pass asks a SectionGetter for each item's
 * label, recording where each new label first appears and which section every position falls in.
 * Two sparse maps then answer section-to-position and position-to-section lookups, and the labels
 * array lists sections in first-seen order. Labels come from the item's first character,
 * optionally after dropping a leading "the", "an" or "a".
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.util.SparseIntArray;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;

import java.util.LinkedHashSet;
import java.util.Locale;

public class CustomAlphabetIndexer {

    SectionGetter handler;
    /**
     * Maps a 0-based section index to the list position of that section's first item.
     */
    SparseIntArray sectionPositionToPositions;
    SparseIntArray positionsToSectionPositions; // each index is a list position, value is section position (0-based)
    LinkedHashSet<String> sectionList;
    String[] sections;

    public interface ItemGetter {
        int getSize();
        String getItem(int position);
    }

    public CustomAlphabetIndexer(ItemGetter itemGetter) {
        this(itemGetter, SectionGetter.TITLE_SECTION_GETTER);
    }

    // item list needs to be sorted for this to work correctly
    public CustomAlphabetIndexer(ItemGetter itemGetter, SectionGetter handler) {
        this.handler = handler;

        sectionPositionToPositions = new SparseIntArray();
        positionsToSectionPositions = new SparseIntArray(itemGetter.getSize());
        sectionList = new LinkedHashSet<String>();

        for (int i = 0; i < itemGetter.getSize(); i++) {
            String section = handler.getSection(itemGetter.getItem(i));
            // add returns false for a label already seen, so only the first item of a label
            // records a start. Example: "Alpha", "Beta", "Bravo" gives section starts A→0, B→1 and
            // positions 0→0, 1→1, 2→1.
            if (sectionList.add(section)) {
                sectionPositionToPositions.put(sectionList.size() - 1, i);
            }
            positionsToSectionPositions.put(i, sectionList.size() - 1);
        }

        sections = new String[sectionList.size()];
        sections = sectionList.toArray(sections);
    }

    public int getPositionForSection(int sectionIndex) {
        // SparseIntArray.get returns 0 for a key it lacks, so an out-of-range section maps to
        // position 0; getSectionForPosition behaves the same way.
        return sectionPositionToPositions.get(sectionIndex);
    }

    public int getSectionForPosition(int position) {
        return positionsToSectionPositions.get(position);
    }

    public String[] getSections() {
        return sections;
    }

    public static interface SectionGetter {
        public static final SectionGetter NONE = new SectionGetter() {
            @Override
            public String getSection(String string) {
                // Every item gets null, so the whole list forms one null section.
                return null;
            }
        };

        public static final SectionGetter TITLE_SECTION_GETTER = new SectionGetter() {
            @Override
            public String getSection(String item) {
                if (item == null || item.length() == 0) {
                    return " ";
                }
                char firstChar = item.charAt(0);
                // All leading digits collapse into the single "#" section; other characters are
                // upper-cased under Locale.US, so "zelda" lands in "Z".
                if (Character.isDigit(firstChar)) {
                    return "#";
                } else {
                    return String.valueOf(firstChar).toUpperCase(Locale.US);
                }
            }
        };

        public static final SectionGetter IGNORE_THE_FROM_TITLE_SECTION_GETTER = new SectionGetter() {

            // Read once when this getter is created, so a later change to the preference is not
            // seen here.
            private boolean chkIgnoreThe = VGCTApplication.getSharedPrefs().getBoolean("chkIgnoreTheFromTitle", false);

            @Override
            public String getSection(String item) {
                if (item == null || item.length() == 0) {
                    return " ";
                }

                if (chkIgnoreThe) {
                    String toLowerCase = item.toLowerCase(Locale.US);
                    int length = toLowerCase.length();
                    // Example: "The Witcher" becomes "Witcher" and lands in W, while "Theater"
                    // keeps its T because the trailing space is part of the match.
                    if (length >= 4 && toLowerCase.substring(0, 4).equals("the ")) {
                        item = item.substring(4);
                    } else if (length >= 3 && toLowerCase.substring(0, 3).equals("an ")) {
                        item = item.substring(3);
                    } else if (length >= 2 && toLowerCase.substring(0, 2).equals("a ")) {
                        item = item.substring(2);
                    }
                }

                return TITLE_SECTION_GETTER.getSection(item);
            }
        };

        String getSection(String item);
    }
}
