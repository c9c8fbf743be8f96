package com.eldalio.new2048game;

import java.util.Random;

/**
 * One entry for the more-apps dialog: package name in mUri, text in mDis, image in mImgResId.
 */
public class More {
    public static int NO_SOUND = -1;
    public String mName;
    public String mUri;
    public String mDis;
    public int mImgResId;
    public int mIconResId;
    public int mBgColor;
    private Random mRand = new Random();

    public static class Builder {
        More mWp;

        public Builder() {
            mWp = new More();

        }

        public Builder setWeaponName(String name) {
            mWp.mName = name;
            return Builder.this;
        }

        public Builder setUri(String Uri) {
            mWp.mUri = Uri;
            return Builder.this;
        }
        public Builder setDis(String dis) {
            mWp.mDis = dis;
            return Builder.this;
        }
        public Builder setImgRes(int imgResId) {
            mWp.mImgResId = imgResId;
            return Builder.this;
        }
        public Builder setIconResId(int iconResId) {
            mWp.mIconResId = iconResId;
            return Builder.this;
        }

        public Builder setBackgroundColor(int bgColor) {
            mWp.mBgColor = bgColor;
            return Builder.this;
        }


        /**
         * Returns the same instance each call, so setters used after create() still change the
         * returned entry.
         */
        public More create() {
            return mWp;
        }
    }

    /**
     * Private, so instances come only from Builder.
     */
    private More() { }



}
