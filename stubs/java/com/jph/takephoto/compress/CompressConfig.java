// Stand-in for com.jph.takephoto.compress.CompressConfig (TakePhoto 4.x): the size limits for
// CompressImageUtil.
package com.jph.takephoto.compress;

public class CompressConfig {
    /** Longest side in pixels. */
    int maxPixel = 1200;
    /** File size in bytes. */
    int maxSize = 100 * 1024;

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
