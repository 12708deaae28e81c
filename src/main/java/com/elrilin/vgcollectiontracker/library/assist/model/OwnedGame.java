/*
 * Models a game in the user's collection, extending Game with purchase, value, play-progress and
 * lending data. Its fields move between Android components as a Parcel: writeToParcel appends them
 * after the superclass data, and the private Parcel constructor reads them back in the same order,
 * reached through CREATOR. The four BaseObject getters fill a null field with a new BaseObject and
 * keep it, which changes what equals, hashCode and isEmpty see afterwards. getVGCTObjs adds the
 * storage and purchase locations to the superclass map, and getGameTable points persistence at the
 * collection table.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;
import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase2;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * A game that is owned by the user, meaning a game from the
 * game collection table.
 */
public class OwnedGame extends Game implements Parcelable {

	/**
	 * The price paid for the game. Can be blank (null).
	 */
	private Money purchasePrice;
	
	/**
	 * The current market value of what the game could be worth so then it can be convenient to compare to
	 * purchasePrice.
	 */
	private Money marketValue;

	/**
	 * Kept as text; getDatePurchasedObject parses it with the "yyyy-MM-dd" pattern.
	 */
	private String datePurchased;

	/**
	 * Filled lazily by getLocation, so it stays null only until that getter is first called.
	 */
	private BaseObject location;
	
	/**
	 * The rating as a percentage.
	 */
	private int ratingPercentage;
	/**
	 * How many times the game has been played from beginning to end.
	 */
	private int timesCompleted;
	/**
	 * How long the user has spent playing the game. Stored in minutes.
	 */
	private int timePlayed;
	private String progressNotes;
	private String dateCompleted;
	/**
	 * Travels through the Parcel as a Serializable rather than as a Parcelable.
	 */
	private Difficulty difficulty;
	private BaseObject personLoanedTo;
	private BaseObject personBorrowedFrom;
	private BaseObject purchaseLocation;
	/**
	 * Free-form text, compared and hashed like the other string fields.
	 */
	private String highScore;

	public String getHighScore() {
		return highScore;
	}

	public OwnedGame setHighScore(String highScore) {
		this.highScore = highScore;
		return this;
	}

	public OwnedGame() {
	}

