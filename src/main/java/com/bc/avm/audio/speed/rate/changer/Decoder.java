package com.bc.avm.audio.speed.rate.changer;

public abstract class Decoder {
    public abstract int getChannels();

    public abstract int getRate();

    public abstract float getLength();

    public abstract int readSamples(short[] samples, int offset, int numSamples);

    public abstract int skipSamples(int numSamples);

    public abstract void dispose();

    /**
     * Reads every remaining sample into one array sized exactly to the count read. Returns an
     * empty array when the first read yields nothing.
     */
    public short[] readAllSamples() {
        short[] sampleBuffer;
        // Initial guess of total interleaved samples, e.g. 2.5 s at 44100 Hz stereo gives
        // ceil(220500) slots.
        short[] buffer = new short[((int) Math.ceil((double) ((getLength() * ((float) getRate())) * ((float) getChannels()))))];
        short[] buffer2 = buffer;
        short[] readBuffer = new short[5120];
        int samplesRead = 0;
        while (true) {
            int read = readSamples(readBuffer, 0, 5120);
            int readCount = read;
            // A read of zero or a negative value ends the loop.
            if (read <= 0) {
                break;
            }
            int readCount2 = samplesRead + readCount;
            // Grows to exactly the new total when the guess is too small, copying only the filled
            // prefix.
            if (readCount2 >= buffer2.length) {
                sampleBuffer = new short[readCount2];
                System.arraycopy(buffer2, 0, sampleBuffer, 0, samplesRead);
                buffer2 = sampleBuffer;
            } else {
                sampleBuffer = buffer2;
            }
            System.arraycopy(readBuffer, 0, sampleBuffer, samplesRead, readCount);
            samplesRead = readCount2;
            buffer2 = sampleBuffer;
        }
        // Trims the spare tail so the returned length equals the samples actually read.
        if (buffer2.length != samplesRead) {
            short[] sampleBuffer2 = new short[samplesRead];
            System.arraycopy(buffer2, 0, sampleBuffer2, 0, samplesRead);
            buffer2 = sampleBuffer2;
        }
        return buffer2;
    }
}
