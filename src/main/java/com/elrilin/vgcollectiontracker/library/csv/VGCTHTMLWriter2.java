/*
 * Extends the HTML export with a box-art column per game. The overridden init puts a cell with the
 * main cover image in front of the parent's columns. getImage chooses where the image comes from.
 * A cover with no source or a file source is copied into images/ under the export folder, but only
 * when copyImages is set. Remote covers from a recognized host are rewritten to a thumbnail URL. A
 * game whose cover can't be resolved gets no image cell.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.image.TheGamesDBImage;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import j2html.tags.ContainerTag;
import j2html.tags.EmptyTag;
import j2html.tags.Tag;

import java.io.File;
import java.util.Locale;

import static j2html.TagCreator.*;

public class VGCTHTMLWriter2 extends VGCTHTMLWriter {

    private boolean copyImages;

    public VGCTHTMLWriter2( ProgressListener listener, File file, boolean copyImages) {
        super(listener,file);
        this.copyImages = copyImages;
    }

    /**
     * Returns a path relative to the export folder, so the img src resolves next to the HTML file.
     * It returns null when copying is off, when the source file is missing or null, or when the
     * copy fails.
     */
    private String copyImage(@NonNull GameImage image) {
        if (copyImages) {
            File src = image.getFullImagePathFile();
            if (src != null && src.exists()) {
                String path = "images/" + src.getName();
                if (IOUtils.copyFile(src, new File(folder, path))) {
                    return path;
                }
            }
        }
        return null;
    }

    private Tag getImage(Game item) {
        GameImage mainCover = item.getGameimages().getMainCover();
        if (mainCover == null) {
            Utils.MyLog.d(getClass(),"skipping image");
            return null;
        } else {
            String imageSource = mainCover.getImageSourceUri();
            // The lower-cased prefix check catches "file:" and "FILE:" alike, so either form is
            // treated as a local image.
            if (Utils.isEmpty(imageSource) || imageSource.toLowerCase(Locale.US).startsWith("file")) {
                imageSource = copyImage(mainCover);
            } else {
                IOUtils.MediaSubDirectory mediaDir = IOUtils.MediaSubDirectory.fromUrl(imageSource);
                String url;
                // A TheGamesDB image that yields no URL falls through to a GiantBomb thumbnail
                // attempt. If that also gives null, or the host is of any other kind, the original
                // remote URL is kept.
                switch (mediaDir) {
                    case THEGAMESDB:
                        url = new TheGamesDBImage(imageSource).getImageURL(true);
                        if (url != null) {
                            imageSource = url;
                            break;
                        }
                        // else fall through
                    case GIANTBOMB:
                        url = new GiantBombImage(imageSource).getImageURL(GiantBombImage.Size.thumbSize());

                        if (url != null) {
                            imageSource = url;
                            break;
                        }
                }
            }
            // This is reached only from the copy branch, because the remote branch never sets
            // imageSource to null.
            if (imageSource == null) {
                return null;
            }
            EmptyTag img = img();
            img.withSrc(imageSource).
                    withAlt(item.getGameTitle());
            return img;
        }
    }


    @Override
    protected ContainerTag init(@NonNull Game item, ContainerTag row) {
        // The box-art cell is added before super.init appends the text block, so it becomes the
        // row's first cell.
        Tag image = getImage(item);
        if (image != null) {
            ContainerTag boxArtCell = td();
            boxArtCell.withClass("boxart");

            ContainerTag table = table().withClass("allwidth");
            table.with(
                    tr().with(
                            td().with(image)));


            boxArtCell.with(table);

            row.with(boxArtCell);
        }
        return super.init(item,row);
    }
}
