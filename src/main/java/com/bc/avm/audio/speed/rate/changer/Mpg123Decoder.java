package com.bc.avm.audio.speed.rate.changer;

public class Mpg123Decoder extends Decoder {
    public Mpg123Decoder(String path) {
    }

    public int getChannels() { return 2; }

    public int getRate() { return 44100; }

    public float getLength() { return 0; }

    public int readSamples(short[] samples, int offset, int numSamples) { return 0; }

    public int skipSamples(int numSamples) { return 0; }

    public int seek(int sampleOffset, int whence) { return 0; }

    public void dispose() { }
}
