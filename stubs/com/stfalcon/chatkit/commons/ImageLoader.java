package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/**
 * ChatKit's image loader, as the project uses it: implementations decide how the image at the URL
 * is fetched and shown.
 */
public interface ImageLoader {

    void loadImage(ImageView imageView, String url);

}
