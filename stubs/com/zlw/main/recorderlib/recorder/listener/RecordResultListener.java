/* Stand-in for zlw recorderlib's RecordResultListener (com.zlw.main.recorderlib, not served): told
 * the finished recording file, on the main thread. */
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
