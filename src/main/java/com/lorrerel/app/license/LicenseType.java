package com.lorrerel.app.license;

/**
 * What an unlicensed program may do once its trial days are used up.
 */
public enum LicenseType {
	/**
	 * Everything works during the trial; after it the program doesn't start until a key is
	 * registered.
	 */
	fullFeaturedThenBlocked,
	/**
	 * Everything works during the trial; after it the program keeps running unlicensed, with
	 * watermarked exports.
	 */
	fullFeaturedThenLimited
}
