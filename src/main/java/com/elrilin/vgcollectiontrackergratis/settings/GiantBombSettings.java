/*
 * Empty subclass of the same-named library settings class, placed in this package.
 */
package com.elrilin.vgcollectiontrackergratis.settings;

public class GiantBombSettings extends com.elrilin.vgcollectiontracker.library.settings.GiantBombSettings {

}
