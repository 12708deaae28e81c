/*
 * Declares a public class with no fields, methods or constructors of its own.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

public class GBBulkDownloaderService {
}
