/*
 * Image loading options. The fields are package-private, so ImageLoader reads them directly. The
 * private copy constructor copies every field from a base: a builder starts from an existing
 * config, and build() hands out a fresh copy. Later setter calls on the same builder therefore
 * never change configs already built. A null base leaves Java defaults: false, 0 and null.
 */
package com.lanlafen.android.ui.imageloader;

/**
 * 图片加载配置, built from a base config: ImageLoadConfig.parseBuilder(ImageLoader.defConfig).setXxx(..).build()
 */
public class ImageLoadConfig {

    /**
     * If both cropCircle and roundedCorners are true, ImageLoader's Shape draws the circle and
     * ignores rounded.
     */
    boolean cropCircle;
    boolean roundedCorners;
    int rounded;
    boolean blur;
    boolean skipMemoryCache;
    boolean asBitmap;
    /** 0: center crop, 1: fit center */
    int cropType;
    /**
     * 0 means unset. ImageLoader adds no placeholder or error image when the id is 0.
     */
    int placeHolderResId;
    int errorResId;
    OverrideSize size;

    private ImageLoadConfig(ImageLoadConfig base) {
        if (base != null) {
            cropCircle = base.cropCircle;
            roundedCorners = base.roundedCorners;
            rounded = base.rounded;
            blur = base.blur;
            skipMemoryCache = base.skipMemoryCache;
            asBitmap = base.asBitmap;
            cropType = base.cropType;
            placeHolderResId = base.placeHolderResId;
            errorResId = base.errorResId;
            // The OverrideSize is shared, not copied. Its final fields mean neither config can
            // change the other's size.
            size = base.size;
        }
    }

    /** A builder starting from the values of config (the defaults when null). */
    public static Builder parseBuilder(ImageLoadConfig config) {
        return new Builder(config);
    }

    /** the size in pixels the image is loaded at */
    public static class OverrideSize {
        final int width;
        final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class Builder {
        private final ImageLoadConfig config;

        private Builder(ImageLoadConfig base) {
            // The builder edits its own copy, so a base such as ImageLoader.defConfig stays
            // unchanged.
            config = new ImageLoadConfig(base);
        }

        public Builder setCropCircle(boolean cropCircle) {
            config.cropCircle = cropCircle;
            return this;
        }

        public Builder setRoundedCorners(boolean roundedCorners) {
            config.roundedCorners = roundedCorners;
            return this;
        }

        /** corner radius in pixels, with setRoundedCorners(true) */
        public Builder setRounded(int rounded) {
            config.rounded = rounded;
            return this;
        }

        public Builder setBlur(boolean blur) {
            config.blur = blur;
            return this;
        }

        public Builder setSkipMemoryCache(boolean skipMemoryCache) {
            config.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder setAsBitmap(boolean asBitmap) {
            config.asBitmap = asBitmap;
            return this;
        }

        public Builder setCropType(int cropType) {
            config.cropType = cropType;
            return this;
        }

        public Builder setPlaceHolderResId(int placeHolderResId) {
            config.placeHolderResId = placeHolderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            config.errorResId = errorResId;
            return this;
        }

        public Builder setSize(OverrideSize size) {
            config.size = size;
            return this;
        }

        public ImageLoadConfig build() {
            // Copies again, so one builder can produce several configs. Each build() is a snapshot
            // of the settings so far.
            return new ImageLoadConfig(config);
        }
    }
}
