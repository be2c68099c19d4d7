/*
 * Keeps one looping MediaPlayer for the music and a SoundPool of four streams for effects, and
 * both share the muted flag. While muted, effects are skipped. The music is only turned to volume
 * zero, so it keeps playing and its position moves on.
 */
package com.ixvofen.nudge;

import android.media.MediaPlayer;
import android.media.SoundPool;

/** Looping music and sound effects, with a master mute for both. */
public class Audio {
	public SoundPool sp = new SoundPool.Builder().setMaxStreams(4).build();
	final MediaPlayer music;
	boolean muted;

	public Audio(Screen screen, int musicRes) {
		music = MediaPlayer.create(screen, musicRes);
		music.setLooping(true);
	}

	public void PlayMusic() {
		// Always plays from the start, while unPauseMusic resumes from where PauseMusic left it.
		music.seekTo(0);
		music.start();
	}

	public void StopMusic() {
		PauseMusic();
		music.seekTo(0);
	}

	public void PauseMusic() {
		// The check means pausing twice, or pausing music that never started, does nothing.
		if (music.isPlaying()) {
			music.pause();
		}
	}

	public void unPauseMusic() {
		music.start();
	}

	public void playSoundFX(int soundId) {
		if (!muted) {
			sp.play(soundId, 1, 1, 1, 0, 1);
		}
	}

	/** Returns true when now muted. */
	public boolean toggleMasterMute() {
		muted = !muted;
		float volume = muted ? 0 : 1;
		music.setVolume(volume, volume);
		return muted;
	}
}
