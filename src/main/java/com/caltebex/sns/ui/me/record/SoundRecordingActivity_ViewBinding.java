/*
 * Finds the recorder screen's views under a root view and stores each one in a field of the
 * activity. The play, audition, rename, upload and delete views share one click listener that
 * passes the clicked view to target.onViewClicked. Those five views are also kept in this object's
 * own fields, so unbind can take their listeners off later. unbind clears the activity's fields
 * and the listeners in one pass. Build the binding only after the layout is inflated, because
 * every lookup is required.
 */
package com.caltebex.sns.ui.me.record;

import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.caltebex.sns.ui.View.CircularProgressView;

/**
 * Binds the recorder screen's views and routes its five clickable views to onViewClicked.
 */
public class SoundRecordingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; while it is null the binding counts as cleared.
     */
    private SoundRecordingActivity target;

    private View viewAudition;
    private View viewPlay;
    private View viewRename;
    private View viewUpload;
    private View viewDelete;

    public SoundRecordingActivity_ViewBinding(SoundRecordingActivity target) {
        // Searches the window's decor view, so the activity must already have called
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public SoundRecordingActivity_ViewBinding(final SoundRecordingActivity target, View source) {
        this.target = target;
        // One listener instance serves all five views, so the debouncing base class filters rapid
        // repeat clicks across all of them together.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        };
        target.et_record_name = Utils.findRequiredViewAsType(source, R.id.et_record_name, "field 'et_record_name'", EditText.class);
        target.cpvVoiceProgress = Utils.findRequiredViewAsType(source, R.id.cpv_voice_progress, "field 'cpvVoiceProgress'", CircularProgressView.class);
        // Each clickable view is found once as a plain View. It is then cast into the activity's
        // typed field, kept here for unbind, and given the shared listener.
        View view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
        target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        viewPlay = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.tv_audition, "field 'tvAudition' and method 'onViewClicked'");
        target.tvAudition = Utils.castView(view, R.id.tv_audition, "field 'tvAudition'", TextView.class);
        viewAudition = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.tv_rename, "field 'tvRename' and method 'onViewClicked'");
        target.tvRename = Utils.castView(view, R.id.tv_rename, "field 'tvRename'", TextView.class);
        viewRename = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.tv_upload, "field 'tvUpload' and method 'onViewClicked'");
        target.tvUpload = Utils.castView(view, R.id.tv_upload, "field 'tvUpload'", TextView.class);
        viewUpload = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tv_delete' and method 'onViewClicked'");
        target.tv_delete = Utils.castView(view, R.id.tv_delete, "field 'tv_delete'", TextView.class);
        viewDelete = view;
        view.setOnClickListener(click);
        target.cTimer = Utils.findRequiredViewAsType(source, R.id.c_timer, "field 'cTimer'", Chronometer.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared first, so a second call reaches
        // the null check and throws.
        SoundRecordingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.et_record_name = null;
        target.cpvVoiceProgress = null;
        target.ivPlay = null;
        target.tvAudition = null;
        target.tvRename = null;
        target.tvUpload = null;
        target.tv_delete = null;
        target.cTimer = null;

        // Removing the listeners stops these views from holding the listener, and through it the
        // activity, after unbinding.
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewAudition.setOnClickListener(null);
        viewAudition = null;
        viewRename.setOnClickListener(null);
        viewRename = null;
        viewUpload.setOnClickListener(null);
        viewUpload = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
    }
}
