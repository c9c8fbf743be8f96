/*
 * Creates one SoundPool allowing five streams on the music stream; getSoundPool returns that same
 * pool each time.
 */
package com.eldalio.new2048game;

import android.media.AudioManager;
import android.media.SoundPool;

public class Sandwich {
    private SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

    public SoundPool getSoundPool() {
        return soundPool;
    }
}
