/*
 * Builds one slider per beauty setting in code; each slider starts from the value held in the face
 * beauty model and writes every change back as a fraction from 0 to 1.
 */
package com.caltebex.sns.ui.me.faceunit.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.ui.BaseActivity;
import com.faceunity.nama.module.AccessBeautyParameterModel;

/**
 * 美颜设置：磨皮、美白、红润、大眼、瘦脸，每项 0~100，拖动即保存到美颜参数（视频通话时生效）。
 */
public class FUBeautyActivity extends BaseActivity {
    /** name in AccessBeautyParameterModel, title, default 0..100 */
    private static final String[][] SETTINGS = {{"blur_level", "磨皮", "70"}, {"color_level", "美白", "30"},
            {"red_level", "红润", "30"}, {"eye_enlarging", "大眼", "40"}, {"cheek_thinning", "瘦脸", "0"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, for example 32 px at density 2.0; used around the list and
        // above each title.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        setContentView(list);
        initTitle("美颜设置");
        AccessBeautyParameterModel model = SnsRepository.getInstance().getFaceBeautyModule();
        for (String[] setting : SETTINGS) {
            TextView title = new TextView(this);
            title.setText(setting[1]);
            title.setPadding(0, padding, 0, 0);
            SeekBar bar = new SeekBar(this);
            bar.setMax(100);
            // Model values are fractions: the default text '70' is passed to getValue as 0.7f, and
            // a returned 0.7 shows as progress 70.
            bar.setProgress(Math.round(100 * model.getValue(setting[0], Integer.parseInt(setting[2]) / 100f)));
            // The listener is attached after setProgress, so setting the start value writes
            // nothing back to the model.
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every change is saved, whether or not it came from touch; progress 35 is
                    // stored as 0.35.
                    model.setValue(setting[0], progress / 100f);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            list.addView(title);
            list.addView(bar);
        }
    }
}
