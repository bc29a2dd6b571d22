/* Stand-in for zlw recorderlib's RecordConfig (com.zlw.main.recorderlib, not served): the output
 * formats the recorder writes. */
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {

    public enum RecordFormat {
        /** 16-bit PCM in a RIFF/WAVE file. */
        WAV(".wav");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }
}
