/*
 * Re-encodes one clip's video track to "video/avc" at the set size, bitrate, frame rate and
 * key-frame interval, then appends audio and writes an MPEG-4 file. transcode drives the run:
 * prepareInput opens the source and finds its tracks, setupEncoder builds an encoder that takes
 * frames through an input surface, and convertVideo decodes onto an output surface while
 * resampleVideo pumps decoder and encoder and ends by calling writeAudio. Codecs, surfaces,
 * extractors, the muxer and the running timestamps are shared fields filled in that order.
 * Listeners registered per source Uri get start, progress and end notices, and an output whose
 * average bitrate is too low is reported as invalid.
 */
package app.video.transcode;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.threads.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoResampler {

  private static final String TAG = "VideoResamplerOverlay";

  public static final int FPS_25 = 25;
  public static final int FPS_30 = 30;
  public static final int FPS_15 = 15;

  public static final int IFRAME_INTERVAL_10 = 10;
  public static final int HEIGHT_QVGA = 240;
  public static final int WIDTH_QVGA = 320;
  /**
   * Works out to 240 * 144 / 240 = 144.
   */
  public static final int HEIGHT_QCIF = (HEIGHT_QVGA * 144) / 240;

  public static final int HEIGHT_720P = 720;
  public static final int WIDTH_720P = 1280;
  public static final int HEIGHT_2K = 1440;
  public static final int WIDTH_2K = 2560;
  public static final int HEIGHT_1080P = 1080;
  public static final int WIDTH_1080P = 1920;

  /**
   * 2048 * 1024 is 2,097,152; the bitrate field is passed to the encoder format, where MediaFormat
   * takes bits per second.
   */
  public static final int BITRATE_1080P = 2048 * 1024;
  public static final int BITRATE_1080P_MAX = 2 * BITRATE_1080P;
  public static final int BITRATE_2K = 4096 * 1024;
  /**
   * Works out to 3 * 2,097,152 = 6,291,456.
   */
  public static final int BITRATE_2K_MAX = 3 * (BITRATE_2K / 2);
  public static final int BITRATE_720P = 2048 * 1024;
  public static final int BITRATE_720P_MAX = 2 * BITRATE_720P;
  public static final int BITRATE_QVGA = 1024 * 1024;
  public static final int BITRATE_QVGA_MAX = BITRATE_QVGA;
  public static final int BITRATE_QCIF = 1024 * 1024;
  public static final int BITRATE_QCIF_MAX = BITRATE_QCIF;

  /**
   * Lowest average output rate in bits per second (819,200) that transcode accepts; a lower rate
   * is reported as invalid output.
   */
  public static long MINI_RATE = 800 * 1024;

  /**
   * Read by writeAudio and createAudioExtractor: default copies the clip's own audio, mute writes
   * none, mix and replace copy from the secondary extractor.
   */
  public static final int AUDIO_TYPE_DEFAULT = 0;
  public static final int AUDIO_TYPE_MUTE = 1;
  public static final int AUDIO_TYPE_MIX = 2;
  public static final int AUDIO_TYPE_REPLACE = 3;

  public static boolean IS_VERBOSE = false;
  /**
   * Fallback clip duration in milliseconds (10 seconds) for the output rate check when the clip
   * reports none.
   */
  public static int DEFAULT_DUTION = 10 * 1000;

  public int width = WIDTH_720P;
  public int height = HEIGHT_720P;
  public int bitrate = BITRATE_720P;
  public int frameRate = FPS_25;
  public int iFrameInterval = IFRAME_INTERVAL_10;

  public int audioType = AUDIO_TYPE_DEFAULT;

  /**
   * Created by setupEncoder; inputSurface wraps its input surface, and outputSurface is the
   * decoder's render target whose frames are drawn into it.
   */
  public MediaCodec encoder = null;

  public InputSurface inputSurface;
  public OutputSurface outputSurface;

  public MediaExtractor inputExtractor;
  public MediaExtractor mixExtractor; // secondary audio source for AUDIO_TYPE_MIX and AUDIO_TYPE_REPLACE

  public MediaMuxer muxer = null;

  /**
   * Muxer track indexes, -1 until addTrack; videoOutTrack is set only when the encoder reports its
   * output format.
   */
  public int videoOutTrack = -1;
  public int audioOutTrack = -1;
  public int replaceOutTrack = -1; // muxer track of the secondary audio source

  /**
   * Filled by findTracks: [0] is the video track, [1] the audio track, -1 when absent;
   * mixTrackIndexes is read at [1] for the secondary audio.
   */
  public int[] trackIndexes;
  public int[] mixTrackIndexes;

  public String encoderMime = "video/avc";
  public String decodeMime = "video/avc";

  /**
   * True once muxer.start has run; audio tracks must be added before that, since MediaMuxer
   * refuses addTrack after start.
   */
  public boolean muxerStarted = false;
  /**
   * Last clamped frame time and running sum of its steps; the values held are nanoseconds,
   * computed in resampleVideo.
   */
  public long lastPtsUs = 0;
  public long accumulatedUs = 0;

  public Uri outputUri;
  public EditSegment clip;
  public boolean stopped;
  public boolean released;
  /**
   * Set once the encoder has been told its input ended, so transcode does not signal it a second
   * time.
   */
  private boolean encoderInputEnded;

  /**
   * Keyed by source Uri; notifyListener removes an entry after its first final status.
   */
  public Map<Uri, Transcoder.TranscodeListener> callbacks = new HashMap<>();

  /**
   * Copies compressed samples unchanged from srcTrack into started muxer track dstTrack, from the
   * extractor's current position until end of stream or the first sample later than totalTimeUs,
   * which is still written before the loop stops. With totalTimeUs 10,000,000 and samples at
   * 9,980,000 and 10,003,000, both are written, then copying ends.
   */
  public final void copyAudioTrack(MediaExtractor extractor, int srcTrack, int dstTrack, long totalTimeUs) {
    if (extractor == null) {
      return;
    }
    Logger.info(TAG, "srcTrack=" + srcTrack + ",tarTrack=" + dstTrack + ",totalTime=" + totalTimeUs);
    if (srcTrack >= 0 && dstTrack >= 0 && totalTimeUs > 0L) {
      extractor.selectTrack(srcTrack);
      // Each sample must fit in width * height bytes, 921,600 at 1280 x 720.
      ByteBuffer buffer = ByteBuffer.allocate(width * height);
      MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
      boolean done = false;
      while (!done) {
        info.offset = 0;
        // A negative size marks the end of the track.
        info.size = extractor.readSampleData(buffer, 0);
        if (info.size < 0) {
          if (IS_VERBOSE) {
            Log.d(TAG, "saw input EOS.");
          }
          info.size = 0;
          done = true;
        } else {
          info.presentationTimeUs = extractor.getSampleTime();
          info.flags = extractor.getSampleFlags();
          muxer.writeSampleData(dstTrack, buffer, info);
          extractor.advance();
          if (info.presentationTimeUs > totalTimeUs) {
            if (IS_VERBOSE) {
              Log.d(TAG, "presentationTimeUs>totalTime");
            }
            info.size = 0;
            done = true;
          }
        }
      }
      return;
    }
    // Reached when either track index is negative or the time is not positive; nothing is copied.
    Logger.warn(TAG, "audio info is invalid!");
  }

  /**
   * A null listener leaves any listener already stored for that Uri in place.
   */
  public void setClip(EditSegment clip, Transcoder.TranscodeListener listener) {
    this.clip = clip;
    if (listener != null) {
      callbacks.put(clip.uri, listener);
    }
  }

  /**
   * Returns 0 on success and -1 when there is no extractor, no video track or any exception. It
   * selects the video track, seeks, adds the audio track, starts the decoder on a new output
   * surface and runs resampleVideo; the finally block releases the output surface, decoder and mix
   * extractor even on failure.
   */
  public final int convertVideo(EditSegment segment, MediaExtractor extractor) {
    this.lastPtsUs = 0L;
    if (extractor == null) {
      return -1;
    }
    if (trackIndexes[0] == -1) {
      return -1;
    }
    long startMillis = System.currentTimeMillis();
    Logger.info(TAG, "start video convert....");
    extractor.selectTrack(trackIndexes[0]);
    MediaFormat trackFormat = extractor.getTrackFormat(trackIndexes[0]);
    if (segment.getStartTime() != -1L) {
      Logger.info(TAG, "getStartTime=" + segment.getStartTime());
      // Seeks to the key frame at or before the start and stores the time really reached, so
      // offsets count from the first decoded frame: a start of 3,500 ms with a key frame at 3,000
      // ms becomes 3,000.
      extractor.seekTo(segment.getStartTime() * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
      segment.setStartTime(extractor.getSampleTime() / 1000L);
    }
    // Added here, before resampleVideo starts the muxer on the encoder's first format change.
    if (audioType != AUDIO_TYPE_MUTE) {
      int[] tracks = this.trackIndexes;
      if (tracks[1] >= 0) {
        MediaFormat audioTrackFormat = extractor.getTrackFormat(tracks[1]);
        audioOutTrack = muxer.addTrack(audioTrackFormat);
      }
    }
    MediaCodec decoder = null;
    try {
      decoder = MediaCodec.createDecoderByType(decodeMime);
      outputSurface = new OutputSurface();
      decoder.configure(trackFormat, outputSurface.getSurface(), null, 0);
      decoder.start();
      resampleVideo(extractor, decoder, segment);
      Logger.info(TAG, "end video convert,cost:" + (System.currentTimeMillis() - startMillis));
    } catch (Exception e) {
      Logger.error(TAG, e.getMessage());
      return -1;
    } finally {
      OutputSurface surface = outputSurface;
      if (surface != null) {
        surface.release();
      }
      if (decoder != null) {
        decoder.stop();
        decoder.release();
      }
      MediaExtractor mix = this.mixExtractor;
      if (mix != null) {
        mix.release();
        this.mixExtractor = null;
      }
      // Only the flag is cleared; the muxer itself is released later by release().
      muxerStarted = false;
    }
    return 0;
  }

  /**
   * Every track is scanned and later matches overwrite earlier ones, so the last video and last
   * audio track win; decodeMime follows the chosen video track, and audio is matched on the
   * "audio" prefix.
   */
  public final int[] findTracks(MediaExtractor extractor) {
    int[] tracks = {-1, -1};
    for (int index = 0; index < extractor.getTrackCount(); index++) {
      String mime = extractor.getTrackFormat(index).getString("mime");
      if (mime != null) {
        if (mime.startsWith("video/")) {
          tracks[0] = index;
          decodeMime = mime;
        } else if (mime.startsWith("audio")) {
          tracks[1] = index;
        }
      }
    }
    return tracks;
  }

  /**
   * Runs after the video is done and does nothing when the extractor is null or the run was
   * stopped. Mix without a secondary extractor falls back to the clip's own audio in
   * audioOutTrack; mix with one copies only the secondary track to replaceOutTrack. The copy
   * length is the duration in milliseconds times 1000, in microseconds.
   */
  public final void writeAudio(MediaMuxer muxer, EditSegment segment) {
    MediaExtractor extractor = createAudioExtractor(segment, this.audioType);
    if (extractor != null && !stopped) {
      int audioType = this.audioType;
      if (audioType != AUDIO_TYPE_MUTE) {
        if (audioType == AUDIO_TYPE_MIX) {
          MediaExtractor mix = this.mixExtractor;
          if (mix == null) {
            copyAudioTrack(extractor, trackIndexes[1], audioOutTrack, segment.getDuration() * 1000L);
            return;
          }
          copyAudioTrack(mix, mixTrackIndexes[1], replaceOutTrack, segment.getDuration() * 1000L);
        } else if (audioType == AUDIO_TYPE_REPLACE) {
          copyAudioTrack(extractor, mixTrackIndexes[1], replaceOutTrack, segment.getDuration() * 1000L);
        } else {
          copyAudioTrack(extractor, trackIndexes[1], audioOutTrack, segment.getDuration() * 1000L);
        }
      }
    }
  }

  /**
   * Stores the opened source in inputExtractor and fills trackIndexes; returns -1 when the source
   * cannot be opened.
   */
  public final int prepareInput() {
    MediaExtractor extractor = createExtractor(clip);
    inputExtractor = extractor;
    if (extractor == null) {
      return -1;
    }
    trackIndexes = findTracks(extractor);
    return 0;
  }

  public boolean isStopped() {
    return stopped;
  }

  // status: 0 start, 1 success, 2 failure, 3 invalid output, 4 progress
  public final void notifyListener(Uri uri, int status, Object data) {
    // An unknown Uri is ignored; statuses 1 to 3 remove the listener, so only the first final
    // status reaches it, and a success sent after a failure is dropped.
    Transcoder.TranscodeListener listener = callbacks.get(uri);
    if (listener == null) {
      return;
    }
    switch (status) {
      case 0:
        listener.onStart(uri);
        break;
      case 1:
        listener.onFinish(uri);
        callbacks.remove(uri);
        break;
      case 2:
        listener.onError(uri);
        callbacks.remove(uri);
        break;
      case 3:
        listener.onInterrupt(uri);
        callbacks.remove(uri);
        break;
      case 4:
        // Progress data of any other type is ignored.
        if (data != null && data instanceof ProgressInfo) {
          ProgressInfo progress = (ProgressInfo) data;
          listener.onTimeProgress(uri, progress.percent, progress.positionMs, progress.durationMs);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Runs at most once through the released flag, releasing the mix extractor, input surface,
   * encoder (stopped first) and muxer and nulling each field.
   */
  public void release() {
    if (released) {
      return;
    }
    MediaExtractor mix = this.mixExtractor;
    if (mix != null) {
      mix.release();
      this.mixExtractor = null;
    }
    InputSurface surface = this.inputSurface;
    if (surface != null) {
      surface.release();
      this.inputSurface = null;
    }
    MediaCodec encoder = this.encoder;
    if (encoder != null) {
      encoder.stop();
      this.encoder.release();
      this.encoder = null;
    }
    MediaMuxer muxer = this.muxer;
    if (muxer != null) {
      muxer.release();
      this.muxer = null;
    }
    released = true;
  }

  /**
   * Runs the whole job on the calling thread. An open failure sends status 2 and releases; an
   * encoder or muxer failure sends 2 and returns. Otherwise it sends 0, converts, ends encoder
   * input if still open, releases and checks the output file.
   */
  public final void transcode() {
    if (prepareInput() != 0) {
      notifyListener(clip.uri, 2, null);
      release();
      return;
    }
    try {
      setupEncoder();
      muxer = new MediaMuxer(this.outputUri.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    } catch (Exception e) {
      Logger.logException(TAG, e);
      notifyListener(clip.uri, 2, null);
      return;
    }
    Logger.info(TAG, "start to handle video:" + clip.uri.getPath());
    notifyListener(clip.uri, 0, null);
    if (convertVideo(clip, inputExtractor) != 0) {
      notifyListener(clip.uri, 2, null);
    }
    // After a failed or stopped conversion the encoder may still be waiting for input, so it is
    // ended here before release.
    if (!encoderInputEnded) {
      this.encoder.signalEndOfInputStream();
    }
    release();
    Uri outputUri = this.outputUri;
    if (outputUri != null) {
      String path = outputUri.getPath();
      Logger.info(TAG, "outFilePath=" + path);
      File file = new File(path);
      if (!file.exists()) {
        Logger.warn(TAG, "checkOutFile no exists!");
        notifyListener(clip.uri, 3, null);
        return;
      }
      // Rate check: 1,000,000 bytes over 10,000 ms gives 8,000,000 * 1000 / 10,000 = 800,000 bits
      // per second, below 819,200, so status 3 is sent.
      long outputBits = file.length() * 8L;
      int duration = clip.getDuration();
      if (duration <= 0) {
        duration = DEFAULT_DUTION;
      }
      if (1000L * outputBits / duration < MINI_RATE) {
        Logger.warn(TAG,
            "return checkOutFile rate < MINI_RATE :outputTotalRate=" + outputBits + ",tempDuration=" + duration);
        notifyListener(clip.uri, 3, null);
        return;
      }
    }
    // Also reached when outputUri is null, with no file checks.
    notifyListener(clip.uri, 1, null);
  }

  /**
   * Each outer pass feeds at most one sample to the decoder and then drains both codecs. Decoder
   * input ends at the end time, at extractor exhaustion or on stop; the loop ends only on the
   * encoder's end-of-stream flag, after which audio is appended.
   */
  public final void resampleVideo(MediaExtractor extractor, MediaCodec decoder, EditSegment segment) {
    ByteBuffer[] inputBuffers = decoder.getInputBuffers();
    ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    long endTime = segment.getEndTime();
    // End bound in milliseconds; -1 means the whole clip duration.
    long endTimeMs = endTime == -1L ? segment.getDuration() : endTime;
    Logger.info(TAG, "resampleVideo endTime = " + endTimeMs);
    notifyListener(segment.uri, 4, new ProgressInfo(0, 0L, endTimeMs * 1000L));
    boolean inputDone = false;
    boolean outputDone = false;
    boolean decoderDone = false;
    while (!outputDone) {
      if (IS_VERBOSE) {
        Log.d(TAG, "edit loop");
      }
      // stop() only sets the flag. Here the decoder is sent end of stream once, and the loop keeps
      // draining until the decoder and then the encoder finish.
      if (stopped) {
        Log.d(TAG, "isDone=" + stopped);
        if (!inputDone) {
          decoder.queueInputBuffer(decoder.dequeueInputBuffer(10000L), 0, 0, 0L,
              MediaCodec.BUFFER_FLAG_END_OF_STREAM);
          inputDone = true;
        }
      }
      if (!inputDone) {
        int inputIndex = decoder.dequeueInputBuffer(10000L);
        if (inputIndex >= 0) {
          // A sample at or past the bound ends input, so the bound is excluded: with endTimeMs
          // 5,000, a sample at 5,000,000 microseconds gives 5,000 and sends end of stream.
          if (extractor.getSampleTime() / 1000L >= endTimeMs) {
            decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            if (IS_VERBOSE) {
              Log.d(TAG, "sent input EOS (with zero-length frame)");
            }
            inputDone = true;
          } else {
            ByteBuffer buffer = inputBuffers[inputIndex];
            ((Buffer) buffer).clear();
            int sampleSize = extractor.readSampleData(buffer, 0);
            if (sampleSize < 0) {
              Log.d(TAG, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
              decoder.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
              inputDone = true;
            } else {
              Log.d(TAG, "InputBuffer ADVANCING");
              // The decoder gets the source timestamp in microseconds; the start offset is applied
              // when the frame is rendered.
              decoder.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
              extractor.advance();
            }
          }
        } else if (IS_VERBOSE) {
          Log.d(TAG, "input buffer not available");
        }
      }
      boolean encoderOutputAvailable = true;
      boolean decoderOutputAvailable = true;
      while (decoderOutputAvailable || encoderOutputAvailable) {
        // drain the encoder first, the decoder is only polled when the encoder has nothing
        int encoderStatus = encoder.dequeueOutputBuffer(info, 10000L);
        if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
          if (IS_VERBOSE) {
            Log.d(TAG, "no output from encoder available");
          }
          encoderOutputAvailable = false;
        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
          outputBuffers = encoder.getOutputBuffers();
          if (IS_VERBOSE) {
            Log.d(TAG, "encoder output buffers changed");
          }
        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
          MediaFormat newFormat = encoder.getOutputFormat();
          // The video track uses the encoder's real output format, and the muxer starts here,
          // after convertVideo added the audio track.
          this.videoOutTrack = muxer.addTrack(newFormat);
          if (!muxerStarted) {
            muxer.start();
            muxerStarted = true;
          }
          if (IS_VERBOSE) {
            Log.d(TAG, "encoder output format changed: " + newFormat);
          }
        } else if (encoderStatus >= 0) {
          ByteBuffer buffer = outputBuffers[encoderStatus];
          // Empty buffers, such as one carrying only the end flag, are not written, but their
          // flags are still read.
          if (info.size != 0) {
            ((Buffer) buffer).position(info.offset);
            ((Buffer) buffer).limit(info.offset + info.size);
            muxer.writeSampleData(this.videoOutTrack, buffer, info);
            if (IS_VERBOSE) {
              Log.d(TAG, "encoder output " + info.size + " bytes");
            }
          }
          outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
          encoder.releaseOutputBuffer(encoderStatus, false);
        }
        // Once the decoder reports end of stream the encoder input is ended here, and the loop
        // ends on the encoder end-of-stream flag.
        if (decoderDone && !encoderInputEnded) {
          encoder.signalEndOfInputStream();
          encoderInputEnded = true;
        }
        if (encoderStatus != MediaCodec.INFO_TRY_AGAIN_LATER) {
          continue;
        }
        int decoderStatus = decoder.dequeueOutputBuffer(info, 10000L);
        if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
          if (IS_VERBOSE) {
            Log.d(TAG, "no output from decoder available");
          }
          decoderOutputAvailable = false;
        } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
          if (IS_VERBOSE) {
            Log.d(TAG, "decoder output buffers changed (we don't care)");
          }
        } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
          MediaFormat newFormat = decoder.getOutputFormat();
          if (IS_VERBOSE) {
            Log.d(TAG, "decoder output format changed: " + newFormat);
          }
        } else if (decoderStatus >= 0) {
          if (IS_VERBOSE) {
            Log.d(TAG, "surface decoder given buffer " + decoderStatus + " (size=" + info.size + ")");
          }
          // Empty decoder buffers are released without rendering; only a buffer with data is drawn
          // and passed on to the encoder.
          boolean doRender = info.size != 0;
          decoder.releaseOutputBuffer(decoderStatus, doRender);
          if (doRender) {
            if (IS_VERBOSE) {
              Log.d(TAG, "awaiting frame");
            }
            outputSurface.awaitNewImage();
            outputSurface.drawImage();
            // Percent is pts in microseconds over duration in milliseconds times 10: pts 5,000,000
            // with a 10,000 ms clip gives 50.
            notifyListener(segment.uri, 4,
                new ProgressInfo((int) (info.presentationTimeUs / (segment.getDuration() * 10L)),
                    info.presentationTimeUs / 1000L, segment.getDuration() * 1000L));
            // Microseconds times 1000 gives nanoseconds; with a start of 2,000 ms, pts 2,500,000
            // becomes (2,500,000 - 2,000,000) * 1000 = 500,000,000.
            long presentationTime = info.presentationTimeUs * 1000L;
            if (segment.getStartTime() != -1L) {
              presentationTime = (info.presentationTimeUs - segment.getStartTime() * 1000L) * 1000L;
            }
            Log.d("this", "Setting presentation time " + presentationTime / 1000000L);
            // Negative times become 0; accumulatedUs grows by each step from lastPtsUs, which
            // convertVideo resets to 0 while accumulatedUs keeps its earlier value.
            long clamped = Math.max(0L, presentationTime);
            accumulatedUs += clamped - this.lastPtsUs;
            long framePresentationTime = accumulatedUs;
            this.lastPtsUs = clamped;
            inputSurface.setPresentationTime(framePresentationTime);
            if (IS_VERBOSE) {
              Log.d(TAG, "swapBuffers");
            }
            inputSurface.swapBuffers();
          }
          if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            decoderDone = true;
          }
        }
      }
    }
    // Runs only once the muxer has started, so the audio tracks added earlier can take samples.
    writeAudio(muxer, segment);
  }

  public void setAudioType(int audioType) {
    this.audioType = audioType;
  }

  public void setOutputUri(Uri outputUri) {
    this.outputUri = outputUri;
  }

  public void setBitrate(int bitrate) {
    this.bitrate = bitrate;
  }

  public void setFrameRate(int frameRate) {
    this.frameRate = frameRate;
  }

  public void setIFrameInterval(int iFrameInterval) {
    this.iFrameInterval = iFrameInterval;
  }

  /**
   * Sizes not divisible by 16 only log a warning and are still used; they must be set before
   * setupEncoder.
   */
  public void setSize(int width, int height) {
    if (width % 16 != 0 || height % 16 != 0) {
      Log.w(TAG, "WARNING: width or height not multiple of 16");
    }
    this.width = width;
    this.height = height;
  }

  /**
   * The overlay is set through OutputSurface statically, and only once convertVideo has created
   * outputSurface.
   */
  public void setOverlay(Bitmap bitmap) {
    if (outputSurface != null && bitmap != null) {
      OutputSurface.setOverlayBitmap(bitmap);
    }
  }

  /**
   * Returns null for mute, a missing source or an open failure. Mix opens the clip's own source
   * but needs an audio source too; replace returns the shared mixExtractor, which may be null,
   * instead of the new one.
   */
  public final MediaExtractor createAudioExtractor(EditSegment segment, int audioType) {
    MediaExtractor extractor = new MediaExtractor();
    if (audioType == AUDIO_TYPE_MUTE) {
      return null;
    }
    if (audioType == AUDIO_TYPE_MIX) {
      try {
        if (segment.getSource() == null || segment.getAudioSource() == null) {
          return null;
        }
        extractor.setDataSource(segment.getSource().toString());
      } catch (IOException e) {
        Logger.logException(TAG, e);
        return null;
      }
    } else if (audioType == AUDIO_TYPE_REPLACE) {
      if (segment.getAudioSource() == null) {
        return null;
      }
      return mixExtractor;
    } else {
      if (segment.getSource() == null) {
        return null;
      }
      try {
        extractor.setDataSource(segment.getSource().toString());
      } catch (IOException e) {
        Logger.logException(TAG, e);
        return null;
      }
    }
    return extractor;
  }

  /**
   * The surface color format makes the encoder take frames through inputSurface, which is created
   * after configure and before start and made current so drawing reaches it; encoderInputEnded is
   * reset for the new encoder.
   */
  public final void setupEncoder() throws IOException {
    Logger.info(TAG, "setupEncoder type:" + encoderMime + " mBitRate:" + bitrate + " mFrameRate:" + frameRate
        + " mWidth:" + width + " mHeight:" + height);
    MediaFormat format = MediaFormat.createVideoFormat(encoderMime, width, height);
    format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
    format.setInteger("bitrate", bitrate);
    format.setInteger("frame-rate", frameRate);
    format.setInteger("i-frame-interval", iFrameInterval);
    encoder = MediaCodec.createEncoderByType(encoderMime);
    encoderInputEnded = false;
    encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    inputSurface = new InputSurface(encoder.createInputSurface());
    inputSurface.makeCurrent();
    encoder.start();
  }

  /**
   * Returns null when the source cannot be opened.
   */
  public final MediaExtractor createExtractor(EditSegment segment) {
    MediaExtractor extractor = new MediaExtractor();
    try {
      extractor.setDataSource(segment.getSource().toString());
      return extractor;
    } catch (IOException e) {
      Logger.logException(TAG, e);
      return null;
    }
  }

  /**
   * Clears the stop flag and runs the whole transcode on the caller's thread, returning when it is
   * done.
   */
  public void start() {
    stopped = false;
    transcode();
  }

  /**
   * Only sets the flag; resampleVideo checks it once per outer pass, sends end of stream and
   * drains, so the file is still finished and checked.
   */
  public void stop() {
    stopped = true;
    Logger.info(TAG, "stop");
  }

  /**
   * Values passed to onTimeProgress; the per-frame reports hold the percent, pts divided by 1000
   * and the duration times 1000.
   */
  public class ProgressInfo {
    public int percent;
    public long positionMs;
    public long durationMs;

    public ProgressInfo(int percent, long positionMs, long durationMs) {
      this.percent = percent;
      this.positionMs = positionMs;
      this.durationMs = durationMs;
    }
  }
}
