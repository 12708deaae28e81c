/*
 * Checked exception type with the four standard constructors, each passing an optional message and
 * cause straight to Exception.
 */
package com.elrilin.vgcollectiontracker.library.assist;

public class VGCTCancelledException extends Exception {
    private static final long serialVersionUID = -6418285466546090959L;

    public VGCTCancelledException() {
        super();
    }

    public VGCTCancelledException(String detailMessage) {
        super(detailMessage);
    }

    public VGCTCancelledException(Throwable throwable) {
        super(throwable);
    }

    public VGCTCancelledException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
