// Stand-in for Nokia's sound API, which only the phone has: it keeps what it is handed and makes no sound.
package com.nokia.mid.sound;

public class Sound {
  private byte[] data;
  private int type, freq, gain, loops;
  private long duration;

  public Sound(int freq, long duration) {
    init(freq, duration);
  }

  public Sound(byte[] data, int type) {
    init(data, type);
  }

  public void init(int freq, long duration) {
    this.freq = freq;
    this.duration = duration;
  }

  public void init(byte[] data, int type) {
    this.data = data;
    this.type = type;
  }

  public void setGain(int gain) {
    this.gain = gain;
  }

  public void play(int loops) {
    this.loops = loops;
  }
}
