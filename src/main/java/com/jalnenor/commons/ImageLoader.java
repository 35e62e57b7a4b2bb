package com.jalnenor.commons;

import android.widget.ImageView;

/**
 * Implementations decide how the image at the URL is fetched and shown.
 */
public interface ImageLoader {

    void loadImage(ImageView imageView, String url);

}
