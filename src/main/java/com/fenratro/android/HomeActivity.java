/*
 * Shows the launcher screen: a list whose rows come from a speech adapter, plus a button that
 * starts the voice recording screen. onCreate connects the adapter to the list before the
 * lifecycle reaches onResume, which asks the adapter to refresh every time the screen returns.
 */
package com.fenratro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenratro.android.adapter.SpeechToTextAdapter;

import java.util.ArrayList;

/**
 * The launcher: lists the saved speeches and opens the recordings screen.
 */
public class HomeActivity extends Activity {

    ListView mListView;
    ArrayList<String> mListFileNames = new ArrayList<String>();
    SpeechToTextAdapter mAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mListView = (ListView) findViewById(R.id.list_speech);
        // Must be set here, because onResume uses it without a null check on every return to the
        // screen.
        mAdapter = new SpeechToTextAdapter(this, mListFileNames);
        mListView.setAdapter(mAdapter);

        findViewById(R.id.btn_recordings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, VoiceRecordingActivity.class));
            }
        });
    }

    /**
     * The list is reloaded from the database whenever the screen comes back.
     */
    protected void onResume() {
        super.onResume();
        mAdapter.refreshAdapter();
    }
}
