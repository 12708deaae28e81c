/*
 * Holds one page of search results together with the query that produced it (keywords and platform
 * id), the response's paging metadata and the HTTP response code. validate lets a caller check
 * that a list still belongs to the current query, and canLoadMoreData together with getPage drives
 * paging.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.LinkedList;

public class GiantBombResultList<T> extends LinkedList<T> {	
	
	private static final long serialVersionUID = 939514088838958233L;
	private String keywords;
	private long platformID;
	private ResultMetaData metaData;
	private int responseCode;

	public String getKeywords() {
		return keywords;
	}

	public GiantBombResultList() {
		super();
	}

	public GiantBombResultList(String keywords, long platformID,
			GiantBombResultObject releaseResult, int responseCode) {
		super();
		this.keywords = keywords;
		this.platformID = platformID;
		// The metadata is taken from the parsed response and stays null when no response object is
		// given.
		metaData = releaseResult != null ? releaseResult.metaData : null;
		this.responseCode = responseCode;
	}

	/**
	 * Two lists match only when both the keywords and the platform id are equal. A null list never
	 * matches.
	 */
	public boolean validate(GiantBombResultList<T> originalList) {
		if (originalList == null) {
			return false;
		}
		return Utils.areStringsEqual(originalList.getKeywords(), this.getKeywords())
				&& originalList.getPlatformID() == this.getPlatformID();
	}

	public long getPlatformID() {
		return platformID;
	}

	public ResultMetaData getMetaData() {
		return metaData;
	}
	
	/**
	 * Example: offset 0, limit 10 and 25 total gives 10 < 25, so true. Offset 20, limit 10 and 25
	 * total gives 30 < 25, so false. Without metadata it always returns false.
	 */
	public boolean canLoadMoreData(){
		if(metaData == null) return false;
		else
			return (metaData.offset + metaData.limit) < metaData.numberOfTotalResults;
	}
	
	public int getPage(){
		// Returns 0 when there is no metadata.
		return metaData != null ? metaData.getPage() : 0;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setMetaData(ResultMetaData metaData) {
		this.metaData = metaData;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
