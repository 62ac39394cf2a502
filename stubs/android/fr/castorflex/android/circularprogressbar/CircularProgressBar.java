/*
 * Stand-in for CircularProgressBar (fr.castorflex.android.circularprogressbar, from SmoothProgressBar), written
 * for this project from the app's calls. It is not the real library: a plain indeterminate (spinning) ProgressBar.
 */
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }
}
