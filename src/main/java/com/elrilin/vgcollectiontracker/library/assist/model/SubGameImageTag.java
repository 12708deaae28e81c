package com.elrilin.vgcollectiontracker.library.assist.model;

import java.io.Serializable;

/**
 * A subtag of a GameImageTag
 */
public interface SubGameImageTag extends Serializable {

	/**
	 * Placeholder subtag without image tag, key or label
	 */
	public final static SubGameImageTag NONE = new SubGameImageTag() {

		// Every getter of NONE returns null or zero, so callers that use NONE must accept a null
		// key, label and image tag.
		@Override
		public String getLabel() {
			return null;
		}

		@Override
		public String getKey() {
			return null;
		}

		@Override
		public GameImageTag getImageTag() {
			return null;
		}

		@Override
		public int getOrder() {
			// An order of zero gives NONE no fixed place when sorted among real subtags of order
			// zero.
			return 0;
		}
	};

	/**
	 * The label to display
	 * @return A label for the subtag
	 */
	String getLabel();

	/**
	 * The key referencing this subtag
	 * @return A String uniquely identifies the subtag between other subtags for each GameImageTag
	 */
	String getKey();

	/**
	 * The GameImageTag this object wraps
	 * @return The GameImageTag this object wraps
	 */
	GameImageTag getImageTag();

	/**
	 * The order of this tag compared to other sub tags
	 * @return an order for a subtag. Useful when sorting items
	 */
	int getOrder();
}
