package com.elrilin.vgcollectiontracker.library.asynctasks.imagedownloader.naming;

/**
 * Generator of file names for cached images
 *
 */
public interface FileNameGenerator {

    /**
     * Generates unique file name for image defined by URI
     *
     * @param imageUri Image ID.
     * @return Generated file name for given URI
     */
    String generate(final String imageUri);
}
