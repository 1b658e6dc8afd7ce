/*
 * Keeps the first-run flag, sound choice, high score and saved bank in a private SharedPreferences
 * file, with one shared instance handed out by getInstance. The constructor opens the file once
 * and keeps a single editor that every setter reuses, committing after each write so the value is
 * stored immediately. Getters read straight from the preferences; high score and saved bank
 * default to MainView.INITIAL_CASH, and first run defaults to true.
 */
package com.solremex.vidpoker;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	public static final String SETTINGS_FILENAME = "VideoPoker_ASG_Settings";
	public static final String SETTING_SAVED_BANK = "savedBank";
	private static Settings m_self = null;
	
	private final String SETTINGS_FIRST_RUN = "first_run";
	private final String SETTINGS_SOUND     = "setting_soundeffect";
	private final String SETTINGS_HIGHSCORE = "high_score";

	private SharedPreferences m_settings;
	private SharedPreferences.Editor m_editor;

	private Settings(Context context) {
		m_settings = context.getSharedPreferences(SETTINGS_FILENAME,
				Context.MODE_PRIVATE);
		m_editor = m_settings.edit();
		
		// Sound starts off until the player chooses; a saved choice is kept.
		if (!m_settings.contains(SETTINGS_SOUND))
			setSoundSetting(false);
	}

	public static Settings getInstance(Context context) {
		// Only the first call's context is used; later calls return the same instance whatever
		// context they pass.
		if (m_self == null)
			m_self = new Settings(context);

		return m_self;
	}

	public boolean getFirstRun() {
		return m_settings.getBoolean(SETTINGS_FIRST_RUN, true);
	}

	public void setFirstRun(boolean firstRun) {
		m_editor.putBoolean(SETTINGS_FIRST_RUN, firstRun);
		m_editor.commit();
	}
	
	public int getHighScore() {
		return m_settings.getInt(SETTINGS_HIGHSCORE, MainView.INITIAL_CASH);
	}
	
	public void setHighScore(int newScore) {
		m_editor.putInt(SETTINGS_HIGHSCORE, newScore);
		m_editor.commit();
	}
	
	public boolean getSoundSetting() {
		return m_settings.getBoolean(SETTINGS_SOUND, false);
	}
	
	public void setSoundSetting(boolean sw) {
		m_editor.putBoolean(SETTINGS_SOUND, sw);
		m_editor.commit();
	}
	
	public void setSavedBank(int bank) {
		m_editor.putInt(SETTING_SAVED_BANK, bank);
		m_editor.commit();
	}
	
	public int getSavedBank() {
		return m_settings.getInt(SETTING_SAVED_BANK, MainView.INITIAL_CASH);
	}
}
