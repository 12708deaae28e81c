// Stand-in for me.dm7.barcodescanner.zbar.Result (barcodescanner zbar): a barcode read by the
// ZBarScannerView stand-in.
package me.dm7.barcodescanner.zbar;

/**
 * Only the contents are kept here; the library's Result also carries the barcode format.
 */
public class Result {

	private final String mContents;

	Result(String contents) {
		mContents = contents;
	}

	public String getContents() {
		return mContents;
	}
}
