/*
 * Copies a raw PCM file behind a WAV header whose sizes come from the input file's length;
 * writeInt and writeShort put each header number in little-endian order, and once both files are
 * open the finally block closes them even when a write fails.
 */
package com.braredex.smartlockservant.recordbyilbc;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Turns a raw PCM recording (AudioConfig's format: 8000 Hz, mono, 16-bit) into a WAV file: the
 * 44-byte RIFF header followed by the PCM data.
 */
public class Pcm2Wav {

    public void convertAudioFiles(String pcmPath, String wavPath) throws Exception {
        FileInputStream in = new FileInputStream(pcmPath);
        FileOutputStream out = new FileOutputStream(wavPath);
        try {
            int dataLength = (int) in.getChannel().size();
            int channels = 1;
            int bitsPerSample = 16;
            int sampleRate = AudioConfig.SAMPLERATE;
            // With 8000 Hz mono 16-bit: 8000 * 1 * 16 / 8 = 16000 bytes a second.
            int byteRate = sampleRate * channels * bitsPerSample / 8;

            out.write(new byte[]{'R', 'I', 'F', 'F'});
            // The RIFF size counts everything after its own 8 bytes: 4 for WAVE, 24 for the fmt
            // chunk, 8 for the data header, then the data; a 16000-byte recording gives 16036.
            writeInt(out, 36 + dataLength);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);                              // fmt chunk size
            writeShort(out, 1);                             // PCM
            writeShort(out, channels);
            writeInt(out, sampleRate);
            writeInt(out, byteRate);
            writeShort(out, channels * bitsPerSample / 8);  // block align
            writeShort(out, bitsPerSample);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, dataLength);

            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /** Little-endian 32 bits. */
    private void writeInt(FileOutputStream out, int value) throws Exception {
        // Each byte cast keeps the low 8 bits of its shift: 16000 (0x3E80) is written as 80 3E 00
        // 00.
        out.write(new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
    }

    /** Little-endian 16 bits. */
    private void writeShort(FileOutputStream out, int value) throws Exception {
        out.write(new byte[]{(byte) value, (byte) (value >> 8)});
    }
}
