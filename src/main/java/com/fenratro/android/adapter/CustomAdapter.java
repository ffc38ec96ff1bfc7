package com.fenratro.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Adapter class
 * shows the recording names, one plain text row each
 */
public class CustomAdapter extends ArrayAdapter<String> {

    public CustomAdapter(Context context, Activity activity, ArrayList<String> fileNames) {
        super(context, android.R.layout.simple_list_item_1, fileNames);
    }
}
