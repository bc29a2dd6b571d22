/* Stand-in for RongCloud CallKit (not served): calls are an audio/video engine, not rebuilt. Starting a single call
 * sends the kit's intent (action io.rong.intent.action.voip.SINGLEAUDIO / SINGLEVIDEO, extras callAction and
 * targetId) to the app's own call screen (ui.SnsCallKit.CallActivity takes it); nothing else happens. */
package io.rong.callkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class RongCallKit {

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    /** The kit's views need no setup in the stand-in. */
    public static void onViewCreated() {
    }

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        String action = mediaType == CallMediaType.CALL_MEDIA_TYPE_AUDIO
                ? "io.rong.intent.action.voip.SINGLEAUDIO" : "io.rong.intent.action.voip.SINGLEVIDEO";
        Intent intent = new Intent(action).setPackage(context.getPackageName())
                .putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName())
                .putExtra("targetId", targetId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
