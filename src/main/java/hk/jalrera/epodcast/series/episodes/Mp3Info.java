/*
 * Plain mutable holder for max, channel, originalRate and currentRate, each with a getter and a
 * setter and no checks; every value is zero until it is set.
 */
package hk.jalrera.epodcast.series.episodes;

public class Mp3Info {
	
	float max;
	int channel,originalRate,currentRate;
	
	public int getCurrentRate() {
		return currentRate;
	}
	public void setCurrentRate(int currentRate) {
		this.currentRate = currentRate;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public int getOriginalRate() {
		return originalRate;
	}
	public void setOriginalRate(int originalRate) {
		this.originalRate = originalRate;
	}
	public float getMax() {
		return max;
	}
	public void setMax(float max) {
		this.max = max;
	}
}
