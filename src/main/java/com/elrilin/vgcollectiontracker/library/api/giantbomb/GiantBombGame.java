/*
 * Holds a game's detail lists and its HTML description, and turns that description into plain text
 * for one named section. getDescription() asks for the "Overview" section, and
 * getDescription(String) parses the stored HTML with Jsoup and picks the text by how many h2
 * headings and p paragraphs it finds. The five lists are final and handed out live, so callers
 * fill them in place. Parceling writes them after the base class data, and fromParcel reads them
 * back in the same order into those same lists.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GiantBombGame extends GiantBombBaseGame1 {

    /**
     * Each list records its item class, and the getters return these instances, so contents change
     * through them rather than by replacement.
     */
    private final GiantBombList<GiantBombGenre> genres = new GiantBombList<GiantBombGenre>(GiantBombGenre.class);
    private final GiantBombList<GiantBombFranchise> franchises = new GiantBombList<GiantBombFranchise>(GiantBombFranchise.class);
    private final GiantBombList<GiantBombCompany> developers = new GiantBombList<GiantBombCompany>(GiantBombCompany.class);
    private final GiantBombList<GiantBombCompany> publishers = new GiantBombList<GiantBombCompany>(GiantBombCompany.class);
    private final GiantBombList<GiantBombTheme> themes = new GiantBombList<GiantBombTheme>(GiantBombTheme.class);
    private List<String> imageTags = new ArrayList<String>();
    private String description;

    public GiantBombList<GiantBombGenre> getGenres() {
        return genres;
    }

    public GiantBombList<GiantBombFranchise> getFranchises() {
        return franchises;
    }

    public GiantBombList<GiantBombCompany> getDevelopers() {
        return developers;
    }

    public GiantBombList<GiantBombCompany> getPublishers() {
        return publishers;
    }

    public GiantBombList<GiantBombTheme> getThemes() {
        return themes;
    }

    public List<String> getImageTags() {
        return imageTags;
    }

    public void setImageTags(List<String> imageTags) {
        this.imageTags = imageTags;
    }

    // Converts the element's HTML to plain text, keeping <br> tags as line breaks
    private static String elementToString(String part, Element element) {
        // The regex matches br tags in any case and spacing, with any number of trailing slashes
        // (e.g. <BR />). Jsoup then re-parses the result and text() flattens it.
        return Jsoup.parse(element.outerHtml().replaceAll("(?i)<\\s*br\\s*/*>", Utils.getNewLineLiteral(true))).text();
    }

    private String getDescription(String part) {
        // A null part means the default section, so this delegates to getDescription(), which asks
        // for "Overview" and turns an empty result into null.
        if (part == null) {
            return getDescription();
        }
        if (Utils.isEmpty(description)) {
            return null;
        }
        Document document = Jsoup.parse("<html><head></head><body>" + description + "</body></html>");
        if (document == null) {
            return null;
        }
        Elements ahs = document.getElementsByTag("h2");
        Elements ps = document.getElementsByTag("p");
        if (ps != null && ps.isEmpty()) {
        }
        // With no headings, two or more paragraphs return only the first, while one or none return
        // the whole document's text. For example, <p>A</p><p>B</p> gives A, and so does <p>A</p>.
        if (ahs == null || ahs.size() == 0) {
            if (ps != null && ps.size() > 1) {
                return elementToString(part, ps.first());
            } else {
                return elementToString(part, document);
            }
        } else if (ahs != null && ahs.size() > 0 && (ps == null || ps.size() == 0)) {
            // With headings but no paragraphs, the whole text goes through StringUtils.ltrim with
            // the part name, then has its surrounding whitespace trimmed.
            return StringUtils.ltrim(elementToString(part, document), part).trim();
        } else {
            // Collect the paragraphs following the h2 heading named after the part, up to the next h2
            Elements tss = document.getAllElements();
            if (tss != null) {
                // getAllElements lists html, head, body and every nested element in document
                // order. A later p therefore counts even when it is nested in another tag, and
                // tags that are neither p nor h2 are passed over.
                for (int i = 0; i < tss.size(); ++i) {
                    Element element = tss.get(i);
                    // The heading text is trimmed but compared case-sensitively, so "overview"
                    // does not match "Overview".
                    if ("h2".equals(element.tagName()) && part.equals(element.text().trim())) {
                        StringBuilder sb = new StringBuilder();
                        // For <h2>Overview</h2><p>A</p><p>B</p><h2>Story</h2><p>C</p> and part
                        // Overview, this collects A, then the newline literal and B, and stops at
                        // the Story heading.
                        while (++i < tss.size()) {
                            Element el = tss.get(i);
                            String text = el.tagName();
                            if ("p".equals(text)) {
                                if (sb.length() > 0) {
                                    sb.append(Utils.getNewLineLiteral(false));
                                }
                                sb.append(el.text());
                            } else if ("h2".equals(text)) {
                                break;
                            }
                        }
                        // A matching heading with no paragraphs after it adds nothing, and the
                        // outer loop keeps scanning.
                        if (sb.length() > 0) {
                            return sb.toString();
                        }
                    }
                }
            }
        }
        return null;
    }

    public String getDescription() {
        String result = getDescription("Overview");
        // An empty section becomes null, so callers see null for both a missing and a blank
        // description.
        if (result != null) {
            result = result.equals("")? null: result;
        }
        return result;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static final CustomParcelableCreator<GiantBombGame> CREATOR = new CustomParcelableCreator<GiantBombGame>() {
        @Override
        public GiantBombGame createFromParcel(Parcel source) {
            GiantBombGame game = createNewInstance();
            game.fromParcel(source);
            return game;
        }

        @Override
        public GiantBombGame[] newArray(int size) {
            return new GiantBombGame[size];
        }

        @Override
        public GiantBombGame createNewInstance() {
            return new GiantBombGame();
        }
    };

    @Override
    protected void fromParcel(Parcel in) {
        // Reads must mirror writeToParcel exactly: base data, genres, franchises, publishers,
        // developers, themes, description, then image tags.
        super.fromParcel(in);
        readParcel(in, genres, GiantBombGenre.CREATOR);
        readParcel(in, franchises, GiantBombFranchise.CREATOR);
        readParcel(in, publishers, GiantBombCompany.CREATOR);
        readParcel(in, developers, GiantBombCompany.CREATOR);
        readParcel(in, themes, GiantBombTheme.CREATOR);
        description = in.readString();
        in.readList(imageTags, null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedArray(genres.toArray(new GiantBombGenre[genres.size()]), flags);
        dest.writeTypedArray(franchises.toArray(new GiantBombFranchise[franchises.size()]), flags);
        dest.writeTypedArray(publishers.toArray(new GiantBombCompany[publishers.size()]), flags);
        dest.writeTypedArray(developers.toArray(new GiantBombCompany[developers.size()]), flags);
        dest.writeTypedArray(themes.toArray(new GiantBombTheme[themes.size()]), flags);
        dest.writeString(description);
        dest.writeList(imageTags);
    }
}
