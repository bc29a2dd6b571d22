/* Stand-in for FaceUnity nama's AccessBeautyParameterModel (com.faceunity.nama, not served): the
 * beauty-filter engine is not rebuilt; the app only creates the model for a context. */
package com.faceunity.nama.module;

import android.content.Context;

public class AccessBeautyParameterModel {
    private final Context context;

    public AccessBeautyParameterModel(Context context) {
        this.context = context;
    }
}
