/*
 * Pairs the PCM source an AudioRecorder reads from with an optional listener; the recorder reads
 * both on its recording thread and calls the listener once for each buffer it writes.
 */
package com.melvenix.android.recordediter.recorder;

/**
 * What a {@link AudioRecorder} records from and whom it tells of each chunk.
 */
public interface RecorderConfig {

    PcmSource pcmSource();

    RecorderListener listener();

    interface RecorderListener {
        void onChunkRecorded(RecordedChunk recordedChunk);
    }

    class RecorderConfigBuilder implements RecorderConfig {
        private final PcmSource pcmSource;
        private final RecorderListener listener;

        /**
         * The listener may be null, since the recorder checks for null before each call.
         */
        public RecorderConfigBuilder(PcmSource pcmSource, RecorderListener listener) {
            this.pcmSource = pcmSource;
            this.listener = listener;
        }

        @Override
        public PcmSource pcmSource() {
            return pcmSource;
        }

        @Override
        public RecorderListener listener() {
            return listener;
        }
    }
}
