/*
 * Stand-in for the image picker's pick-and-preview screen (com.luminous.pick), written for this project from the
 * app's calls. It is not the real library: it answers as the gallery stand-in does (see CustomGalleryActivity).
 */
package com.luminous.pick;

public class MultipleImagePreviewActivity extends CustomGalleryActivity {
}
