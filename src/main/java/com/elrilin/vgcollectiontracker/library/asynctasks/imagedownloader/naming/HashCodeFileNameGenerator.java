package com.elrilin.vgcollectiontracker.library.asynctasks.imagedownloader.naming;

/**
 * Names image file as image URI hash code<br />
 * 
 *
 */
public class HashCodeFileNameGenerator implements FileNameGenerator
{
	@Override
	public String generate(final String imageUri)
	{
		// Equal URIs always give the same name, but different URIs can collide, and a negative
		// hash code gives a leading minus sign.
		return String.valueOf(imageUri.hashCode());
	}
}
