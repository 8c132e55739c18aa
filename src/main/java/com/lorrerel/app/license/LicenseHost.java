/*
 * Carries one package-visible count, which is zero until something sets it.
 */
package com.lorrerel.app.license;

/**
 * Owner of the application-defined bits of a key; LicenseHostSupport sizes its field from
 * fieldValueCount.
 */
class LicenseHost {
	int fieldValueCount;
}
