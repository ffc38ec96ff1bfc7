/*
 * Shows the terms layout and keeps its txtTerms2 text view in a public field, set during onCreate.
 */
package com.fenratro.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TermsActivity extends Activity {

    public TextView mTextView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_layout);
        mTextView = (TextView) findViewById(R.id.txtTerms2);
    }

}
