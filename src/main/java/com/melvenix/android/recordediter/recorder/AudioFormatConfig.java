package com.melvenix.android.recordediter.recorder;

/**
 * Input format of a recording: audio source, PCM encoding, channel mask and sample rate, as
 * {@link android.media.AudioRecord} takes them.
 */
public interface AudioFormatConfig {

    int source();

    int encoding();

    int channel();

    int sampleRate();

    /** Bits of one sample: 16 for ENCODING_PCM_16BIT, 8 otherwise. */
    int bitsPerSample();

    /** Number of channels of the mask. */
    int channelCount();

    class AudioFormatBuilder implements AudioFormatConfig {
        private final int source;
        private final int encoding;
        private final int channel;
        private final int sampleRate;

        public AudioFormatBuilder(int source, int encoding, int channel, int sampleRate) {
            this.source = source;
            this.encoding = encoding;
            this.channel = channel;
            this.sampleRate = sampleRate;
        }

        @Override
        public int source() {
            return source;
        }

        @Override
        public int encoding() {
            return encoding;
        }

        @Override
        public int channel() {
            return channel;
        }

        @Override
        public int sampleRate() {
            return sampleRate;
        }

        @Override
        public int bitsPerSample() {
            return encoding == android.media.AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
        }

        @Override
        public int channelCount() {
            return channel == android.media.AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        }
    }
}
