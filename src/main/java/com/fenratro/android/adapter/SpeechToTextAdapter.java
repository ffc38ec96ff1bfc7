/*
 * Lists the names of saved speech texts and lets the user share, delete or rename each one from
 * its row. Each name keys both a database record, reached through DBHelper, and a .txt file under
 * the external storage Speech folder. Every row action first passes checkPermissions, which may
 * request permissions and return false instead of acting. Delete and rename change the file, the
 * database and the in-memory list together, then call notifyDataSetChanged so the ListView
 * redraws. Rename runs through chained dialogs that validate the new name before anything is
 * touched.
 */
package com.fenratro.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenratro.android.Database.DBHelper;
import com.fenratro.android.HomeActivity;
import com.fenratro.android.PermissionHelper.RuntimePermissionHelper;
import com.fenratro.android.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter class
 * show all saved speech files in form of list
 */

public class SpeechToTextAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater;
    Context mContext;
    DBHelper mDBHelper;
    /**
     * Backing list of displayed names; the constructor replaces this default with the caller's
     * list, so removals and renames here also change the caller's list object.
     */
    ArrayList<String> mListFileNames = new ArrayList<String>();
    RuntimePermissionHelper runtimePermissionHelper;

    public SpeechToTextAdapter(Context context, ArrayList<String> listFilePaths) {
        // Passing -1 as the resource is harmless because getView inflates R.layout.row itself and
        // getCount and getItem read mListFileNames rather than the superclass's storage.
        super(context, -1);
        this.mListFileNames = listFilePaths;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        mDBHelper = new DBHelper(mContext);
    }

    @Override
    public int getCount() {
        return mListFileNames.size();
    }

    @Override
    public String getItem(int position) {
        return mListFileNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id and must use the
        // position.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh holder is built on every call but only kept when a new row is inflated; a
        // recycled view swaps in the holder stored in its tag.
        ViewHolder viewHolder = new ViewHolder();

        if (view == null) {
            view = inflater.inflate(R.layout.row, null);

            viewHolder.title = (TextView) view.findViewById(R.id.tv_row);
            viewHolder.Share = (ImageView) view.findViewById(R.id.share);
            viewHolder.deleteView = (ImageView) view.findViewById(R.id.delete);
            viewHolder.editFileName = (ImageView) view.findViewById(R.id.edit_file_name);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Captured as final so the share listener uses this row's name when it is clicked later.
        final String val = mListFileNames.get(position);

        viewHolder.title.setText(val);

//      share speech text of selected file
        viewHolder.Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissions()) {
                    // Every matching database row is shared in turn, so a name with two records
                    // opens the share chooser twice.
                    Cursor cursor = mDBHelper.getSpeechTextDataFromName(val);
                    if (cursor.moveToFirst()) {
                        do {
                            shareSpeech(cursor.getString(cursor.getColumnIndex("speechText")));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        });

//      remove selected file from ListView
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissions()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setCancelable(false)
                            .setMessage("Are you sure to delete this speech file ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The name is read again by position when Yes is pressed, not
                                    // taken from the earlier captured val.
                                    String file = mListFileNames.get(position);
                                    // A name such as "memo" maps to <external
                                    // storage>/Ultimate_Recorder/Speech/memo.txt.
                                    String path = Environment.getExternalStorageDirectory()
                                            .getAbsolutePath() + "/Ultimate_Recorder/Speech/" + file + ".txt";
                                    File delFile = new File(path);
                                    if (delFile.exists()) {
                                        delFile.delete();
                                    }
                                    // The list entry and database record are removed even when no
                                    // file existed on disk.
                                    mListFileNames.remove(position);
                                    mDBHelper.deleteSpeech(file);
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    final AlertDialog alert = builder.create();

                    alert.show();
                }
            }
        });

