/*
 * Checked exception for the app; its four constructors pass straight to the matching `Exception`
 * constructors.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public class VGCTException extends Exception {

    private static final long serialVersionUID = 7471185717456029358L;

    public VGCTException() {
        super();
    }

    public VGCTException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public VGCTException(String detailMessage) {
        super(detailMessage);
    }

    public VGCTException(Throwable throwable) {
        super(throwable);
    }
}
