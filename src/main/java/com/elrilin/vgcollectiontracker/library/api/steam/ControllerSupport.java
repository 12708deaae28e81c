/*
 * Two levels of controller support, each tied to a fixed supported-tag row id and a fixed text
 * key. getSupportedTag creates a SupportedDAO on the supported-tags table on every call and
 * fetches that row by id. getSteamKey returns the matching text.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import com.elrilin.vgcollectiontracker.library.assist.model.SupportedTag;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.SupportedDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public enum ControllerSupport {
	PARTIAL, FULL;

	public SupportedTag getSupportedTag() {
		SupportedDAO supportedDAO = DAOFactory
				.createSupportedDAO(Table.SUPPORTED_TAGS);
		long id;
		// The default branch cannot be reached with only these two constants. A new constant
		// without a case makes both methods throw UnsupportedOperationException.
		switch (this) {
		case PARTIAL:
			id = 3003;
			break;
		case FULL:
			id = 3004;
			break;
		default:
			throw new UnsupportedOperationException();
		}
		// The cast assumes the row fetched for these ids is a SupportedTag.
		return (SupportedTag) supportedDAO.fetchEntry(id);
	}

	public String getSteamKey() {
		String key;
		switch (this) {
		case PARTIAL:
			key = "Partial Controller Support";
			break;
		case FULL:
			key = "Full controller support";
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return key;
	}

}
