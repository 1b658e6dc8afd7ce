package com.solremex.vidpoker;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Single instance over one SoundPool on the music stream. Sounds are loaded under the game's own
 * indexes and play only while the sound setting is on.
 */
public class SoundManager {

	private static SoundManager m_self = null;

	private Context m_context;
	private SoundPool m_SoundPool;
	private SparseIntArray m_SoundIds;

	public static SoundManager getInstance() {
		if (m_self == null)
			m_self = new SoundManager();

		return m_self;
	}

	public void initSounds(Context context) {
		if (m_SoundPool != null)
			m_SoundPool.release();

		m_context = context;
		m_SoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		m_SoundIds = new SparseIntArray();
	}

	public void addSound(int index, int resId) {
		m_SoundIds.put(index, m_SoundPool.load(m_context, resId, 1));
	}

	public void playSound(int index, int loop) {
		if (Settings.getInstance(m_context).getSoundSetting())
			m_SoundPool.play(m_SoundIds.get(index), 1.0f, 1.0f, 1, loop, 1.0f);
	}
}
