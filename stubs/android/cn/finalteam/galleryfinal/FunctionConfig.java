/*
 * Stand-in for GalleryFinal's FunctionConfig: the options a caller picks. This stand-in takes or
 * picks the photo through the system and does no crop, edit or preview of its own.
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    public static class Builder {
        public Builder setEnableCrop(boolean enable) {
            return this;
        }

        public Builder setCropSquare(boolean square) {
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public Builder setCropWidth(int width) {
            return this;
        }

        public Builder setCropHeight(int height) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
