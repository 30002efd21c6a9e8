/*
 * Captures 16 kHz mono 16-bit microphone audio. start opens the file, then keeps or reserves the
 * 44-byte header and hands a started AudioRecord to a worker thread. While mIsRecording holds, the
 * worker converts each block to little-endian bytes, appends it, updates mVolume and calls the
 * listener. When the loop ends, the worker fills in the header and releases the recorder and the
 * file. stop clears the flag and joins the worker.
 */
package com.xa.heard.utils.audiorecord.mp3;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into the record file on a thread of its own, and tells its listener of
 * every block of samples it reads; volume is the loudness of the last block (0 to getMaxVolume()).
 * No MP3 encoder is at hand here, so the file holds the sound as 16-bit mono PCM in a WAV
 * container, which the players read whatever the file is named. start(true) appends to the file
 * already recorded.
 */
public class MP3Recorder {
    /**
     * The header's byte rate follows from this: 16000 samples × 2 bytes = 32000 bytes a second.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final int MAX_VOLUME = 7000;
    /**
     * The size of the WAV header that writeHeader fills in at offset 0.
     */
    private static final int HEADER = 44;

    public interface OnDataReceiveListener {
        void onDataReceive(short[] data, int size);
    }

    private File mRecordFile;
    private AudioRecord mAudioRecord;
    private Thread mThread;
    /**
     * Volatile because start and stop write it on the caller's thread and the worker reads it.
     */
    private volatile boolean mIsRecording = false;
    private volatile int mVolume;
    private OnDataReceiveListener mListener;

    public MP3Recorder() {
    }

    public MP3Recorder(File recordFile) {
        mRecordFile = recordFile;
    }

    public void setRecordFile(File recordFile) {
        mRecordFile = recordFile;
    }

    public void setMonOnDataReceiveListener(OnDataReceiveListener listener) {
        mListener = listener;
    }

    /** Whether the microphone can be opened now (no permission or a busy microphone: false). */
    public boolean canRecord() {
        // A probe that is released at once and never records.
        AudioRecord probe = newAudioRecord();
        boolean can = probe.getState() == AudioRecord.STATE_INITIALIZED;
        probe.release();
        return can;
    }

    public void start() throws IOException {
        start(false);
    }

    public synchronized void start(boolean append) throws IOException {
        if (mIsRecording) {
            return;
        }
        RandomAccessFile out = new RandomAccessFile(mRecordFile, "rw");
        // Appending needs data beyond the header; otherwise the file is emptied and a zeroed
        // header is written, to be overwritten when recording ends.
        if (append && out.length() > HEADER) {
            out.seek(out.length());
        } else {
            out.setLength(0);
            out.write(new byte[HEADER]);
        }
        mAudioRecord = newAudioRecord();
        try {
            mAudioRecord.startRecording();
        } catch (RuntimeException e) {
            mAudioRecord.release();
            out.close();
            throw e;
        }
        mIsRecording = true;
        // A local copy, so the worker keeps this recorder even if a later start replaces
        // mAudioRecord.
        AudioRecord audioRecord = mAudioRecord;
        mThread = new Thread(() -> record(audioRecord, out), "MP3Recorder");
        mThread.start();
    }

    public void stop() {
        Thread thread;
        // Only the flag change is locked; the join runs outside the lock, so start is not blocked
        // while the worker finishes.
        synchronized (this) {
            if (!mIsRecording) {
                return;
            }
            mIsRecording = false;
            thread = mThread;
        }
        try {
            thread.join();
        } catch (InterruptedException e) {
            // Keeps the interrupt status; stop then returns before the worker is done.
            Thread.currentThread().interrupt();
        }
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public int getVolume() {
        return mVolume;
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    private AudioRecord newAudioRecord() {
        // The buffer is the device minimum, or 3200 bytes (100 ms) if that is larger; a negative
        // error result from getMinBufferSize also gives 3200.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        return new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
    }

    private void record(AudioRecord audioRecord, RandomAccessFile out) {
        // 1600 samples, which is 100 ms per read.
        short[] buffer = new short[SAMPLE_RATE / 10];
        byte[] bytes = new byte[buffer.length * 2];
        try {
            while (mIsRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // Negative error codes and empty reads are skipped, and the loop keeps polling.
                if (read <= 0) {
                    continue;
                }
                long sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += (long) buffer[i] * buffer[i];
                    // Little-endian: sample 0x1234 becomes the bytes 0x34, 0x12.
                    bytes[2 * i] = (byte) buffer[i];
                    bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                }
                // Root mean square: samples all at ±1000 give 1000, and anything above 7000 is
                // capped.
                mVolume = (int) Math.min(MAX_VOLUME, Math.sqrt(sum / (double) read));
                out.write(bytes, 0, read * 2);
                if (mListener != null) {
                    // Called on the worker thread with the shared buffer, which the next read
                    // overwrites; only the first size entries are valid.
                    mListener.onDataReceive(buffer, read);
                }
            }
            // The header is written only when the loop ends normally; an IOException skips it.
            writeHeader(out);
        } catch (IOException e) {
            // Clears the flag, so isRecording reads false and stop returns without joining.
            mIsRecording = false;
        } finally {
            audioRecord.stop();
            audioRecord.release();
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void writeHeader(RandomAccessFile out) throws IOException {
        // With append, this counts old and new samples alike.
        int data = (int) (out.length() - HEADER);
        out.seek(0);
        out.writeBytes("RIFF");
        // RandomAccessFile writes big-endian, so each WAV field is byte-reversed to little-endian;
        // the RIFF size is the file length minus 8.
        out.writeInt(Integer.reverseBytes(36 + data));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        // Format 1 (PCM), then the channel count, 1.
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        // Byte rate 32000, then block align 2 and 16 bits per sample.
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(data));
    }
}
