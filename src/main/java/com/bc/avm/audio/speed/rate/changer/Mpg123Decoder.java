package com.bc.avm.audio.speed.rate.changer;

import java.io.FileInputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes an MP3 file to interleaved signed 16-bit PCM with JLayer. Reading and seeking are
 * synchronized, since the player seeks from the UI thread while its thread reads.
 */
public class Mpg123Decoder extends Decoder {
    private final String path;
    private int channels;
    private int rate;
    private float length;
    private Bitstream bitstream;
    private javazoom.jl.decoder.Decoder decoder;
    /**
     * The decoded frame not yet handed out, from pendingOffset to pendingLength.
     */
    private short[] pending;
    private int pendingOffset;
    private int pendingLength;

    /**
     * Reads the format from the first frame and the length from all frame headers.
     */
    public Mpg123Decoder(String path) {
        this.path = path;
        try {
            Bitstream headers = new Bitstream(new FileInputStream(path));
            Header header;
            while ((header = headers.readFrame()) != null) {
                // rate is still 0 only before the first frame, so later frames never change the
                // rate or channel count.
                if (rate == 0) {
                    rate = header.frequency();
                    channels = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
                }
                // ms_per_frame is a float, so this stays fractional; a 1152-sample frame at 44100
                // Hz adds about 0.02612 s.
                length += header.ms_per_frame() / 1000;
                headers.closeFrame();
            }
            // The header scan used up this stream, so decoding needs a fresh one from open().
            headers.close();
            open();
        } catch (Exception e) {
            // Any failure, including an unreadable file or a bad header, reaches the caller as
            // this one exception type.
            throw new IllegalArgumentException("Cannot decode " + path, e);
        }
    }

    /**
     * Starts decoding again from the first byte. It uses a new decoder so no state from earlier
     * frames carries over, and it drops any pending samples.
     */
    private void open() throws Exception {
        if (bitstream != null) {
            bitstream.close();
        }
        bitstream = new Bitstream(new FileInputStream(path));
        decoder = new javazoom.jl.decoder.Decoder();
        pendingOffset = pendingLength = 0;
    }

    public int getChannels() { return channels; }

    public int getRate() { return rate; }

    /**
     * The length in seconds.
     */
    public float getLength() { return length; }

    /**
     * Returns the number of shorts written, 0 at the end of the file or on a decoding error.
     */
    public synchronized int readSamples(short[] samples, int offset, int numSamples) {
        int read = 0;
        try {
            while (read < numSamples) {
                if (pendingOffset == pendingLength) {
                    Header header = bitstream.readFrame();
                    if (header == null) {
                        break;
                    }
                    SampleBuffer output = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                    // The frame is closed before the next readFrame.
                    bitstream.closeFrame();
                    // pending is handed out completely before the next frame is decoded, so it
                    // does not matter if the decoder refills the same array.
                    pending = output.getBuffer();
                    pendingOffset = 0;
                    pendingLength = output.getBufferLength();
                    // Checks again rather than copying, so a frame that decodes to no samples just
                    // moves on to the next one.
                    continue;
                }
                // For example, with 3096 shorts still wanted and a stereo frame of 2304 pending,
                // 2304 are copied.
                int count = Math.min(numSamples - read, pendingLength - pendingOffset);
                System.arraycopy(pending, pendingOffset, samples, offset + read, count);
                pendingOffset += count;
                read += count;
            }
        } catch (Exception e) {
            // The shorts copied before the error are still counted, so a partial count can come
            // back.
            e.printStackTrace();
        }
        return read;
    }

    public synchronized int skipSamples(int numSamples) {
        // Counts in shorts, not PCM frames; the scratch buffer only bounds each read.
        short[] buffer = new short[4096];
        int skipped = 0;
        int read;
        // Stops early at the end of the file or on an error, since readSamples then returns 0.
        while (skipped < numSamples && (read = readSamples(buffer, 0, Math.min(buffer.length, numSamples - skipped))) > 0) {
            skipped += read;
        }
        return skipped;
    }

    /**
     * Moves to a PCM frame (one sample per channel) counted from the start, the only whence (0)
     * the player uses: the file is opened again and decoded up to there, so the samples that
     * follow are the same as in a read from the start.
     */
    public synchronized int seek(int sampleOffset, int whence) {
        try {
            open();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // Converts PCM frames to shorts and back. In stereo, 44100 frames skip 88200 shorts and
        // return 44100, or fewer when the file is shorter.
        return skipSamples(sampleOffset * channels) / channels;
    }

    public synchronized void dispose() {
        try {
            bitstream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
