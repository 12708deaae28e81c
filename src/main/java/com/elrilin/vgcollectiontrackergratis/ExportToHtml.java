/*
 * Subclasses the library's ExportToHtml activity without adding or overriding any members.
 */
package com.elrilin.vgcollectiontrackergratis;

public class ExportToHtml extends com.elrilin.vgcollectiontracker.library.ExportToHtml {

}
