/*
 * Stand-in for the image picker's CustomGallery item (com.luminous.pick), written for this project from the
 * app's calls. It is not the real library.
 */
package com.luminous.pick;

import android.net.Uri;

public class CustomGallery {

    public String sdcardPath;
    public Uri sdCardUri;
}
