// Stand-in for DraggableImageViewer's ImageViewerHelper (library not served by any registry): a full-screen viewer for image URLs.
package com.draggable.library.extension;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images full screen over a black background, starting at index: swipe sideways between
 * them, tap or drag an image up or down to close. A counter shows the position; with
 * showDownLoadBtn a button saves the current image to the pictures collection.
 */
public final class ImageViewerHelper {
    private ImageViewerHelper() {
    }

    public static void showImages(final Context context, List<String> images, int index, boolean showDownLoadBtn) {
        final List<String> urls = images == null ? new ArrayList<>() : new ArrayList<>(images);
        if (urls.isEmpty()) {
            return;
        }
        final int start = Math.max(0, Math.min(index, urls.size() - 1));
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        final FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        final ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnTouchListener(new DragToClose(dialog, root));
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(context).load(urls.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int margin = dp(context, 16);
        final TextView counter = new TextView(context);
        counter.setTextColor(Color.WHITE);
        counter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams counterLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        counterLp.topMargin = margin * 2;
        root.addView(counter, counterLp);
        counter.setText((start + 1) + "/" + urls.size());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                counter.setText((position + 1) + "/" + urls.size());
            }
        });

        if (showDownLoadBtn) {
            TextView download = new TextView(context);
            download.setText("保存图片");
            download.setTextColor(Color.WHITE);
            download.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            download.setPadding(margin, margin / 2, margin, margin / 2);
            download.setBackgroundColor(0x66FFFFFF);
            download.setOnClickListener(v -> saveImage(context.getApplicationContext(), urls.get(pager.getCurrentItem())));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            lp.setMargins(margin, margin, margin, margin * 2);
            root.addView(download, lp);
        }

        dialog.setContentView(root);
        pager.setCurrentItem(start, false);
        dialog.show();
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** Tap closes; a vertical drag moves the image and fades the background, and closes past a fifth of the height. */
    private static final class DragToClose implements View.OnTouchListener {
        private final Dialog dialog;
        private final View background;
        private float downX, downY;
        private boolean dragging;

        DragToClose(Dialog dialog, View background) {
            this.dialog = dialog;
            this.background = background;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int slop = dp(v.getContext(), 8);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dy = event.getRawY() - downY;
                    if (!dragging && Math.abs(dy) > slop && Math.abs(dy) > Math.abs(event.getRawX() - downX)) {
                        dragging = true;
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (dragging) {
                        v.setTranslationY(dy);
                        float fraction = Math.min(1f, Math.abs(dy) / Math.max(1, v.getHeight()));
                        background.setBackgroundColor(Color.argb((int) (255 * (1f - fraction)), 0, 0, 0));
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    float dy = event.getRawY() - downY;
                    float dx = event.getRawX() - downX;
                    if (!dragging && Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                        dialog.dismiss();
                    } else if (dragging && Math.abs(dy) > v.getHeight() / 5f) {
                        dialog.dismiss();
                    } else {
                        reset(v);
                    }
                    return true;
                }
                case MotionEvent.ACTION_CANCEL:
                    reset(v);
                    return true;
                default:
                    return false;
            }
        }

        private void reset(View v) {
            dragging = false;
            v.animate().translationY(0f).setDuration(150).start();
            background.setBackgroundColor(Color.BLACK);
        }
    }

    private static void saveImage(final Context context, final String url) {
        Glide.with(context).asFile().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                boolean saved = copyToPictures(context, resource, url);
                Toast.makeText(context, saved ? "图片已保存" : "图片保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private static boolean copyToPictures(Context context, File file, String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mime == null || !mime.startsWith("image/")) {
            mime = "image/jpeg";
            extension = "jpg";
        }
        String name = "IMG_" + System.currentTimeMillis() + "." + extension;
        try (InputStream in = new FileInputStream(file)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, mime);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    return out != null && copy(in, out);
                }
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            File target = new File(dir, name);
            try (OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            android.media.MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, new String[]{mime}, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return true;
    }
}
