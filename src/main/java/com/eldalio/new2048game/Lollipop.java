/*
 * Builds a SoundPool for short interface sounds and exposes it through a getter. Its audio
 * attributes describe sonification played as music, routed to the music stream on older volume
 * controls.
 */
package com.eldalio.new2048game;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

public class Lollipop {
    private SoundPool soundPool = null;

    public Lollipop() {
        SoundPool.Builder builder = new SoundPool.Builder();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();
        builder.setAudioAttributes(audioAttributes);
        // No more than five sounds play at the same time.
        builder.setMaxStreams(5);
        soundPool = builder.build();
    }

    public SoundPool getSoundPool() {
        return soundPool;
    }
}
