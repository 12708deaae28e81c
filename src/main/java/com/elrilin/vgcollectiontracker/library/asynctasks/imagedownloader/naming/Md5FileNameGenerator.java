package com.elrilin.vgcollectiontracker.library.asynctasks.imagedownloader.naming;

import android.annotation.TargetApi;
import android.os.Build;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names image file as MD5 hash of image URI<br />
 *
 *
 */
public class Md5FileNameGenerator implements FileNameGenerator
{
	private static final String HASH_ALGORITHM = "MD5";
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	/**
	 * Base 36 is the largest radix BigInteger.toString supports, so the name uses digits and
	 * lowercase letters only.
	 */
	private static final int RADIX = 10 + 26; // 10 digits + 26 letters

	@Override
	public String generate(final String imageUri)
	{
		byte[] md5 = getMD5(getBytes(imageUri));
		// The 16 digest bytes are read as a signed number; abs() drops the minus sign, so two
		// digests that are negatives of each other map to the same name.
		BigInteger bi = new BigInteger(md5).abs();
		return bi.toString(RADIX);
	}

	@TargetApi(9)
	private byte[] getBytes(final String imageUri)
	{
		// The Charset overload of getBytes needs API 9; older devices fall back to the platform
		// default charset.
		if (Build.VERSION.SDK_INT >= 9)
		{
			return imageUri.getBytes(UTF_8);
		}
		else
		{
			return imageUri.getBytes();
		}
	}

	/**
	 * This will generate a 16 byte output based on input
	 * @param input string of bytes to base MD5 calculation on
	 * @return calculated bytes
	 */
	private byte[] getMD5(final byte[] input)
	{
		byte[] bytes = null;
		try
		{
			MessageDigest messageDigest = MessageDigest.getInstance(HASH_ALGORITHM);
			messageDigest.update(input);
			bytes = messageDigest.digest();
		}
		catch (NoSuchAlgorithmException e)
		{
			Utils.MyLog.e(getClass(), null, e);
		}
		// Stays null when MD5 is unavailable; the log call is the only handling here.
		return bytes;
	}
}
