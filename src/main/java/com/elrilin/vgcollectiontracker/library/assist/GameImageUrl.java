package com.elrilin.vgcollectiontracker.library.assist;

/**
 * The source address of a game image without surrounding blanks. Two objects are equal when
 * their addresses are.
 */
public class GameImageUrl {

    private final String url;

    public GameImageUrl(String url) {
        // Trimmed here so that isEmpty and equals see " a.jpg " and "a.jpg" as the same address,
        // and a blank address as empty.
        this.url = url != null ? url.trim() : null;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True when there is no address to load from.
     */
    public boolean isEmpty() {
        return url == null || url.length() == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GameImageUrl)) {
            return false;
        }
        String other = ((GameImageUrl) o).url;
        return url == null ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    /**
     * The address; null when none was given.
     */
    @Override
    public String toString() {
        return url;
    }
}
