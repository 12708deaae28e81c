/*
 * Models a user-defined tag attached to collection items, adding RGB background and foreground
 * colors, a description and a SupportedTag link on top of BaseObject. Color setters strip the
 * alpha byte so stored colors hold only 24 bits. equals and hashCode treat a null color as the
 * application's default tag color: initDefaults lazily loads both defaults from resources into
 * static fields shared by every Tag, and compareColors does the null-aware comparison. Parceling
 * writes the base fields, the two colors as nullable values, the description and the SupportedTag
 * link, and the private Parcel constructor, reached through CREATOR, reads them back in that
 * order.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;
import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

/**
 * Tag for an item (Owned Game, Owned Hardware,...)
 */
public class Tag extends BaseObject {

	/**
	 * createNewInstance yields a tag with no colors, description or SupportedTag, all of which
	 * equals then treats as defaults or nulls.
	 */
	public static final CustomParcelableCreator<Tag> CREATOR = new CustomParcelableCreator<Tag>() {
		@Override
		public Tag createFromParcel(Parcel source) {
			return new Tag(source);
		}

		@Override
		public Tag[] newArray(int size) {
			return new Tag[size];
		}

		@Override
		public Tag createNewInstance() {
			return new Tag();
		}
	};

	/**
	 * Static cache of the default colors, alpha removed, filled once by initDefaults and shared by
	 * every Tag; null means not yet loaded.
	 */
	private static Integer sDefaultBackground;
	private static Integer sDefaultForeground;

	/**
	 * Null means no custom color; setters keep only the low 24 bits, for example 0xFF336699 is
	 * stored as 0x336699.
	 */
	private Integer backgroundColor;
	private Integer foregroundColor;
	private String description;
	private SupportedTag supportedTag;

	/**
	 * Basic constructor
	 */
	public Tag() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeValue is used instead of writeInt because it records null, so an unset color
		// survives the parcel round trip as null rather than 0.
		dest.writeValue(backgroundColor);
		dest.writeValue(foregroundColor);
		dest.writeString(description);
		dest.writeParcelable(supportedTag, flags);
	}

	/**
	 * @return the supportedTag
	 */
	public SupportedTag getSupportedTag() {
		// Creating the SupportedTag here changes the field that equals, hashCode and writeToParcel
		// read directly.
		if (supportedTag == null) {
			supportedTag = new SupportedTag();
		}
		return supportedTag;
	}

	/**
	 * Parcelable constructor
	 * @param parcel The parcel to init the object from
	 */
	private Tag(Parcel parcel) {
		// Reached only through CREATOR; reads must follow writeToParcel's order of background,
		// foreground, description, SupportedTag, or values land in the wrong fields.
		super(parcel);
		backgroundColor = (Integer) parcel.readValue(Integer.class.getClassLoader());
		foregroundColor = (Integer) parcel.readValue(Integer.class.getClassLoader());
		description = parcel.readString();
		supportedTag = parcel.readParcelable(SupportedTag.class.getClassLoader());
	}

	/**
	 * @return the backgroundColor
	 */
	@Nullable
	public Integer getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * @param backgroundColor the backgroundColor to set
	 */
	public void setBackgroundColor(Integer backgroundColor) {
		// erase alpha
		this.backgroundColor = backgroundColor != null ? Integer.valueOf(backgroundColor & 0x00FFFFFF) : null;
	}

	/**
	 * @return the foregroundColor
	 */
	@Nullable
	public Integer getForegroundColor() {
		return foregroundColor;
	}

	/**
	 * @param color the foregroundColor to set
	 */
	public void setForegroundColor(Integer color) {
		// erase alpha
		this.foregroundColor = color != null ? Integer.valueOf(color & 0x00FFFFFF) : null;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/*
	 * (non-Javadoc)
	 * @see com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash treats a null color as the default color, as equals does.
		initDefaults();
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (backgroundColor == null ? sDefaultBackground.hashCode() : backgroundColor.hashCode());
		result = prime * result + (description == null ? 0 : description.hashCode());
		result = prime * result + (foregroundColor == null ? sDefaultForeground.hashCode() : foregroundColor.hashCode());
		result = prime * result + (supportedTag == null ? 0 : supportedTag.hashCode());
		return result;
	}

	/**
	 * Init defaults for color if they aren't inited.
	 */
	private void initDefaults() {
		// Both values come from resources through VGCTApplication.getInstance(), so the first
		// equals or hashCode call needs the application instance available.
		if (sDefaultBackground == null) {
			sDefaultBackground = VGCTApplication.getInstance().getResources().getColor(R.color.tag_background_color);
			// Masked like the setters do, so a default can equal a stored color; an opaque
			// resource color such as 0xFFFFFFFF becomes 0xFFFFFF.
			sDefaultBackground = sDefaultBackground & 0x00FFFFFF;
		}
		if (sDefaultForeground == null) {
			sDefaultForeground = VGCTApplication.getInstance().getResources().getColor(R.color.tag_foreground_color);
			sDefaultForeground = sDefaultForeground & 0x00FFFFFF;
		}
	}

	/**
	 * Compares two colors, treating a missing color as the default one.
	 */
	private boolean compareColors(Integer thisColor, Integer thatColor, int defaultColor) {
		// Example with default 0x336699: null against 0x336699 is equal, null against 0x000000 is
		// not, and two nulls are equal; the comparisons against defaultColor unbox the Integer and
		// compare values.
		if (thisColor == null) {
			if (thatColor != null && thatColor != defaultColor) {
				return false;
			}
		} else if (thatColor == null) {
			if (thisColor != null && thisColor != defaultColor) {
				return false;
			}
		} else if (!thisColor.equals(thatColor)) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Unlike the other model classes, differing base fields end the comparison with false
		// before any Tag field is checked.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Tag other = (Tag) obj;

		// Must run before compareColors, whose int parameter would throw on unboxing a still-null
		// static default.
		initDefaults();

		if (!compareColors(backgroundColor, other.backgroundColor, sDefaultBackground)) {
			return false;
		}

		if (!compareColors(foregroundColor, other.foregroundColor, sDefaultForeground)) {
			return false;
		}

		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else {
			if (!description.equals(other.description)) {
				return false;
			}
		}

		if (supportedTag == null) {
			if (other.supportedTag != null) {
				return false;
			}
		} else {
			if (!supportedTag.equals(other.supportedTag)) {
				return false;
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#toString()
	 */
	@Override
	public String toString() {
		// Shows the raw color fields, so a null color appears as null even though equals treats it
		// as the default.
		return "Tag [backgroundColor=" + backgroundColor + ", foregroundColor=" + foregroundColor + ", description="
				+ description + ", supportedTag=" + supportedTag + ", getId()=" + getId() + ", getName()=" + getName()
				+ "]";
	}
}
