package com.lannoren.bfc_flag_free;

import android.preference.Preference;

/**
 * OnClick listener for a Preference Button
 */
final class SettingsPreferenceClickListener implements Preference.OnPreferenceClickListener {
	/** The Preference Settings */
	private Settings settings;
	
	/**
	 * Creates a SettingsPreferenceClickListener.
	 *
	 * @param settings the Settings
	 */
	SettingsPreferenceClickListener(Settings settings) {
		this.settings = settings;
	}
	
	/* (non-Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#onPreferenceClick(android.preference.Preference)
	 */
	public final boolean onPreferenceClick(Preference preference) {
		settings.handlePreferenceClick();			
		// Returning false reports the click as unhandled, so default preference handling still
		// runs.
		return false;
	}
}
