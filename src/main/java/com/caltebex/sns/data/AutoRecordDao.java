/*
 * Reads auto-greeting material for the current user. It scans that user's record directory into
 * RecordBean entries with name, path, duration and MD5, and it parses the saved greeting-text
 * JSON. The two reads are independent, and each returns an empty list rather than null when
 * nothing is stored.
 */
package com.caltebex.sns.data;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.caltebex.sns.data.model.RecordBean;
import com.caltebex.sns.utils.MD5Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.SPUtils;

/**
 * 自动打招呼用的素材：当前用户录制的招呼语音（外部存储 /XinPan/Record/&lt;uid&gt;/*.wav，与录音页同一目录）
 * 和设置的打招呼语（SPUtils 中 HELLO_TXT_KEY 下的 JSON 字符串数组）。
 */
public class AutoRecordDao {

    public static final String HELLO_TXT_KEY = "AutoHello.helloTxtList";

    private static final AutoRecordDao instance = new AutoRecordDao();

    public static AutoRecordDao getInstance() {
        return instance;
    }

    /**
     * 当前用户的全部录音，目录不存在时为空列表。
     */
    public List<RecordBean> getFilesAllName() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/XinPan/Record/" + SnsRepository.getInstance().getId() + "/";
        List<RecordBean> list = new ArrayList<>();
        File[] files = new File(path).listFiles();
        // listFiles returns null when the directory is missing or cannot be read, so an empty list
        // is returned in that case.
        if (files == null) {
            return list;
        }
        for (File file : files) {
            String name = file.getName();
            // Skips subdirectories and any file that does not end in .wav; the check is
            // case-sensitive.
            if (!file.isFile() || !name.endsWith(".wav")) {
                continue;
            }
            RecordBean recordBean = new RecordBean();
            // Drops the .wav suffix, so hello.wav becomes hello.
            recordBean.setRecordName(name.substring(0, name.length() - ".wav".length()));
            recordBean.setRecordPath(file.getAbsolutePath());
            recordBean.setRecordDuration(wavSeconds(file));
            recordBean.setRecordMd5(MD5Util.getFileMD5(file));
            list.add(recordBean);
        }
        return list;
    }

    /**
     * 打招呼语，没有设置时为空列表。
     */
    public List<String> getHelloTxtList(Context context) {
        String json = SPUtils.getInstance().getString(HELLO_TXT_KEY);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<String> list = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        // Gson returns null for the JSON literal null, so that case also becomes an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * WAV 时长（秒，舍去小数）：44 字节头之后的数据长度除以头中第 28 字节起的每秒字节数。
     */
    private static int wavSeconds(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(28);
            // WAV header fields are little-endian, but readInt reads big-endian, so the bytes are
            // reversed.
            int byteRate = Integer.reverseBytes(raf.readInt());
            // Example: a 176444-byte file with byteRate 44100 gives (176444 - 44) / 44100 = 4
            // seconds. A zero or negative rate, or any read error, gives 0.
            return byteRate > 0 ? (int) ((raf.length() - 44) / byteRate) : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