//      show edit alert and edit selected file
        viewHolder.editFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissions()) {
                    showEditNameAlert(position);
                }
            }
        });

        return view;
    }

    /**
     * Reloads all names from the database and redraws the list.
     */
    public void refreshAdapter() {
        Cursor c = mDBHelper.getSpeechList();
        // When the cursor is empty the list is not cleared, so the names shown before are kept.
        if (c.moveToFirst()) {
            mListFileNames.clear();
            do {
                mListFileNames.add(c.getString(c.getColumnIndex("speechName")));
            } while (c.moveToNext());
        }
        c.close();
        notifyDataSetChanged();
    }

    /* Invoke share chooser with speech text */
    private void shareSpeech(String speech) {
        Intent shareSheetIntent = new Intent(Intent.ACTION_SEND);
        shareSheetIntent.setType("text/plain");
        // Clears this activity from the task if the task is reset, so returning to the app does
        // not reopen the share screen.
        shareSheetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareSheetIntent.putExtra(Intent.EXTRA_SUBJECT, "Speech");
        shareSheetIntent.putExtra(Intent.EXTRA_TEXT, speech);
        mContext.startActivity(Intent.createChooser(shareSheetIntent, "Share Via"));
    }

    /* Show edit alert to edit file name */
    private void showEditNameAlert(final int position) {
        // The old name and its file path are fixed when the dialog opens; renameTo later moves
        // this path.
        final String oldName = mListFileNames.get(position);
        final String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ultimate_Recorder/Speech/"
                + oldName + ".txt";
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

        alert.setTitle("Edit File Name");

// Set an EditText view to get user input
        LayoutInflater inflater = ((HomeActivity) mContext).getLayoutInflater();
        final View layout = inflater.inflate(R.layout.edit_text_layout, null);
        final EditText input = (EditText) layout.findViewById(R.id.input);
        alert.setView(layout);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                String name = input.getText().toString();
                // An empty entry closes this dialog and opens a new edit dialog for the same row,
                // repeating until a name is typed or Cancel is pressed.
                if (name.equals("")) {
                    dialog.dismiss();
                    dialog.cancel();
                    showEditNameAlert(position);
                } else {
                    Log.e("FileName", name);
                    File from = new File(filename);
                    String path = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/Ultimate_Recorder/Speech/" + name + ".txt";
                    File to = new File(path);
                    // The lookup uses the new name, so a count above zero means another record
                    // already has that name and nothing is renamed.
                    Cursor c = mDBHelper.getSingleSpeech(name);

                    /* check if changed file already exist on not if exist show alert */
                    if (c.getCount() > 0) {
                        c.close();
                        dialog.dismiss();
                        showFileAlert();
                    }
                    /* check that if same name enter don't change and show alert */
                    else if (name.equalsIgnoreCase(mListFileNames.get(position))) {
                        c.close();
                        dialog.dismiss();
                        showNameAlert();
                    }
                    /* else change the name to database and rename file to new name */
                    else {
                        // The file on disk is moved first; only when that succeeds do the database
                        // and the list take the new name.
                        c.close();
                        // If renameTo returns false, the database and list keep the old name and
                        // no message is shown.
                        if (from.renameTo(to)) {
                            mDBHelper.updateSpeechFileName(mListFileNames.get(position), name);
                            mListFileNames.set(position, name);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }
                }
            }
        });

        alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        alert.show();
    }

    private void showNameAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false)
                .setMessage("The name you entered is same as old one please enter new name.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alert = builder.create();

        alert.show();
    }

    private void showFileAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false)
                .setMessage("File with that name already exist please enter new name.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        final AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Returns true at once below Android M, where permissions are granted at install time. On M
     * and later it returns true only when isAllMCPermissionAvailable reports every needed
     * permission. Otherwise it starts a request and returns false, so the row action is dropped
     * and the user must tap again once permission is granted.
     */
    public boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The context must be an Activity here, or this cast throws ClassCastException.
            runtimePermissionHelper = RuntimePermissionHelper.getInstance((Activity) mContext);
            if (runtimePermissionHelper.isAllMCPermissionAvailable()) {
                return true;
            } else {
                runtimePermissionHelper.setActivity((Activity) mContext);
                // The empty listener means nothing runs when the permission dialog is answered;
                // the action the user tapped is not retried.
                runtimePermissionHelper.requestPermissionsIfDenied(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Caches the row's child views in the view's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        String filepath;
        ImageView Share, deleteView, editFileName;
        TextView title;
    }
}
