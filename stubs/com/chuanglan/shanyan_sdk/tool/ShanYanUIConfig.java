// Stand-in for the one-key login SDK (a sign-in service, not rebuilt): the login page's look.
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    final boolean dialog;
    final int width;
    final int height;

    private ShanYanUIConfig(Builder builder) {
        dialog = builder.dialog;
        width = builder.width;
        height = builder.height;
    }

    @Override
    public String toString() {
        return (dialog ? "dialog " : "page ") + width + "x" + height;
    }

    public static class Builder {
        private boolean dialog;
        private int width;
        private int height;

        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY,
                                      boolean isBottom) {
            this.dialog = isDialog;
            this.width = width;
            this.height = height;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
