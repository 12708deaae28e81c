/*
 * Enums whose toString gives folder names. createName lower-cases the constant name with
 * Locale.US, so results do not depend on the device locale, and turns underscores into spaces,
 * making THE_GAMES_DB "the games db". Each PARENT constant returns a fixed name instead.
 */
package com.elrilin.vgcollectiontracker.library.assist.vgctappfolder;

import java.util.Locale;

public class VGCTAppFolder {

    public static class Legacy {
        enum Media {
            INTERNET, CAMERA, THE_GAMES_DB, AMAZON, MISC, STEAM, GIANT_BOMB, PS_STORE, PARENT;

            @Override
            public String toString() {
                if (this == PARENT)
                    return "game covers";
                return createName(this);
            }
        }
    }

    enum Images {
        ;
    }

    enum Backup {
        PARENT, DB, CSV, HTML;

        @Override
        public String toString() {
            if (this == VGCTAppFolder.Backup.PARENT) {
                return "backup";
            }
            return createName(this);
        }
    }

    final static String createName(Enum<?> e) {
        return e.name().toLowerCase(Locale.US).replace('_', ' ');
    }
}
