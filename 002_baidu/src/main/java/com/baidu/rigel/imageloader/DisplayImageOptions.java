package com.baidu.rigel.imageloader;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/** Display options (UIL's, with the SDK's builder names). */
public class DisplayImageOptions {
    /**
     * Package-private so ImageLoader can pass the wrapped options straight to the library.
     */
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        /**
         * Every builder starts with memory and disk caching on, and no setter turns them off.
         */
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true);

        public Builder imageResForEmptyUri(int resId) {
            builder.showImageForEmptyUri(resId);
            return this;
        }

        public Builder imageResOnFail(int resId) {
            builder.showImageOnFail(resId);
            return this;
        }

        public Builder resetViewBeforeLoading() {
            builder.resetViewBeforeLoading(true);
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public DisplayImageOptions build() {
            // Each build() wraps a new library options object.
            return new DisplayImageOptions(builder.build());
        }
    }
}
