/*
 * Builds a License the way the application does and checks trial counting, blocking after the
 * trial, and refusal of wrong keys. All of these use the preferences node for Edition's package,
 * where the trial start and the license key are stored. freshNode clears that node before each
 * test. start constructs a new License and runs checkLicense, so each call sees whatever trial
 * start is stored at that moment.
 */
package com.lorrerel.app.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lannetia.app.Edition;
import com.lorrerel.app.AppRes;

import java.util.prefs.Preferences;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The license as FLApplication builds and checks it, on a cleared preferences node. Edition lies in
 * the package of FLPreferenceData, so both name the same node; the build puts the preferences root
 * under target.
 */
class LicenseTest {
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final String WRONG_KEY = "ABCD-EFGH-JKLM-NPRS-TUVW";
	private Preferences node;

	@BeforeEach
	void freshNode() throws Exception {
		// cleared, not removed: the running program's license holds the same node
		node = Preferences.userNodeForPackage(Edition.class);
		node.clear();
	}

	private static License start() {
		// A fresh node gives 30 days left, so 30 here is the trial length in days.
		License license = new License(Edition.getInstance().getKind(), "product", (byte) 3, (byte) 3, LicenseType.fullFeaturedThenBlocked, null, 30, null, null, null, null);
		license.checkLicense(Edition.class);
		return license;
	}

	@Test
	void trialCountsDaysFromFirstStart() {
		assertEquals(30, start().getDaysLeft());
		// Backdating by ten days and one second makes ten whole days elapsed, so 30 − 10 = 20
		// remain. The extra second keeps timing from leaving the count just short of ten days.
		node.putLong("trial start", System.currentTimeMillis() - 10 * DAY - 1000);
		License later = start();
		assertEquals(20, later.getDaysLeft());
		assertFalse(later.isLicensed());
	}

	@Test
	void blockedAfterTrial() {
		License license = start();
		assertFalse(license.isBlocked());
		// The value is written after the license was built, yet the same object reports blocked,
		// so getDaysLeft and isBlocked read the node on each call.
		node.putLong("trial start", System.currentTimeMillis() - 31 * DAY);
		assertEquals(0, license.getDaysLeft());
		assertTrue(license.isBlocked());
		// A non-numeric value under the same key keeps the license blocked; it does not restart
		// the trial.
		node.put("trial start", "edited");
		assertTrue(license.isBlocked());
	}

	@Test
	void wrongKeyAndEmptyOwnerRefused() {
		License license = start();
		RegistrationDialog dialog = new RegistrationDialog(null, false, license, null);
		// A label is assigned so the message checkKey writes can be read back.
		dialog.errorLabel = new JLabel();
		assertEquals(LicenseStatus.invalid, dialog.checkKey(WRONG_KEY, "Jane Doe"));
		assertEquals(AppRes.INSTANCE.getString("app.invalid.key"), dialog.errorLabel.getText());
		// An owner made only of spaces is refused, even with a key of the right shape.
		assertEquals(LicenseStatus.invalid, license.register(WRONG_KEY, " ", " "));
		assertEquals(LicenseStatus.invalid, license.register("not a key", "Jane Doe", "Jane Doe"));
		assertFalse(license.isLicensed());
		// No refused attempt leaves a key stored in the node.
		assertNull(node.get("license key", null));
		dialog.dispose();
	}
}
