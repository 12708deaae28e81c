// Stand-in for me.dm7.barcodescanner.zbar.BarcodeFormat (barcodescanner zbar): the formats callers
// enable, each knowing which codes it reads (digits only, its length, a valid GS1 check digit).
package me.dm7.barcodescanner.zbar;

/**
 * Only UPCA and EAN13 exist here; the library's class defines many more formats.
 */
public final class BarcodeFormat {

	public static final BarcodeFormat UPCA = new BarcodeFormat(12);
	public static final BarcodeFormat EAN13 = new BarcodeFormat(13);

	private final int mLength;

	private BarcodeFormat(int length) {
		mLength = length;
	}

	boolean reads(String code) {
		if (code.length() != mLength || !code.matches("[0-9]+")) {
			return false;
		}
		// GS1 check digit: weights 3 and 1 alternate leftwards from the digit before the check digit.
		int sum = 0;
		for (int i = mLength - 2, weight = 3; i >= 0; i--, weight = 4 - weight) {
			sum += (code.charAt(i) - '0') * weight;
		}
		return (10 - sum % 10) % 10 == code.charAt(mLength - 1) - '0';
	}
}
