// Stand-in for Qiyu's UnicornImageLoader (Qiyu customer-service SDK not served by any registry): the app's image loader for the SDK.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

/** Loads images for the customer-service screens. */
public interface UnicornImageLoader {
    /** The image if it can be had at once (e.g. from a cache), else null. */
    Bitmap loadImageSync(String uri, int width, int height);

    /** Loads the image and reports it to the listener. */
    void loadImage(String uri, int width, int height, ImageLoaderListener listener);

    interface ImageLoaderListener {
        void onLoadComplete(Bitmap bitmap);

        void onLoadFailed(Throwable e);
    }
}
