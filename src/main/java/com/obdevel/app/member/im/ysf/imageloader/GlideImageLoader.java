/*
 * Adapts the customer-service SDK's image callbacks to Glide. loadImage starts an asynchronous
 * bitmap request and reports either the decoded bitmap or a failure to the listener on the main
 * thread. loadImageSync returns null.
 */
package com.obdevel.app.member.im.ysf.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼客服的图片加载，交给 Glide
 */
public class GlideImageLoader implements UnicornImageLoader {

    private final Context context;

    public GlideImageLoader(Context context) {
        // The loader keeps only the application context, so requests neither hold nor depend on
        // the calling activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

    @Override
    public void loadImage(String uri, int width, int height, ImageLoaderListener listener) {
        // A width or height of 0 or below asks for the original size. For example, width 0 with
        // height 200 becomes (Target.SIZE_ORIGINAL, 200).
        Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.onLoadComplete(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFailed(new IllegalStateException("load failed: " + uri));
                }
            }

            // No view shows the bitmap here, so nothing needs releasing when Glide clears the
            // target.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
