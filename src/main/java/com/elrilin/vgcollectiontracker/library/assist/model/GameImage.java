/*
 * Models one image attached to a game: a composite key of game id and image id, a local image
 * path, a source URI, a caption, a main-cover flag and two tags. Instances pass between Android
 * components as Parcelables. writeToParcel and the private Parcel constructor must handle the same
 * fields in the same order. createOpenLink and genUri choose between the locally stored file and
 * the source URI, based on the app-wide save-box-art setting. compareTo sorts images by the
 * main-cover flag, then by tag order, then by image id.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;
import com.elrilin.vgcollectiontracker.library.assist.GameImageUrl;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;

public class GameImage implements Parcelable, Comparable<GameImage> {

	/**
	 * Besides the two standard Parcelable factory methods, the custom creator must also build an
	 * empty instance through the public no-arg constructor.
	 */
	public static final CustomParcelableCreator<GameImage> CREATOR = new CustomParcelableCreator<GameImage>() {

		@Override
		public GameImage createFromParcel(Parcel p) {
			return new GameImage(p);
		}

		@Override
		public GameImage[] newArray(int size) {
			return new GameImage[size];
		}

		@Override
		public GameImage createNewInstance() {
			return new GameImage();
		}
	};

	/**
	 * Identity of an image: the owning game id plus the image id. Equality and hashing use both,
	 * so the same image id under two different games gives two distinct keys.
	 */
	public static class Key implements Parcelable {
		public static final CustomParcelableCreator<Key> CREATOR = new CustomParcelableCreator<Key>() {

			@Override
			public Key createFromParcel(Parcel p) {
				return new Key(p);
			}

			@Override
			public Key[] newArray(int size) {
				return new Key[size];
			}

			@Override
			public Key createNewInstance() {
				return new Key();
			}
		};

		private long gameId;
		private long imageId;

		public Key(long gameId, long imageId) {
			this.gameId = gameId;
			this.imageId = imageId;
		}

		public Key() {

		}
		public long getGameId() {
			return gameId;
		}

		private void validateIDValue(long value) {
			if (value < 0) {
				throw new IllegalArgumentException(
						"imageId value may not be less than 0");
			}
		}

		public void setGameId(long gameId) {
			validateIDValue(imageId);
			this.gameId = gameId;
		}

		public long getImageId() {
			return imageId;
		}

		/**
		 * A negative id throws IllegalArgumentException before the assignment, so for example -1
		 * leaves the stored image id unchanged.
		 */
		public void setImageId(long imageId) {
			validateIDValue(imageId);
			this.imageId = imageId;
		}

		@Override
		public String toString() {
			return "Key{" +
					"gameId=" + gameId +
					", imageId=" + imageId +
					'}';
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			Key key = (Key) o;

			if (gameId != key.gameId) return false;
			return imageId == key.imageId;

		}

		@Override
		public int hashCode() {
			// Folds each 64-bit id into 32 bits by XOR-ing its high and low halves, the same mix
			// Long.hashCode uses, then combines the two results with the usual multiplier of 31.
			int result = (int) (gameId ^ (gameId >>> 32));
			result = 31 * result + (int) (imageId ^ (imageId >>> 32));
			return result;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Reads the two longs in the order writeToParcel writes them: game id first, then image
		 * id.
		 */
		private Key(Parcel p) {
			this.gameId = p.readLong();
			this.imageId = p.readLong();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(this.gameId);
			dest.writeLong(this.imageId);
		}
	}

	/**
	 * Final, so setGameId and setImageId change the ids by mutating this key in place rather than
	 * replacing it.
	 */
	@NonNull
	private final Key imageKey;
	private String imagePath;
	private String imageSourceUri;
	private String imageCaption;
	private boolean isMainCover;
	/**
	 * A new image defaults to the MISC tag and no sub-tag; setSubImageTag can still set the
	 * sub-tag to null.
	 */
	private GameImageTag imageTag = GameImageTag.MISC;
	private SubGameImageTag subImageTag = SubGameImageTag.NONE;

	public GameImage() {
		this.imageKey = new Key();
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: key, caption, path, source
	 * URI, tag, sub-tag, cover byte. Changing one side without the other would shift every later
	 * field.
	 */
	private GameImage(Parcel p) {
		this.imageKey = p.readParcelable(Key.class.getClassLoader());
		this.imageCaption = p.readString();
		this.imagePath = p.readString();
		this.imageSourceUri = p.readString();
		this.imageTag = (GameImageTag) p.readSerializable();
		this.subImageTag = (SubGameImageTag) p.readSerializable();
		// The flag is stored as a single byte, 1 for true and 0 for false.
		this.isMainCover = p.readByte() == 1;
	}

	@NonNull
	public Key getImageKey() {
		return imageKey;
	}

	@NonNull
	public GameImageTag getImageTag() {
		return imageTag;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		GameImage gameImage = (GameImage) o;
		if (isMainCover() != gameImage.isMainCover())
			return false;
		if (!getImageKey().equals(gameImage.getImageKey())) return false;
		if (getImagePath() != null ? !getImagePath().equals(gameImage.getImagePath()) : gameImage.getImagePath() != null)
			return false;

		if (getImageSourceUri() != null ? !getImageSourceUri().equals(gameImage.getImageSourceUri()) : gameImage.getImageSourceUri() != null)
			return false;
		if (getImageCaption() != null ? !getImageCaption().equals(gameImage.getImageCaption()) : gameImage.getImageCaption() != null)
			return false;
		// Tags are enum constants, so comparing by identity is enough.
		if (getImageTag() != gameImage.getImageTag())
			return false;
		return getSubImageTag() != null ? getSubImageTag().equals(gameImage.getSubImageTag()) : gameImage.getSubImageTag() == null;
	}

	@Override
	public int hashCode() {
		int result = getImageKey().hashCode();
		result = 31 * result + (getImagePath() != null ? getImagePath().hashCode() : 0);
		result = 31 * result + (getImageSourceUri() != null ? getImageSourceUri().hashCode() : 0);
		result = 31 * result + (getImageCaption() != null ? getImageCaption().hashCode() : 0);
		result = 31 * result + (isMainCover() ? 1 : 0);
		result = 31 * result + (getImageTag() != null ? getImageTag().hashCode() : 0);
		result = 31 * result + (getSubImageTag() != null ? getSubImageTag().hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "GameImage{" +
				"imageKey=" + imageKey +
				", imagePath='" + imagePath + '\'' +
				", imageSourceUri='" + imageSourceUri + '\'' +
				", imageCaption='" + imageCaption + '\'' +
				", isMainCover=" + isMainCover +
				", imageTag=" + imageTag +
				", subImageTag=" + subImageTag +
				'}';
	}

	public void setImageTag(@NonNull GameImageTag gameImageTag) {
		this.imageTag = gameImageTag;
	}

	/**
	 * If local saving is on, or there is no source URI, builds a file URI from the full local
	 * path. If that gives nothing, the source URI is parsed instead. With both the path and the
	 * source empty, the result is null.
	 */
	public Uri createOpenLink() {
		Uri uri = null;
		final String imageSourceUri = getImageSourceUri();
		if (VGCTApplication.isSaveBoxArtEnabled() || Utils.isEmpty(imageSourceUri)) {
			final String fullImagePath = IOUtils.getFullImagePath(getImagePath());
			if (!Utils.isEmpty(fullImagePath)) {
				uri = Uri.fromFile(new File(fullImagePath));
			}
		}
		//fall back to the source uri
		if (uri == null && !Utils.isEmpty(imageSourceUri)) {
			uri = Uri.parse(imageSourceUri);
		}
		return uri;
	}

	/**
	 * Uses the same condition as createOpenLink but has no fallback: with saving enabled, the
	 * local path is used even when a source URI is set. The result is a string, not a Uri.
	 */
	public String genUri() {
		final String imageSourceUri = getImageSourceUri();
		return VGCTApplication.isSaveBoxArtEnabled() || Utils.isEmpty(imageSourceUri)
				?
				Utils.toUri(IOUtils.getFullImagePath(getImagePath()))
				:
				imageSourceUri;
	}

	@Nullable
	public SubGameImageTag getSubImageTag() {
		return subImageTag;
	}

	/**
	 * Gives callers that cannot handle null the value NONE when the sub-tag was set to null.
	 */
	@NonNull
	public SubGameImageTag requireSubImageTag() {
		return subImageTag != null ? subImageTag : SubGameImageTag.NONE;
	}

	public void setSubImageTag(SubGameImageTag subImageTag) {
		this.subImageTag = subImageTag;
	}

	public long getGameId() {
		return imageKey.getGameId();
	}

	public long getImageId() {
		return imageKey.getImageId();
	}

	public void setImageId(long imageId) {
		imageKey.setImageId(imageId);
	}

	private void validateIDValue(long value) {
		if (value < 0) {
			throw new IllegalArgumentException(
					"imageId value may not be less than 0");
		}
	}

	public String getImageCaption() {
		return imageCaption;
	}

	public boolean isMainCover() {
		return isMainCover;
	}

	public void setMainCover(boolean isMainCover) {
		this.isMainCover = isMainCover;
		Utils.MyLog.d(this.getClass(), "setMainCover: " + isMainCover + "result: " + this.isMainCover);
	}

	public void setGameId(long gameId) {
		this.imageKey.setGameId(gameId);
	}

	/**
	 * Returns null instead of a File when the stored path resolves to an empty full path.
	 */
	public File getFullImagePathFile() {
		final String fullImagePath = getFullImagePath();
		return Utils.isEmpty(fullImagePath) ? null : new File(fullImagePath);
	}

	public String getFullImagePath() {
		return IOUtils.getFullImagePath(imagePath);
	}

	public String getFullImagePathUri() {
		return Utils.toUri(getFullImagePath());
	}

	public void setImageCaption(String imageCaption) {
		this.imageCaption = imageCaption;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getShortImagePathIfPossible() {
		return IOUtils.getShortImagePathIfPossible(imagePath);
	}

	/**
	 * Stores the shortened form that IOUtils returns, so getImagePath may differ from the
	 * argument; setImagePath stores its argument unchanged.
	 */
	public void setImagePathShortIfPossible(String imagePath) {
		this.imagePath = IOUtils.getShortImagePathIfPossible(imagePath);
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * The raw field is wrapped in a GameImageUrl and turned back into a string, so callers get
	 * GameImageUrl's rendering of it rather than the field itself.
	 */
	public String getImageSourceUri() {
		return getImageSourceUriAsGameImageUrl().toString();
	}

	public GameImageUrl getImageSourceUriAsGameImageUrl() {
		return new GameImageUrl(imageSourceUri);
	}

	public void setImageSourceUri(String imageSourceUri) {
		this.imageSourceUri = imageSourceUri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here is the contract that the private Parcel constructor reads back; the
	 * same flags are passed on to the key.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.imageKey, flags);
		dest.writeString(getImageCaption());
		dest.writeString(this.imagePath);
		dest.writeString(this.imageSourceUri);
		dest.writeSerializable(this.imageTag);
		dest.writeSerializable(this.subImageTag);
		dest.writeByte((byte) (isMainCover() ? 1 : 0));
	}

	/**
	 * The main-cover flag is compared with the arguments swapped, which reverses its direction
	 * relative to the later keys. Ties then fall to tag order (BOX_ART 1, SCREENSHOT 2, MISC 3)
	 * and finally to image id.
	 */
	@Override
	public int compareTo(@NonNull GameImage another) {
		int result;
		result = Utils.compare(another.isMainCover(), isMainCover());
		if (result == 0) {
			result = Utils.compare(getImageTag().getOrder(), another.getImageTag().getOrder());
			if (result == 0) {
				result = Utils.compare(getImageId(), another.getImageId());
			}
		}
		return result;
	}

	/**
	 * Counts as empty only when both the local path and the source URI are empty; either one alone
	 * makes the image non-empty.
	 */
	public boolean isEmpty() {
		return Utils.isEmpty(getImagePath()) && Utils.isEmpty(getImageSourceUri());
	}

}
