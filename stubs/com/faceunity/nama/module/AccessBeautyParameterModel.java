/* Stand-in for FaceUnity nama's AccessBeautyParameterModel (com.faceunity.nama, not served): the
 * beauty-filter engine (a renderer) is not rebuilt; the model keeps the beauty settings (0..1 each, in the
 * app's preferences) that the renderer would apply. */
package com.faceunity.nama.module;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessBeautyParameterModel {
    private final SharedPreferences preferences;

    public AccessBeautyParameterModel(Context context) {
        preferences = context.getSharedPreferences("faceunity_beauty", Context.MODE_PRIVATE);
    }

    /** The setting's value, or its default when never set. */
    public float getValue(String name, float defaultValue) {
        return preferences.getFloat(name, defaultValue);
    }

    public void setValue(String name, float value) {
        preferences.edit().putFloat(name, Math.max(0f, Math.min(1f, value))).apply();
    }
}
