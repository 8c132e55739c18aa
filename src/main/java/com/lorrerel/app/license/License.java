/*
 * checkLicense must run first. It opens the preferences node that getDaysLeft reads, and register
 * and clearRegistration write to it; calling getDaysLeft before then dereferences a null node.
 * register decodes a key with LicenseKey, checks its edition, its version range and its expiry,
 * and only then sets the licensed state and stores the owner and key. clearRegistration undoes
 * that. removeRegistration hands the key and owner to a RegistrationRemover and, when that can't
 * start, falls back to a confirm dialog. The registration dialog and the purchase button are built
 * from this object.
 */
package com.lorrerel.app.license;

import com.lorrerel.app.AppRes;

import java.awt.Frame;
import java.net.URL;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import unnamed.LicenseInfo;
import unnamed.LicenseKey;

/**
 * The program's license: a registered key, or else a trial that counts its days from the first
 * start. What happens after the trial is up to the LicenseType. The registration and the trial's
 * first day are kept in the preferences node of the class given to checkLicense.
 */
public final class License {
	private static final String OWNER = "license owner";
	private static final String KEY = "license key";
	private static final String TRIAL_START = "trial start";
	/**
	 * Milliseconds in one day (86,400,000), used to turn elapsed milliseconds into whole days.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final byte kind;
	private final String productName;
	private final byte version;
	private final byte oldestKeyVersion;
	private final LicenseType type;
	final String homeURL;
	private final int trialDays;
	private Icon icon;
	final KeyTransformer keyTransformer;
	/**
	 * Null until checkLicense runs; register and clearRegistration write nothing to preferences
	 * while it is null.
	 */
	Preferences preferences;
	/**
	 * The removal in progress: set by removeRegistration and reset through finishRemoval.
	 */
	private RegistrationRemover remover;
	private boolean licensed;
	private String ownerID;
	private String registeredOwner;
	private String licenseKey;
	private Calendar expirationDate;

	/**
	 * A key is accepted when it is made for this edition kind and its version lies from
	 * oldestKeyVersion to version. There is no license server (FLApplication passes null for both
	 * addresses): keys are checked here only, and a removal request has nowhere to go.
	 */
	public License(byte kind, String productName, byte version, byte oldestKeyVersion, LicenseType type, String homeURL, int trialDays, Icon icon, KeyTransformer keyTransformer, URL registerURL, URL removeURL) {
		this.kind = kind;
		this.productName = productName;
		this.version = version;
		this.oldestKeyVersion = oldestKeyVersion;
		this.type = type;
		this.homeURL = homeURL;
		this.trialDays = trialDays;
		this.icon = icon;
		this.keyTransformer = keyTransformer;
	}

	public final void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * Notes the first start, reads the stored registration and checks it again. When the trial is
	 * over and the type blocks, only registering in the dialog lets the program go on; otherwise
	 * it exits.
	 */
	public final void checkLicense(Class appClass) {
		preferences = Preferences.userNodeForPackage(appClass);
		// Written only when absent, so the trial counts from the very first start and later starts
		// don't restart it.
		if (preferences.get(TRIAL_START, null) == null)
			preferences.putLong(TRIAL_START, System.currentTimeMillis());
		String owner = preferences.get(OWNER, null);
		String key = preferences.get(KEY, null);
		// The stored pair is checked again through register on every start, with the owner used as
		// both ID and display name. A stored key that no longer passes leaves licensed false, and
		// the stored values remain, because register writes only on success.
		if (owner != null && key != null)
			register(key, owner, owner);
		if (isBlocked()) {
			showRegistrationDialog(null);
			if (!isLicensed())
				System.exit(0);
		}
	}

	final boolean isBlocked() {
		// All three conditions must hold; with the limited type this is never true.
		return type == LicenseType.fullFeaturedThenBlocked && !isLicensed() && getDaysLeft() == 0;
	}

	public final boolean isLicensed() {
		return licensed;
	}

	/**
	 * Trial days left, counted from the first start; a start date that can't be read counts as
	 * long past, and a clock set back gives no more than the trial's days.
	 */
	public final int getDaysLeft() {
		// Whole days elapsed, rounded toward zero. Example: 2.5 days after the first start, used
		// is 2, and with trialDays 30 the result is 28. A missing start reads as 0, so used is
		// huge and the result clamps to 0. A start in the future makes used negative, and min caps
		// the result at trialDays.
		long used = (System.currentTimeMillis() - preferences.getLong(TRIAL_START, 0)) / DAY;
		return (int) Math.max(0, Math.min(trialDays, trialDays - used));
	}

