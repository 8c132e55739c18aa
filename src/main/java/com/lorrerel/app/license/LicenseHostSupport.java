/*
 * A BitField bound to a LicenseHost and sized by its fieldValueCount.
 */
package com.lorrerel.app.license;

import unnamed.BitField;

final class LicenseHostSupport extends BitField {
	LicenseHostSupport(LicenseHost host) {
		super(host, host.fieldValueCount);
	}
}
