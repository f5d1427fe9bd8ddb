package com.melvenix.android.recordediter.recorder;

import android.media.AudioRecord;

/**
 * Where the PCM of a recording comes from: an {@link AudioRecord} in the given format.
 */
public interface PcmSource {

    AudioFormatConfig config();

    /** Bytes read from the recorder at a time. */
    int minBufferSize();

    /** A new started recorder; the caller stops and releases it. */
    AudioRecord startRecord();

    class PcmSourceBuilder implements PcmSource {
        private final AudioFormatConfig config;
        private final int minBufferSize;

        public PcmSourceBuilder(AudioFormatConfig config) {
            this.config = config;
            int size = AudioRecord.getMinBufferSize(config.sampleRate(), config.channel(), config.encoding());
            this.minBufferSize = size > 0 ? size : config.sampleRate() / 10 * config.bitsPerSample() / 8;
        }

        @Override
        public AudioFormatConfig config() {
            return config;
        }

        @Override
        public int minBufferSize() {
            return minBufferSize;
        }

        @Override
        public AudioRecord startRecord() {
            AudioRecord record = new AudioRecord(config.source(), config.sampleRate(), config.channel(),
                    config.encoding(), minBufferSize);
            record.startRecording();
            return record;
        }
    }
}
