package com.braredex.smartlockservant.recordbyilbc;

import android.media.AudioTrack;

/**
 * Plays 16-bit PCM (AudioConfig's format) through a streaming AudioTrack: startPlaying, then
 * addData for each chunk, then stopPlaying. One shared instance; the track is made in
 * startPlaying and released in stopPlaying.
 */
public class AudioPlayer {
    private static AudioPlayer instance;
    private AudioTrack audioTrack;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void startPlaying() {
        int bufferSize = AudioTrack.getMinBufferSize(AudioConfig.SAMPLERATE,
                AudioConfig.PLAYER_CHANNEL_CONFIG, AudioConfig.AUDIO_FORMAT);
        audioTrack = new AudioTrack(AudioConfig.AUDIO_RESOURCE, AudioConfig.SAMPLERATE,
                AudioConfig.PLAYER_CHANNEL_CONFIG, AudioConfig.AUDIO_FORMAT, bufferSize,
                AudioTrack.MODE_STREAM);
        audioTrack.play();
    }

    /**
     * Writes the first size bytes of data to the track.
     */
    public void addData(byte[] data, int size) {
        audioTrack.write(data, 0, size);
    }

    public void stopPlaying() {
        audioTrack.stop();
        audioTrack.release();
        audioTrack = null;
    }
}
