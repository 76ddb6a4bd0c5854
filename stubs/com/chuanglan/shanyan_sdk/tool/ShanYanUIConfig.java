// Stand-in for the one-key login SDK (a sign-in service, not rebuilt): the login page's look.
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
    private final String mLook;

    private ShanYanUIConfig(String look) {
        mLook = look;
    }

    @Override
    public String toString() {
        return mLook;
    }

    public static class Builder {
        private String mLook = "page";

        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY,
                                      boolean isBottom) {
            mLook = (isDialog ? "dialog " : "page ") + width + "x" + height;
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(mLook);
        }
    }
}
