/*
 * Tests the microphone by opening a 16 kHz mono 16-bit AudioRecord, starting it and checking that
 * it actually reports recording. The recorder is released on every path, including failures. Any
 * runtime exception counts as unavailable.
 */
package com.bridavio.p2plib.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Whether the microphone can be opened and read now.
 */
public class MicUtil {

    public static boolean validateMicAvailability() {
        int rate = 16000;
        // getMinBufferSize returns a negative error code when the parameters are unsupported; the
        // Math.max below then still yields 1024 bytes.
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = null;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
            // Construction can succeed while the recorder stays uninitialized, e.g. when the
            // microphone is held elsewhere.
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            recorder.startRecording();
            // startRecording can return without actually recording, so the state is checked
            // explicitly.
            boolean recording = recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            recorder.stop();
            return recording;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (recorder != null) {
                recorder.release();
            }
        }
    }
}
