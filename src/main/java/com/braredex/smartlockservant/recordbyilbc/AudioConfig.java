/*
 * Fixed audio settings shared by recording and playback: 8000 Hz mono 16-bit PCM capture, and mono
 * playback on the system stream.
 */
package com.braredex.smartlockservant.recordbyilbc;

import android.media.AudioFormat;
import android.media.AudioManager;

/**
 * At these settings one second of recording is 8000 samples × 2 bytes = 16000 bytes.
 */
public class AudioConfig {
	/**
	 * 设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，
	 * 16000,11025
	 * 采样频率一般共分为22.05KHz、44.1KHz、48KHz三个等级
	 */
	public final static int SAMPLERATE = 8000;
	/**
	 * 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
	 */
	public final static int RECORDER_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	/**
	 * 音频数据格式:PCM 16位每个样本。保证设备支持。PCM8位每个样本。不一定能得到设备支持。
	 */
	public final static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	
	/**
	 * AudioPlayer设置,播放模式
	 */
	public final static int AUDIO_RESOURCE = AudioManager.STREAM_SYSTEM;
	/**
	 * 设置音频的播放的声道为单声道
	 */
	public final static int PLAYER_CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;

}
