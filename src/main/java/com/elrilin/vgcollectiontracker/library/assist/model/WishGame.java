package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;

/**
 * Model class for wish game
 */
public class WishGame extends Game implements Parcelable {

	/**
	 * Creator used to rebuild wish games from a parcel, and by createNewInstance to build an empty
	 * one.
	 */
	public static final CustomParcelableCreator<WishGame> CREATOR = new CustomParcelableCreator<WishGame>() {
		@Override
		public WishGame createFromParcel(Parcel source) {
			return new WishGame(source);
		}

		@Override
		public WishGame[] newArray(int size) {
			return new WishGame[size];
		}

		@Override
		public WishGame createNewInstance() {
			return new WishGame();
		}
	};

	/**
	 * Empty constructor
	 */
	public WishGame() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		// A game is empty when it equals a freshly built WishGame, so any change to the default
		// field values changes this result.
		WishGame emptyGame = new WishGame();
		return equals(emptyGame);
	}

	/**
	 * Parcelable Constructor
	 * @param parcel The object to init the Game from parcel
	 */
	private WishGame(Parcel parcel) {
		super(parcel);
	}

	/**
	 * Constructor that copies an OwnedGame
	 */
	public WishGame(OwnedGame ownedGame) {
		// Copies the Game part of the owned game into a wish game.
		super(ownedGame);
	}

	/*
	 * (non-Javadoc)
	 * @see com.elrilin.vgcollectiontracker.library.assist.model.Game#getGameTable()
	 */
	@Override
	public GameTable getGameTable() {
		// Wish games are stored in the wish table rather than the owned game table.
		return GameTable.GAME_WISH_TABLE;
	}

	/*
	 * (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
