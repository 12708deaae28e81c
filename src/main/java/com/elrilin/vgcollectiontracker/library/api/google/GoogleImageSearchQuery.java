/*
 * Builds a Google image search URL from keywords and optional filters. Size, type, aspect ratio
 * and, in desktop mode, a show-sizes flag are comma-joined into the tbs value, while safe search
 * is added as its own parameter. toString returns the finished URL, so callers set every field
 * first and then convert.
 */
package com.elrilin.vgcollectiontracker.library.api.google;

import com.elrilin.vgcollectiontracker.library.api.google.attributes.GoogleAspectRatio;
import com.elrilin.vgcollectiontracker.library.api.google.attributes.GoogleImageSize;
import com.elrilin.vgcollectiontracker.library.api.google.attributes.GoogleImageType;
import com.elrilin.vgcollectiontracker.library.api.google.attributes.SafeSearch;
import com.elrilin.vgcollectiontracker.library.api.google.attributes.ShowSizes;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoogleImageSearchQuery {
	private String formattedKeywords; 
	public GoogleImageSize mImageSize;
	public GoogleImageType mImageType;
	public GoogleAspectRatio mAspectRatio;
	private ShowSizes showSizes;
	
	private SafeSearch safeSearch;	
	
	private boolean mDesktopMode;

	public boolean isDesktopMode() {
		return mDesktopMode;
	}
	public boolean isSafeSearch() {
		return safeSearch != null;
	}
	public void setSafeSearch(boolean safeSearch) {
		this.safeSearch = safeSearch ? new SafeSearch() : null;
	}
	public void setDesktopMode(boolean desktopMode) {
		this.mDesktopMode = desktopMode;
	}

	public void setImageSize(GoogleImageSize imageSize) {

		this.mImageSize = imageSize;
	}

	public void setKeywords(String keywords) {
		this.formattedKeywords = Utils.formatToURLQuery(keywords);
	}

	/**
	 * Keeps the last q= value found in the URL. If nothing matches, the keywords stay null and
	 * getUrl leaves out q.
	 */
	public void setKeywordsFromOldUrl(String url) {
		formattedKeywords = null;

		Pattern pattern = Pattern.compile("q=(.*?)($|&)");
		Matcher matcher = pattern.matcher(url);

		while (matcher.find()) {
			formattedKeywords = matcher.group(1);
		}
	}

	/**
	 * Comma-joins the toString of each non-null attribute. For LARGE, null, WIDE, null this yields
	 * "isz:l,iar:w", and all nulls yield an empty string.
	 */
	private String getSubAttributes(GoogleAttribute ... attributes)
	{
		StringBuilder sb = new StringBuilder();
		boolean first =true;
		for (GoogleAttribute attr : attributes) {
			if(attr==null)
				continue;
			if(first) {
				first = false;
			}
			else sb.append(',');

			sb.append(attr.toString());
		}
		return sb.toString();
	}

	private String getUrl() {
		// Rebuilt on every call, so a change to desktop mode takes effect on the next toString.
		showSizes = isDesktopMode() ? new ShowSizes() : null;
				// key/value pairs; a GoogleAttribute or null entry stands alone
				Object[] attr = new Object[]{
						"q", formattedKeywords,
						"tbs", getSubAttributes(mImageSize, mImageType, mAspectRatio, showSizes),
						safeSearch
				};
				// the system property vgct.google.url replaces the address (tests and runs: StubServer)
				StringBuilder sb = new StringBuilder(System.getProperty("vgct.google.url", "https://www.google.com") + "/search?tbm=isch");
				for(int i=0,n=attr.length;i<n;i+=2)
				{
					Object a0 = attr[i];
					if(a0==null || a0 instanceof GoogleAttribute)
					{
						if(a0!=null)
						{
							sb.append('&')
							.append(a0.toString());
						}
						// A lone attribute fills one slot, not two, so stepping back one lets the
						// loop's += 2 land on the next entry.
						--i;
						continue;
					}
					Object a1 = attr[i+1];
					// Null keywords drop the q pair, but the tbs value is never null, so tbs= is
					// always written. For example, mario with LARGE, safe search on and desktop
					// off gives .../search?tbm=isch&q=mario&tbs=isz:l&safe=active.
					if(a1==null) continue;
					sb.append('&')
					.append(a0.toString())
					.append('=')
					.append(a1.toString());
				}

				return sb.toString();
	}


	@Override
	public String toString() {
		return getUrl();
	}
}
