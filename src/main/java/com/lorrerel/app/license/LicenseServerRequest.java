/*
 * Holds only a reference to a License and has no behavior of its own.
 */
package com.lorrerel.app.license;

/**
 * Stand-in for a request to a license server. There is no license server: nothing sends a
 * request, and CancelListener only detaches the preferences of its license.
 */
final class LicenseServerRequest {
	License license;
}
