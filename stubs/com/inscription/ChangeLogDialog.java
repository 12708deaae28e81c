// Stand-in for com.inscription.ChangeLogDialog (Inscription): a dialog listing the app's changes,
// read from the app's XML resource res/xml/changelog.xml, laid out as
// <changelog><release version="1.2" versioncode="12"><change>text</change>...</release>...</changelog>
package com.inscription;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.Html;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class ChangeLogDialog {

	private final Context mContext;

	public ChangeLogDialog(Context context) {
		mContext = context;
	}

	/** Lists the releases whose versioncode is at least version; 0 lists them all. */
	public AlertDialog getDialog(int version) {
		return new AlertDialog.Builder(mContext)
				.setTitle("Change log")
				.setMessage(Html.fromHtml(readChanges(version)))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}

	private String readChanges(int version) {
		int id = mContext.getResources().getIdentifier("changelog", "xml", mContext.getPackageName());
		StringBuilder html = new StringBuilder();
		XmlResourceParser parser = mContext.getResources().getXml(id);
		try {
			boolean shown = false;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("release".equals(parser.getName())) {
					String code = parser.getAttributeValue(null, "versioncode");
					shown = version == 0 || Integer.parseInt(code) >= version;
					if (shown) {
						html.append("<h3>").append(TextUtils.htmlEncode(parser.getAttributeValue(null, "version"))).append("</h3>");
					}
				} else if ("change".equals(parser.getName()) && shown) {
					html.append("&#8226; ").append(TextUtils.htmlEncode(parser.nextText().trim())).append("<br>");
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalStateException("Unreadable res/xml/changelog.xml", e);
		} finally {
			parser.close();
		}
		return html.toString();
	}
}
