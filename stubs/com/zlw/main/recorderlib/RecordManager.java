/* Stand-in for zlw recorderlib's RecordManager (com.zlw.main.recorderlib, not served): records the
 * microphone with AudioRecord (16 kHz, mono, 16-bit) into a new file in the chosen folder, named
 * record_<date>.wav, and hands the file to the result listener once stop() has finished it. The file
 * holds the sound from start() to stop() by the system clock (SystemClock.elapsedRealtime). */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records on a plain thread that start() makes, where the library records in a service of its own,
 * and writes WAV only.
 */
public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final int SAMPLE_RATE = 16000;
    private static final int BYTE_RATE = SAMPLE_RATE * 2;
    private static final RecordManager INSTANCE = new RecordManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private RecordConfig.RecordFormat format = RecordConfig.RecordFormat.WAV;
    private String recordDir;
    private boolean showLog;
    private RecordResultListener resultListener;
    /** The thread of the recording under way; null when idle. */
    private volatile Thread worker;
    /** when stop() was called (elapsedRealtime): the recording that is ending takes the sound up to it */
    private volatile long stopAt;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        this.showLog = showLog;
        if (recordDir == null) {
            recordDir = application.getFilesDir().getAbsolutePath() + "/Record/";
        }
    }

    /**
     * Only WAV can be given here, as the stub's format list holds nothing else; the library can
     * also write MP3 and PCM.
     */
    public void changeFormat(RecordConfig.RecordFormat format) {
        this.format = format;
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.resultListener = listener;
    }

    public void start() {
        if (worker != null) {
            return;
        }
        File dir = new File(recordDir);
        dir.mkdirs();
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.US).format(new Date());
        final File file = new File(dir, name + format.getExtension());
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        try {
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot record", e);
            audioRecord.release();
            return;
        }
        long started = SystemClock.elapsedRealtime();
        worker = new Thread(() -> record(audioRecord, file, bufferSize, started), TAG);
        worker.start();
    }

    public void stop() {
        stopAt = SystemClock.elapsedRealtime();
        worker = null;
    }

    private void record(AudioRecord audioRecord, File file, int bufferSize, long started) {
        long dataSize = 0;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[44]);
            byte[] buffer = new byte[bufferSize];
            while (true) {
                boolean stopping = worker != Thread.currentThread();
                // no more sound than the time that passed (a source that does not block runs ahead)
                if (dataSize * 1000 / BYTE_RATE >= (stopping ? stopAt : SystemClock.elapsedRealtime()) - started) {
                    if (stopping) {
                        break;
                    }
                    Thread.sleep(10);
                    continue;
                }
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                dataSize += read;
            }
            out.seek(0);
            out.write(wavHeader(dataSize));
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "cannot write " + file, e);
            return;
        } finally {
            if (worker == Thread.currentThread()) {
                worker = null;
            }
            audioRecord.stop();
            audioRecord.release();
        }
        if (showLog) {
            Log.i(TAG, "recorded " + file + " (" + dataSize + " bytes)");
        }
        main.post(() -> {
            if (resultListener != null) {
                resultListener.onResult(file);
            }
        });
    }

    /** RIFF/WAVE header of a mono 16-bit PCM stream of dataSize bytes. */
    private static byte[] wavHeader(long dataSize) {
        byte[] h = new byte[44];
        putText(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataSize));
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, BYTE_RATE);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putText(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        return h;
    }

    private static void putText(byte[] b, int at, String text) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int value) {
        putShort(b, at, value);
        putShort(b, at + 2, value >>> 16);
    }

    private static void putShort(byte[] b, int at, int value) {
        b[at] = (byte) value;
        b[at + 1] = (byte) (value >>> 8);
    }
}
