/*
 * Stand-in for the image picker's gallery screen (com.luminous.pick), written for this project from the app's
 * calls. It is not the real library and shows no screen: it lists the image files (.jpg, .jpeg, .png) of the
 * public Pictures folder and of the app's own external Pictures folder, in name order, and returns at once.
 * With action "luminous.ACTION_MULTIPLE_PICK" it returns them all, otherwise the first, as the String[] extra
 * "all_path" of absolute paths. With no image file it returns RESULT_CANCELED.
 */
package com.luminous.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomGalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> paths = new ArrayList<String>();
        addImagePaths(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        addImagePaths(getExternalFilesDir(Environment.DIRECTORY_PICTURES), paths);

        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            String[] allPath;
            if ("luminous.ACTION_MULTIPLE_PICK".equals(getIntent().getAction())) {
                allPath = paths.toArray(new String[paths.size()]);
            } else {
                allPath = new String[] { paths.get(0) };
            }
            setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
        }
        finish();
    }

    private static void addImagePaths(File folder, List<String> paths) {
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
