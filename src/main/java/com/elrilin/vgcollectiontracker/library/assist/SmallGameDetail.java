/*
 * Holds a game's title, platform, edition and image caption. It formats them as one display line
 * and can derive a copy that is ready for file names. The caption is taken from a GameImage, and
 * is null when no image is given.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class SmallGameDetail {

    private String title;
    private String platform;
    private String edition;
    private String imageCaption;

    public String getImageCaption() {
        return imageCaption;
    }

    public void setImageCaption(String imageCaption) {
        this.imageCaption = imageCaption;
    }

    public void setGameImage(GameImage gameImage) {
        // A null gameImage clears the caption.
        imageCaption = getImageCaption(gameImage);
    }

    public SmallGameDetail(String title, String platform, String edition, GameImage image) {
        this.title = title;
        this.platform = platform;
        this.edition = edition;
        this.imageCaption = getImageCaption(image);
    }

    private String getImageCaption(GameImage image) {
        return image == null ? null : image.getImageCaption();
    }
    
    /**
     * Used only by createFileNameReadyGame, which fills the copy's fields one by one.
     */
    private SmallGameDetail() {
    }

    public String getTitle() {
        return title;
    }

    public SmallGameDetail createFileNameReadyGame() {
        SmallGameDetail targetObj = new SmallGameDetail();

        // Title is checked for null first, because replace on null would throw. Colons become "
        // -", then double spaces are collapsed and the name cleaned. For example, "Zelda: Link"
        // becomes "Zelda - Link" before cleaning.
        targetObj.setTitle(title != null ? IOUtils.cleanFileName(StringUtils.removeDoubleSpaces(title.replace(":", " -"))) : null);
        // Unlike the title, platform, edition and caption go straight to cleanFileName, even when
        // null.
        targetObj.setPlatform(IOUtils.cleanFileName(platform));
        targetObj.setEdition(IOUtils.cleanFileName(edition));
        targetObj.setImageCaption(IOUtils.cleanFileName(imageCaption));

        return targetObj;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        // An empty title gives "", whatever the other fields hold. Otherwise the format is "Title
        // - Edition (Platform) [Caption]", and each part appears only when not empty. For example,
        // "Halo" with platform "Xbox" gives "Halo (Xbox)".
        StringBuilder info = new StringBuilder();

        if (!Utils.isEmpty(title)) {
            info.append(title);

            if (!Utils.isEmpty(edition)) {
                info.append(" - ");
                info.append(edition);
            }
            if (!Utils.isEmpty(platform)) {
                info.append(" (");
                info.append(platform);
                info.append(")");
            }
            if (!Utils.isEmpty(imageCaption)) {
                info.append(" [");
                info.append(imageCaption);
                info.append("]");
            }
        }

        return info.toString();
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

}