	@Override
	public boolean isEmpty() {
		// Compares against a fresh instance, so this is true only when every field here and in the
		// superclass equals its default. A fresh instance's lazy BaseObject fields are null, so an
		// earlier call to getLocation, getPurchaseLocation, getPersonLoanedTo or
		// getPersonBorrowedFrom leaves a field non-null that the fresh one lacks.
		return equals(new OwnedGame());
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; any field added to one must be
	 * added at the same position in the other, or later values are read from the wrong slots.
	 */
	private OwnedGame(Parcel parcel) {
		super(parcel);
		this.purchasePrice = parcel.readParcelable(Money.class.getClassLoader());
		this.marketValue = parcel.readParcelable(Money.class.getClassLoader());
		this.datePurchased = parcel.readString();
		this.setRatingPercentage(parcel.readInt());
		this.setTimePlayed(parcel.readInt());
		this.setTimesCompleted(parcel.readInt());
		this.dateCompleted = parcel.readString();
		this.personLoanedTo = parcel.readParcelable(BaseObject.class.getClassLoader());
		this.personBorrowedFrom = parcel.readParcelable(BaseObject.class.getClassLoader());
		// The cast accepts null, so an unset difficulty survives the round trip as null.
		this.setDifficulty((Difficulty) parcel.readSerializable());
		this.location = parcel.readParcelable(BaseObject.class.getClassLoader());
		this.progressNotes = parcel.readString();
		this.purchaseLocation = parcel.readParcelable(BaseObject.class.getClassLoader());
		this.highScore = parcel.readString();
	}

	public OwnedGame setPurchasePrice(Money purchasePrice) {
		this.purchasePrice = purchasePrice;
		return this;
	}

	public OwnedGame setRatingPercentage(int ratingPercentage) {
		this.ratingPercentage = ratingPercentage;
		return this;
	}

	public OwnedGame setTimesCompleted(int timesCompleted) {
		this.timesCompleted = timesCompleted;
		return this;
	}

	public OwnedGame setTimePlayed(int timePlayed) {
		this.timePlayed = timePlayed;
		return this;
	}

	public BaseObject getPersonLoanedTo() {
		// Creates and stores an empty BaseObject on first access, so callers never get null and
		// any change they make to it stays on this game.
		return personLoanedTo == null ? personLoanedTo = new BaseObject() : personLoanedTo;
	}

	public BaseObject getPersonBorrowedFrom() {
		return personBorrowedFrom == null ? personBorrowedFrom = new BaseObject() : personBorrowedFrom;
	}

	/**
	 * Minutes played
	 */
	public int getTimePlayed() {
		return timePlayed;
	}
	
	/**
	 * Splits the stored minutes into hours and remainder before formatting.
	 */
	public String getTimePlayedToString() {
		return formatTimePlayed(getHoursPlayed()
				, getMinutesPlayed());
	}
	
	/**
	 * For example 125 minutes gives 2 hours and 5 minutes, which format as "2h 05m".
	 */
	public static String formatTimePlayed(int minutes) {
		return formatTimePlayed(minutes / 60
				, minutes % 60);
	}
	
	/**
	 * Returns "" when both parts are zero or negative. Minutes are padded to two digits even with
	 * no hours, so (0, 5) gives "05m" and (1, 0) gives "1h". The capacity of 8 is only an initial
	 * size.
	 */
	public static String formatTimePlayed(int hours, int minutes) {
		StringBuilder sb = new StringBuilder(8);
		if(hours > 0) {
			sb.append(hours);
			sb.append("h");
		}
		if(hours > 0 && minutes > 0) sb.append(" ");
		if(minutes > 0) {
			sb.append(minutes < 10 ? "0" : "");
			sb.append(minutes);
			sb.append("m");
		}
		
		return sb.toString();
	}
	
	/**
	 * Integer division, so 119 minutes counts as 1 hour; the rest comes from getMinutesPlayed.
	 */
	public int getHoursPlayed() {
		return timePlayed / 60;
	}
	
	public int getMinutesPlayed() {
		return timePlayed % 60;
	}

	public int getTimesCompleted() {
		return timesCompleted;
	}

	public int getRatingPercentage() {
		return ratingPercentage;
	}

	public Money getPurchasePrice() {
		return purchasePrice;
	}

	@Override
	public GameTable getGameTable() {
		// Sends reads and writes for owned games to the collection table rather than to the table
		// the superclass might use.
		return GameTable.GAME_COLLECTION_TABLE;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Superclass data comes first because the Parcel constructor calls super(parcel) before
		// reading these fields.
		super.writeToParcel(out, flags);
		out.writeParcelable(this.purchasePrice, flags);
		out.writeParcelable(this.marketValue, flags);
		out.writeString(this.datePurchased);
		out.writeInt(this.ratingPercentage);
		out.writeInt(timePlayed);
		out.writeInt(this.timesCompleted);
		out.writeString(this.dateCompleted);
		out.writeParcelable(this.personLoanedTo, flags);
		out.writeParcelable(this.personBorrowedFrom, flags);
		out.writeSerializable(this.difficulty);
		out.writeParcelable(this.location, flags);
		out.writeString(this.progressNotes);
		out.writeParcelable(this.purchaseLocation, flags);
		out.writeString(highScore);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild the object from a Parcel;
	 * createNewInstance gives the empty instance that isEmpty also compares against.
	 */
	public static final CustomParcelableCreator<OwnedGame> CREATOR = new CustomParcelableCreator<OwnedGame>() {
		@Override
		public OwnedGame createFromParcel(Parcel in) {
			return new OwnedGame(in);
		}

		@Override
		public OwnedGame[] newArray(int size) {
			return new OwnedGame[size];
		}

		@Override
		public OwnedGame createNewInstance() {
			return new OwnedGame();
		}
	};

	/**
	 * Creates an owned game from a wish list game.
	 * 
	 * @param other
	 */
	public OwnedGame(WishGame other) {
		// Only what the Game copy constructor copies is carried over; every owned-only field keeps
		// its default.
		super(other);
	}

	public Difficulty getDifficulty() {
		return this.difficulty;
	}
	
	public String getDifficultyToString() {
		// Returns null rather than the text "null" when no difficulty is set.
		return difficulty != null ? difficulty.toString() : null;
	}

	public OwnedGame setDifficulty(Difficulty difficulty) {
		this.difficulty = difficulty;
		return this;
	}

	public BaseObject getLocation() {
		return location == null ? location = new BaseObject() : location;
	}

	public String getDatePurchased() {
		return this.datePurchased;
	}
	
	public MyDate getDatePurchasedObject(final DateValidator dateValidator) {
		// The result for a null or non-matching string depends entirely on DateValidator.getDate.
		return dateValidator.getDate(this.datePurchased, "yyyy-MM-dd");
	}

	public OwnedGame setDatePurchased(String datePurchased) {
		this.datePurchased = datePurchased;
		return this;
	}

	public String getDateCompleted() {
		return this.dateCompleted;
	}
	
	public MyDate getDateCompletedObject(final DateValidator dateValidator) {
		return dateValidator.getDate(this.dateCompleted, "yyyy-MM-dd");
	}

	public OwnedGame setDateCompleted(String dateCompleted) {
		this.dateCompleted = dateCompleted;
		return this;
	}

	@Override
	public HashMap<ITableBase2, BaseObject> getVGCTObjs() {
		// Adds to the map the superclass builds. Because it goes through the lazy getters, both
		// values are non-null and both fields here stay non-null afterwards.
		final HashMap<ITableBase2, BaseObject> objMap = super.getVGCTObjs();
		objMap.put(Table.LOCATIONS, getLocation());
		objMap.put(Table.PURCHASE_LOCATIONS, getPurchaseLocation());
		return objMap;
	}

	public String getProgressNotes() {
		return progressNotes;
	}

	public OwnedGame setProgressNotes(String progressNotes) {
		this.progressNotes = progressNotes;
		return this;
	}

	public BaseObject getPurchaseLocation() {
		return purchaseLocation == null ? purchaseLocation = new BaseObject()
				: purchaseLocation;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Folds each field in with multiplier 31, counting null as 0; it covers the same fields as
		// equals so equal objects hash alike.
		int result = super.hashCode();
		result = prime * result
				+ ((dateCompleted == null) ? 0 : dateCompleted.hashCode());
		result = prime * result
				+ ((datePurchased == null) ? 0 : datePurchased.hashCode());
		result = prime * result
				+ ((difficulty == null) ? 0 : difficulty.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result
				+ ((personLoanedTo == null) ? 0 : personLoanedTo.hashCode());
		result = prime * result
				+ ((personBorrowedFrom == null) ? 0 : personBorrowedFrom.hashCode());
		result = prime * result
				+ ((progressNotes == null) ? 0 : progressNotes.hashCode());
		result = prime * result
				+ ((purchaseLocation == null) ? 0 : purchaseLocation.hashCode());
		result = prime * result + ((purchasePrice == null) ? 0 : purchasePrice.hashCode());
		result = prime * result + ((marketValue == null) ? 0 : marketValue.hashCode());
		result = prime * result + ((highScore != null) ? highScore.hashCode() : 0);
		result = prime * result + ratingPercentage;
		result = prime * result + timePlayed;
		result = prime * result + timesCompleted;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class comparison, so a subclass instance is never equal to a plain OwnedGame even
		// with identical fields.
		if (getClass() != obj.getClass())
			return false;
		OwnedGame other = (OwnedGame) obj;
		if (dateCompleted == null) {
			if (other.dateCompleted != null)
				return false;
		} else if (!dateCompleted.equals(other.dateCompleted))
			return false;
		if (datePurchased == null) {
			if (other.datePurchased != null)
				return false;
		} else if (!datePurchased.equals(other.datePurchased))
			return false;
		// Enum constants are compared by identity, which also covers both being null.
		if (difficulty != other.difficulty)
			return false;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (personLoanedTo == null) {
			if (other.personLoanedTo != null)
				return false;
		} else if (!personLoanedTo.equals(other.personLoanedTo))
			return false;
		if (personBorrowedFrom == null) {
			if (other.personBorrowedFrom != null)
				return false;
		} else if (!personBorrowedFrom.equals(other.personBorrowedFrom))
			return false;
		if (progressNotes == null) {
			if (other.progressNotes != null)
				return false;
		} else if (!progressNotes.equals(other.progressNotes))
			return false;
		if (purchaseLocation == null) {
			if (other.purchaseLocation != null)
				return false;
		} else if (!purchaseLocation.equals(other.purchaseLocation))
			return false;
		if (purchasePrice == null) {
			if (other.purchasePrice != null)
				return false;
		} else if (!purchasePrice.equals(other.purchasePrice))
			return false;
		if (marketValue == null) {
			if (other.marketValue != null)
				return false;
		} else if (!marketValue.equals(other.marketValue))
			return false;
		if (highScore == null) {
			if (other.highScore != null)
				return false;
		} else if (!highScore.equals(other.highScore))
			return false;
		if (ratingPercentage != other.ratingPercentage)
			return false;
		if (timePlayed != other.timePlayed)
			return false;
		if (timesCompleted != other.timesCompleted)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The description is shortened to 40 characters through StringUtils.ellipsize, and arrays
		// are printed element by element or as null.
		return "OwnedGame [purchasePrice=" + purchasePrice
				+ ", marketValue=" + marketValue
				+ ", datePurchased=" + datePurchased + ", purchaseLocation="
				+ purchaseLocation + ", ratingPercentage=" + ratingPercentage
				+ ", timesCompleted=" + timesCompleted + ", timePlayed="
				+ timePlayed + ", dateCompleted=" + dateCompleted
				+ ", difficulty=" + difficulty + ", location=" + location
				+ ", personLoanedTo=" + personLoanedTo + ", personBorrowedFrom=" + personBorrowedFrom
				+ ", progressNotes=" + progressNotes + ", platform=" + platform
				+ ", format=" + format + ", regionCode=" + regionCode
				+ ", edition=" + edition + ", aliases="
				+ (aliases != null ? Arrays.toString(aliases) : null)
				+ ", players=" + players + ", developers="
				+ (developers != null ? Arrays.toString(developers) : null)
				+ ", publishers="
				+ (publishers != null ? Arrays.toString(publishers) : null)
				+ ", description="
				+ StringUtils.ellipsize(description, 40)
				+ ", franchises="
				+ (franchises != null ? Arrays.toString(franchises) : null)
				+ ", genres=" + (genres != null ? Arrays.toString(genres) : null)
				+ ", tags=" + (tags != null ? Arrays.toString(tags) : null)
				+ ", notes=" + notes + ", gameImages=" + gameimages
				+ ", releaseDate=" + releaseDate + ", size=" + size
				+ ", barcode=" + barcode + ", productId=" + productId
				+ ", packagingLanguages="
				+ (packagingLanguages != null ? Arrays.toString(packagingLanguages)
						: null) + ", screenLanguages="
				+ (screenLanguages != null ? Arrays.toString(screenLanguages)
						: null) + ", highScore=" + highScore
				+ ", getId()=" + getId() + ", getName()=" + getName() + "]";
	}

	public Money getMarketValue() {
		return marketValue;
	}

	public OwnedGame setMarketValue(Money marketValue) {
		this.marketValue = marketValue;
		return this;
	}
}
