package app.calibration;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Audio input sampler, accessed as a singleton.
 */
public class AudioSampler {

  // Status and error codes
  public static final int OK = 0;
  /**
   * Every status other than OK is negative. errorMessage maps each one to display text.
   */
  public static final int NODATA = -2;
  public static final int ERR_AUDIO = -1;
  public static final int ERR_FATAL = -3;
  public static final int ERR_FREQ = -10;
  public static final int ERR_SPEED = -11;
  public static final int ERR_SMALL = -12;
  public static final int ERR_FULL = -13;

  // Sampling rate
  public int sampleRate   = 44100;
  public int decimation   = 4;
  public int outputRate   = 44100;
  public int blockSize    = 4410;
  /**
   * These are defaults only; the constructor recomputes them. 44100 / 4410 gives 10 blocks per
   * second.
   */
  public float blockRatio = (float)outputRate / (float)blockSize;

  // Raw sample buffer and the buffer for one decimated block
  public final short[] samples;
  public final short[] decimatedSamples;
  public static AudioSampler instance;
  public final long bufferLength     = 3528000;

  // android audio recording parameters
  public AudioRecord recorder        = null;
  public boolean recording           = false;
  public float level                 = 0;

  /**
   * Error code to string
   * @param errorCode error code
   * @return human readable error
   */
  public static String errorMessage(int errorCode) {
    // OK and any unlisted code give an empty string.
    String errMsg="";
    switch(errorCode) {
      case ERR_AUDIO:
        errMsg = "Audio error";
        break;
      case ERR_FATAL:
        errMsg = "Fatal error";
        break;
      case ERR_SMALL:
      case ERR_FULL:
        errMsg = "Bad signal";
        break;
      case ERR_SPEED:
        errMsg = "Low speed";
        break;
      case ERR_FREQ:
        errMsg = "Weak signal";
        break;
      case NODATA:
        errMsg = "No data";
        break;
    }
    return errMsg;
  }

  /**
   * Check if a sampling rate is supported by the device.
   *
   * @param rate sampling rate
   * @return true if rate usable
   */
  public static boolean isRateSupported(int rate) {
    int bufferSize=-1;
    try {
      // Get minimum buffer size for mono 16 bit recording
      bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }
    catch (Exception e) {
      // IGNORE
    }
    // getMinBufferSize returns a negative error code for unusable rates, which bufferSize>0
    // rejects. A rate is also refused if its minimum buffer in bytes exceeds the rate itself.
    return (rate>=bufferSize && bufferSize>0);
  }


  /**
   * Constructor
   * Picks the first supported sampling rate and sizes the buffers.
   */
  public AudioSampler() {
    super();

    // Tries 22050 first, then 44100. If neither is reported as supported, it still falls back to
    // 44100.
    int sampleRateCandidate = 22050;
    if( !isRateSupported(sampleRateCandidate)) {
      sampleRateCandidate = 44100;
      if( !isRateSupported(sampleRateCandidate)) {
        sampleRateCandidate = 0;
      }
    }
    sampleRate = sampleRateCandidate;
    if(sampleRate<=0)
    {
      sampleRate = 44100;
    }

    // At 22050 this gives decimation 2 and blockSize 2205; at 44100 it gives 4 and 4410. Either
    // way blockRatio is 10.
    decimation = sampleRate / 11025;
    outputRate = sampleRate;
    blockSize  = sampleRate / 10;
    blockRatio = (float)outputRate / (float)blockSize;

    // samples holds one second of audio plus one slot, and decimatedSamples holds one block plus
    // one.
    this.samples = new short[sampleRate+1];
    this.decimatedSamples = new short[blockSize+1];
    recording = false;
  }

  /**
   * Function to access singleton.
   *
   * @return instance of AudioSampler
   */
  public static AudioSampler getInstance() {
    // Created lazily on the first call, then shared.
    if (instance == null) {
      instance = new AudioSampler();
    }
    return instance;
  }

}
