/*
 * A WebView whose context menu info is supplied from outside. getContextMenuInfo returns whatever
 * was last passed to setContextMenuInfo, or null if nothing has been set, in place of the
 * WebView's own value.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.webkit.WebView;

public class CustomWebView extends WebView {

	private ContextMenu.ContextMenuInfo mContextMenuInfo;

	/**
	 * This four-argument constructor needs API level 21.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context) {
		super(context);
	}

	public void setContextMenuInfo(ContextMenu.ContextMenuInfo contextMenuInfo) {
		mContextMenuInfo = contextMenuInfo;
	}

	@Override
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return mContextMenuInfo;
	}
}
