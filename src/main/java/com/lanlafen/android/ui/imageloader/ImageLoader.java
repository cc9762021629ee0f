/*
 * Turns an ImageLoadConfig into a Glide request and runs it into an ImageView. Both public entry
 * points go through load. load picks bitmap or drawable loading, then applies the Shape
 * transformation when circle, rounded corners or blur is set, and fit centre or centre crop
 * otherwise. It then adds the placeholder, error image, size override, memory-cache choice and
 * listener. Any Throwable while building or starting the request is caught and logged, so these
 * calls never throw.
 */
package com.lanlafen.android.ui.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.RequestListener;
import com.lanlafen.android.utils.LogUtils;

/**
 * 图片加载 (Glide 3)
 */
public class ImageLoader {

    private static final String TAG = ImageLoader.class.getName();

    /** center crop, no placeholder, no shape */
    public static final ImageLoadConfig defConfig = ImageLoadConfig.parseBuilder(null).build();

    /** Loads a URL or file path into view. */
    public static void loadStringRes(ImageView view, String url, ImageLoadConfig config, RequestListener listener) {
        load(view, url, config, listener);
    }

    /** Loads a drawable resource into view. */
    public static void loadResId(ImageView view, int resId, ImageLoadConfig config, RequestListener listener) {
        load(view, resId, config, listener);
    }

    @SuppressWarnings("unchecked")
    private static void load(ImageView view, Object model, ImageLoadConfig config, RequestListener listener) {
        try {
            Context context = view.getContext();
            // A null config falls back to defConfig, which centre-crops with no placeholder or
            // shape.
            if (config == null) {
                config = defConfig;
            }
            // Shape centre-crops on its own, so cropType is ignored whenever Shape is used; e.g.
            // cropType 1 with blur still crops to fill.
            Shape shape = config.cropCircle || config.roundedCorners || config.blur ? new Shape(context, config) : null;
            GenericRequestBuilder request;
            // The branches differ only in builder type. asBitmap makes Glide decode a still
            // Bitmap, so an animated GIF shows its first frame.
            if (config.asBitmap) {
                BitmapRequestBuilder builder = Glide.with(context).load(model).asBitmap();
                request = shape != null ? builder.transform(shape) : config.cropType == 1 ? builder.fitCenter() : builder.centerCrop();
            } else {
                DrawableRequestBuilder builder = Glide.with(context).load(model);
                request = shape != null ? builder.transform(shape) : config.cropType == 1 ? builder.fitCenter() : builder.centerCrop();
            }
            if (config.placeHolderResId != 0) {
                request.placeholder(config.placeHolderResId);
            }
            if (config.errorResId != 0) {
                request.error(config.errorResId);
            }
            if (config.size != null) {
                // Glide loads at this pixel size instead of the view's measured size.
                request.override(config.size.width, config.size.height);
            }
            // Starts the request. skipMemoryCache(true) bypasses Glide's in-memory cache for this
            // load only.
            request.skipMemoryCache(config.skipMemoryCache).listener(listener).into(view);
        } catch (Throwable e) {
            LogUtils.e(TAG, e);
        }
    }

    /** Center crop, then blur (scaled down and up again) and a circle or rounded-corner shape as configured. */
    private static class Shape extends BitmapTransformation {
        private final ImageLoadConfig config;

        Shape(Context context, ImageLoadConfig config) {
            super(context);
            this.config = config;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Crop first so the output fills outWidth × outHeight. A null reuse bitmap makes
            // centerCrop allocate a new one.
            Bitmap result = TransformationUtils.centerCrop(null, source, outWidth, outHeight);
            int width = result.getWidth();
            int height = result.getHeight();
            if (config.blur) {
                // Blurs by shrinking to an eighth and scaling back with filtering, e.g. 400×300 →
                // 50×37 → 400×300. Math.max keeps each side at least 1 px.
                Bitmap small = Bitmap.createScaledBitmap(result, Math.max(1, width / 8), Math.max(1, height / 8), true);
                result = Bitmap.createScaledBitmap(small, width, height, true);
            }
            if (config.cropCircle || config.roundedCorners) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(result, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                Bitmap shaped;
                if (config.cropCircle) {
                    // The circle uses the shorter side. For 400×300 the result is 300×300, and
                    // translating by (−50, 0) moves the circle centre (200,150) to (150,150) with
                    // radius 150.
                    int size = Math.min(width, height);
                    shaped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(shaped);
                    canvas.translate(-(width - size) / 2f, -(height - size) / 2f);
                    canvas.drawCircle(width / 2f, height / 2f, size / 2f, paint);
                } else {
                    shaped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // Same size as the crop, with both corner radii set to config.rounded pixels;
                    // rounded 0 draws a plain rectangle.
                    new Canvas(shaped).drawRoundRect(new RectF(0, 0, width, height), config.rounded, config.rounded, paint);
                }
                result = shaped;
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide builds cache keys from this id, so it includes every option that changes the
            // output. Configs with equal flags and radius share cached results.
            return "ImageLoader.Shape:" + config.cropCircle + config.roundedCorners + config.rounded + config.blur;
        }
    }
}
