/*
 * Drives MP3Recorder against Robolectric's ShadowAudioRecord, fed a generated tone. It then reads
 * the finished file's WAV header to check three things: stop leaves a header that matches the
 * data, start(true) keeps the earlier data and adds after it, and start(false) begins again. The
 * data listener counts delivered blocks, so each recording can be stopped after a set number of
 * reads.
 */
package com.xa.heard.utils.audiorecord.mp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The recording that broadcasts and recorded audio rest on: the microphone's samples
 * land in the record file as playable WAV, and a resumed recording (start(true)) adds to it.
 */
@RunWith(RobolectricTestRunner.class)
public class MP3RecorderTest {

    /**
     * Gives each test an empty folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Counts the blocks delivered and the samples they held. They are written in the listener and
     * read by the polling test thread, hence the atomic types.
     */
    private final AtomicInteger blocks = new AtomicInteger();
    private final AtomicLong samples = new AtomicLong();

    @Before
    public void setUp() {
        // The microphone hears a loud 440 Hz tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample index is kept across reads, so the sine carries on without a jump from
            // one block to the next.
            private long t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    // The amplitude is 10000 of the 32767 a short holds. At the 16000 samples a
                    // second this formula assumes, one 440 Hz cycle spans about 36 samples.
                    data[offset + i] = (short) (10000 * Math.sin(2 * Math.PI * 440 * t / 16000.0));
                }
                // Every read reports the full requested size, so the recorder never sees a short
                // read.
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        // Clearing the source keeps the tone out of later tests.
        ShadowAudioRecord.clearSource();
    }

    private void recordBlocks(MP3Recorder recorder, int count) throws InterruptedException {
        // Counted from the current total, since blocks keeps growing across the recordings in one
        // test.
        int until = blocks.get() + count;
        // A 10 s deadline ends the wait even if the blocks never come, and stop still runs.
        long end = System.currentTimeMillis() + 10000;
        while (blocks.get() < until && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        recorder.stop();
    }

    private static int dataSize(byte[] wav) {
        // Bytes 40 to 43 of the standard 44-byte WAV header hold the data chunk length,
        // little-endian.
        return ByteBuffer.wrap(wav, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    @Test
    public void recordsTheMicrophoneAndAResumedRecordingAppends() throws Exception {
        File file = folder.newFile("voice.mp3");
        MP3Recorder recorder = new MP3Recorder(file);
        recorder.setMonOnDataReceiveListener((data, size) -> {
            blocks.incrementAndGet();
            samples.addAndGet(size);
        });
        assertTrue(recorder.canRecord());

        recorder.start(false);
        assertTrue(recorder.isRecording());
        recordBlocks(recorder, 3);
        assertFalse(recorder.isRecording());
        assertTrue(recorder.getVolume() > 0);

        byte[] first = Files.readAllBytes(file.toPath());
        assertEquals("RIFF", new String(first, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(first, 8, 4, "US-ASCII"));
        // The header's data length must equal the bytes after the 44-byte header, so it has to
        // carry the final length once recording stops.
        assertEquals(first.length - 44, dataSize(first));
        assertTrue(dataSize(first) > 0);

        recorder.start(true);
        recordBlocks(recorder, 2);
        byte[] both = Files.readAllBytes(file.toPath());
        assertEquals(both.length - 44, dataSize(both));
        assertTrue(both.length > first.length);
        // The first recording's bytes are still the first ones in the file, unchanged, so the
        // resumed recording went after them.
        assertArrayEquals(Arrays.copyOfRange(first, 44, first.length), Arrays.copyOfRange(both, 44, first.length));

        // A new recording (start(false)) replaces the file's sound: the file holds no more than what
        // this recording read (two bytes a sample), where an appended one would hold both before it.
        samples.set(0);
        recorder.start(false);
        recordBlocks(recorder, 1);
        byte[] fresh = Files.readAllBytes(file.toPath());
        assertTrue(dataSize(fresh) < dataSize(both) + 2 * samples.get());
        assertEquals(fresh.length - 44, dataSize(fresh));
    }
}
