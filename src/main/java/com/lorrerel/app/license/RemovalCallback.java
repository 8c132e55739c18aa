/*
 * License.removeRegistration calls removalFailed when a removal can't start.
 */
package com.lorrerel.app.license;

/**
 * Told by RegistrationRemover how a removal request ended.
 */
interface RemovalCallback {
	void removalSucceeded();

	void removalFailed();
}