	/**
	 * An empty owner, a key that doesn't decode for the owner, or one made for another edition or
	 * version is invalid; a key past its expiry date is expired. Only a valid key is stored.
	 */
	final LicenseStatus register(String key, String owner, String name) {
		// owner must not be null here; checkLicense passes stored values and SubmitListener passes
		// trimmed text.
		if (owner.trim().length() == 0)
			return LicenseStatus.invalid;
		LicenseInfo info = new LicenseKey().decode(owner, key);
		// Version example: with oldestKeyVersion 2 and version 4, keys of version 2, 3 or 4 pass,
		// and 1 or 5 are invalid; the product id must equal kind.
		if (info == null || !info.isVerified() || info.getProductId() != kind || info.getVersion() < oldestKeyVersion || info.getVersion() > version)
			return LicenseStatus.invalid;
		Calendar expiry = null;
		// A key without an expiry day never expires; one with it is expired once that day is past.
		if (info.getExpiryDay() != 0) {
			expiry = Calendar.getInstance();
			// clear wipes the time fields, so the expiry becomes midnight at the start of the
			// given day rather than the current time.
			expiry.clear();
			// Calendar months are zero-based and the key's month is one-based, hence the -1.
			expiry.set(info.getExpiryYear(), info.getExpiryMonth() - 1, info.getExpiryDay());
			Calendar today = Calendar.getInstance();
			// Comparing against the current time minus one day keeps a key usable through its
			// whole expiry day. Example: expiry on the 10th is midnight starting the 10th; now
			// minus a day passes that only once the 11th has begun.
			today.add(Calendar.DAY_OF_MONTH, -1);
			if (expiry.before(today))
				return LicenseStatus.expired;
		}
		// State changes only after every check has passed, so a refused key leaves any earlier
		// registration in place.
		licensed = true;
		ownerID = owner;
		registeredOwner = name;
		licenseKey = key;
		expirationDate = expiry;
		// Before checkLicense there is no node, so the registration lives in memory only.
		if (preferences != null) {
			preferences.put(OWNER, owner);
			preferences.put(KEY, key);
		}
		return LicenseStatus.valid;
	}

	/**
	 * Forgets the registration here and in the preferences; the trial's first day stays.
	 */
	final void clearRegistration() {
		licensed = false;
		ownerID = null;
		registeredOwner = null;
		licenseKey = null;
		expirationDate = null;
		if (preferences != null) {
			preferences.remove(OWNER);
			preferences.remove(KEY);
		}
	}

	/**
	 * Asks the server to remove the registration. Without a server the request can't start, so
	 * the failure is reported at once, and OK still clears the registration here.
	 */
	final void removeRegistration(RegistrationDialog dialog, RemovalCallback callback) {
		// The remover is created even when it can't start; the finishRemoval call below resets the
		// field to null.
		remover = new RegistrationRemover(this, callback, dialog);
		if (remover.startRemoval(licenseKey, ownerID))
			return;
		finishRemoval(this, null);
		if (callback != null)
			callback.removalFailed();
		// The text comes from AppRes. Cancel keeps the registration, and only OK clears it
		// locally.
		int reply = JOptionPane.showConfirmDialog(dialog, AppRes.INSTANCE.getString("app.unable.to.remove.reg.from.server"), "", JOptionPane.OK_CANCEL_OPTION);
		if (reply == JOptionPane.OK_OPTION)
			clearRegistration();
	}

	/**
	 * Sets the removal in progress; null when it has ended.
	 */
	static void finishRemoval(License license, RegistrationRemover remover) {
		license.remover = remover;
	}

	/**
	 * checkLicense calls this with a null frame, before any application window exists.
	 */
	public final void showRegistrationDialog(Frame frame) {
		new RegistrationDialog(frame, true, this, icon).setVisible(true);
	}

	final JButton createPurchaseButton(RegistrationDialog dialog) {
		JButton button = new JButton(AppRes.INSTANCE.getString("app.purchase"));
		button.addActionListener(new BuyLinkListener(this, dialog));
		return button;
	}

	final KeyTransformer getActiveDialog() {
		return keyTransformer;
	}

	final String getProductName() {
		return productName;
	}

	final String getRegisteredOwner() {
		return registeredOwner;
	}

	final String getLicenseKey() {
		return licenseKey;
	}

	/**
	 * Null when the key never expires.
	 */
	final Calendar getExpirationDate() {
		return expirationDate;
	}
}
