/*
 * Abstract source of 16-bit PCM samples across all channels. Subclasses report the format and
 * length and do the reading and skipping. readAllSamples drains readSamples into one array that is
 * trimmed to exactly the number of samples returned.
 */
package com.bc.avm.audio.speed.rate.changer;

public abstract class Decoder {
    public abstract int getChannels();

    public abstract int getRate();

    public abstract float getLength();

    public abstract int readSamples(short[] samples, int offset, int numSamples);

    public abstract int skipSamples(int numSamples);

    public abstract void dispose();

    public short[] readAllSamples() {
        // The buffer is presized from the reported length. For example, 2.5 s at 44100 Hz in
        // stereo gives ceil(2.5*44100*2) = 220500 shorts, and the true count may differ.
        short[] buffer = new short[(int) Math.ceil(getLength() * getRate() * getChannels())];
        short[] readBuffer = new short[5120];
        int samplesRead = 0;
        while (true) {
            int readCount = readSamples(readBuffer, 0, 5120);
            // A count of zero or less is taken as end of stream.
            if (readCount <= 0) {
                break;
            }
            int newTotal = samplesRead + readCount;
            // When a chunk would reach the end, the buffer grows to exactly the new total, so it
            // regrows on each later chunk.
            if (newTotal >= buffer.length) {
                short[] sampleBuffer = new short[newTotal];
                System.arraycopy(buffer, 0, sampleBuffer, 0, samplesRead);
                buffer = sampleBuffer;
            }
            System.arraycopy(readBuffer, 0, buffer, samplesRead, readCount);
            samplesRead = newTotal;
        }
        // The array is trimmed when the estimate was larger than what was read.
        if (buffer.length != samplesRead) {
            short[] trimmed = new short[samplesRead];
            System.arraycopy(buffer, 0, trimmed, 0, samplesRead);
            buffer = trimmed;
        }
        return buffer;
    }
}
