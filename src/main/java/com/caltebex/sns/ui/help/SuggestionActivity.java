package com.caltebex.sns.ui.help;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caltebex.sns.R;

/**
 * Only shows the layout; it has no behaviour of its own.
 */
public class SuggestionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
    }
}
