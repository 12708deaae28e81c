/*
 * A release of a game, with player counts, a barcode, the parent game and its own developer and
 * publisher lists, parceled on top of GiantBombBaseRelease. writeToParcel and fromParcel must keep
 * the same order: base data, min and max players, barcode, game, publishers, developers.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class GiantBombRelease extends GiantBombBaseRelease implements Parcelable {

    private int minPlayers;
    private int maxPlayers;
    private String barcode;
    private GiantBombGame game;
    private final GiantBombList<GiantBombCompany> developers = new GiantBombList<GiantBombCompany>(GiantBombCompany.class);
    private final GiantBombList<GiantBombCompany> publishers = new GiantBombList<GiantBombCompany>(GiantBombCompany.class);

    public int getPlayers() {
        // The max wins when it is positive, else the min: max 4 with min 1 gives 4, max 0 with min
        // 2 gives 2, and both 0 gives 0.
        return maxPlayers > 0? maxPlayers: minPlayers;
    }

    public GiantBombList<GiantBombCompany> getDevelopers() {
        return developers;
    }

    public GiantBombList<GiantBombCompany> getPublishers() {
        return publishers;
    }

    public int getMinPlayers() {
        return minPlayers;
    }

    public void setMinPlayers(int minPlayers) {
        this.minPlayers = minPlayers;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void setMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    @Override
    public String getBarcode() {
        return barcode;
    }

    @Override
		public void setBarcode(String barcode) {
        // Only spaces are stripped, so "12 34" becomes "1234" while other whitespace stays; null
        // stays null.
        this.barcode = barcode != null? barcode.replace(" ", ""): barcode;
    }

    public GiantBombGame getGame() {
        return game;
    }

    public void setGame(GiantBombGame game) {
        this.game = game;
    }

    public static final CustomParcelableCreator<GiantBombRelease> CREATOR = new CustomParcelableCreator<GiantBombRelease>() {
        @Override
        public GiantBombRelease createFromParcel(Parcel source) {
            GiantBombRelease release = createNewInstance();
            release.fromParcel(source);
            return release;
        }

        @Override
        public GiantBombRelease[] newArray(int size) {
            return new GiantBombRelease[size];
        }

        @Override
        public GiantBombRelease createNewInstance() {
            return new GiantBombRelease();
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(minPlayers);
        dest.writeInt(maxPlayers);
        dest.writeString(barcode);
        // writeParcelable records the class name before the game's data. This lets a null game
        // round-trip and is why fromParcel passes GiantBombGame's class loader.
        dest.writeParcelable(game, flags);
        dest.writeTypedArray(publishers.toArray(new GiantBombCompany[publishers.size()]), flags);
        dest.writeTypedArray(developers.toArray(new GiantBombCompany[developers.size()]), flags);
    }

    @Override
		protected void fromParcel(Parcel in) {
        super.fromParcel(in);
        minPlayers = in.readInt();
        maxPlayers = in.readInt();
        barcode = in.readString();
        game = in.readParcelable(GiantBombGame.class.getClassLoader());
        // Publishers come before developers, matching the write order; swapping only one side
        // would put each list's companies into the other.
        readParcel(in, publishers, GiantBombCompany.CREATOR);
        readParcel(in, developers, GiantBombCompany.CREATOR);
    }
}
