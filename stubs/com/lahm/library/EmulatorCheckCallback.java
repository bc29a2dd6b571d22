/* Stand-in for EasyProtector's emulator callback (com.lahm.library, not served): told what marked
 * the device as an emulator (the app passes null). */
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
