/* Stand-in for RongCloud IMKit (not served): the conversation's input bar (voice toggle, text field, hold-to-talk
 * button, send and the app's buttons), laid out in R.layout.rc_fr_conversation and driven by ConversationFragment. */
package io.rong.imkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RongExtension extends LinearLayout {
    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
