/*
 * Bridges a pluggable recorder to a simple record lifecycle and samples its level for live display
 * and a saved waveform. Status moves STOP to READY through prepare, READY to START through start2,
 * and back to STOP through stop2 or discard, each of which calls release. While the status is
 * START, pollAmplitude reposts itself on the main-looper handler every 100 ms and appends one
 * log-scaled sample to the amplitude list. Public methods that touch status are synchronized;
 * release and deleteFile are called from inside them rather than on their own.
 */
package com.ixvafen.uikit.view.voice;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音录制管理器
 */
public class AudioRecordManager {

    /**
     * Bound to the main looper, so every poll reposted by postDelayed runs on the UI thread
     * whichever thread called start2.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One sample per poll, cleared by prepare, discard and a failed start or stop, but kept after
     * a successful stop2 so getWaveform can still read it.
     */
    public final List<Integer> amplitudes = new ArrayList<>();
    public final RecorderFactory factory;

    public Recorder recorder;
    public String outputPath;
    public RecordStatus status = RecordStatus.STOP;

    /**
     * A single Runnable instance, so the removeCallbacks call in release matches the one that
     * pollAmplitude posted.
     */
    public final Runnable pollRunnable = this::pollAmplitude;

    /**
     * 获取AudioRecordManager单例
     *
     * @return AudioRecordManager单例实例
     */
    public static AudioRecordManager getInstance() {
        // The holder's field is built the first time this is called, because the JVM initialises a
        // nested class only on first use.
        return InstanceHolder.instance;
    }

    public AudioRecordManager(RecorderFactory factory) {
        this.factory = factory;
    }

    /**
     * 准备Manager, 调用此方法是必须传入一个存放录制好的语音的文件名。
     * <br />此方法调用后,可以调用{@link AudioRecordManager#start2()}开始录制，
     * 调用{@link AudioRecordManager#stop2()}停止录制，
     * 调用{@link AudioRecordManager#discard()}关闭并删除流。
     * @param outputPath 存放录制语音的文件。
     */
    public synchronized void prepare(String outputPath) {
        // A second prepare without stop2 or discard in between throws, which keeps one owner per
        // recording.
        if (status != RecordStatus.STOP) {
            throw new IllegalStateException("Recording is already owned");
        }
        if (outputPath == null || outputPath.isEmpty()) {
            throw new IllegalArgumentException("Missing recording path");
        }
        this.outputPath = outputPath;
        amplitudes.clear();
        status = RecordStatus.READY;
    }

    /**
     * 释放流, 停止接收话筒的数据并删除录音文件，内部调用{@link AudioRecordManager#release()}。
     */
    public synchronized void discard() {
        // Read before release, because release sets outputPath to null.
        String path = this.outputPath;
        try {
            // In READY no recorder exists yet, so only the status and the file are reset.
            if (status == RecordStatus.START && recorder != null) {
                recorder.stop();
            }
        } catch (RuntimeException e) {
            // 停止失败时忽略
        } finally {
            release();
            deleteFile(path);
            amplitudes.clear();
        }
    }

    public final void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * 释放流以及资源, 随后{@link AudioRecordManager#getAmplitude()}结果为0
     */
    public final void release() {
        // Stops the poll first, so a queued poll cannot read a recorder that is being released.
        handler.removeCallbacks(pollRunnable);
        Recorder current = recorder;
        // The field is cleared before the native release, so even if release throws, the manager
        // is left in STOP with no recorder.
        recorder = null;
        status = RecordStatus.STOP;
        outputPath = null;
        if (current != null) {
            try {
                current.release();
            } catch (RuntimeException e) {
                // 释放失败时忽略
            }
        }
    }

    /**
     * 开始录音。
     *
     * @throws IllegalStateException 连续调两次start2
     */
    public synchronized void start2() {
        if (status != RecordStatus.READY) {
            throw new IllegalStateException("Recording is not ready");
        }
        try {
            recorder = factory.create();
            recorder.prepare(outputPath);
            recorder.start();
            status = RecordStatus.START;
            // Takes the first sample at once; that call then schedules the later polls.
            pollAmplitude();
        } catch (IOException | RuntimeException e) {
            // On failure everything is reset to STOP and the partial file is deleted, so the
            // caller may prepare again.
            String path = outputPath;
            release();
            deleteFile(path);
            amplitudes.clear();
            throw new IllegalStateException("Unable to start recording", e);
        }
    }

    /**
     * 停止接收数据, 内部调用{@link AudioRecordManager#release()}释放资源。
     * @throws IllegalStateException 流未开启
     */
    public synchronized void stop2() {
        Recorder current = recorder;
        if (status == RecordStatus.START && current != null) {
            String path = outputPath;
            try {
                current.stop();
            } catch (Throwable e) {
                release();
                deleteFile(path);
                amplitudes.clear();
                // When stop fails, the file is deleted and the same exception is rethrown; on
                // success, release keeps the file at the recorded path.
                throw e;
            }
            release();
        } else {
            throw new IllegalStateException("No recording to stop");
        }
    }

    /**
     * 粗略获取语音录制的电平
     *
     * @return 粗略的电平 (0-1)
     */
    public synchronized float getAmplitude() {
        Recorder current = recorder;
        if (status != RecordStatus.START || current == null) {
            return 0;
        }
        int maxAmplitude;
        try {
            maxAmplitude = current.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
        // Scales the 16-bit peak to about 0 to 1; for example, 16384 gives 0.5.
        return maxAmplitude / 32768f;
    }

    public synchronized byte[] getWaveform() {
        byte[] data = new byte[amplitudes.size()];
        for (int i = 0; i < amplitudes.size(); ++i) {
            byte value = amplitudes.get(i).byteValue();
            // Stored values are decibels; a peak of 1000 gives 20 × log10(1000) = 60. A zero
            // becomes 2, so silent samples still have a minimum height.
            data[i] = value == 0 ? 2 : value;
        }

        return data;
    }

    public final synchronized void pollAmplitude() {
        Recorder current = recorder;
        if (status != RecordStatus.START || current == null) {
            return;
        }
        try {
            int amplitude = current.getMaxAmplitude();
            // Peaks of 0 or 1 are stored as 0 so that log10 never returns negative infinity or 0.
            amplitudes.add(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
        } catch (RuntimeException e) {
            amplitudes.add(0);
        }
        // Reposts only after a sample was added; the status check above ends the loop once the
        // status leaves START.
        handler.postDelayed(pollRunnable, 100);
    }

    public abstract static class InstanceHolder {
        public static final AudioRecordManager instance = new AudioRecordManager(
            () -> new MediaRecorderWrapper()
        );
    }

    public enum RecordStatus {
        READY,
        START,
        STOP
    }

    public interface RecorderFactory {
        Recorder create();
    }

    public interface Recorder {
        void prepare(String outputPath) throws IOException;

        void start();

        void stop();

        int getMaxAmplitude();

        void release();
    }

    public static final class MediaRecorderWrapper implements Recorder {
        public final MediaRecorder recorder = new MediaRecorder();

        @Override
        public void prepare(String outputPath) throws IOException {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
        }

        @Override
        public void start() {
            recorder.start();
        }

        @Override
        public void stop() {
            recorder.stop();
        }

        @Override
        public int getMaxAmplitude() {
            return recorder.getMaxAmplitude();
        }

        @Override
        public void release() {
            recorder.release();
        }
    }
}
