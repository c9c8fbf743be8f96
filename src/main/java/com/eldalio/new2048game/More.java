/*
 * Describes one promoted app entry: name, package id, description text, image and icon resources,
 * and a colour. Entries are built only through Builder, whose setters fill a single object and
 * return the builder for chaining.
 */
package com.eldalio.new2048game;

import java.util.Random;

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
        More mMore;

        public Builder() {
            mMore = new More();

        }

        public Builder setName(String name) {
            mMore.mName = name;
            return Builder.this;
        }

        public Builder setUri(String Uri) {
            mMore.mUri = Uri;
            return Builder.this;
        }
        public Builder setDis(String dis) {
            mMore.mDis = dis;
            return Builder.this;
        }
        public Builder setImgRes(int imgResId) {
            mMore.mImgResId = imgResId;
            return Builder.this;
        }
        public Builder setIconResId(int iconResId) {
            mMore.mIconResId = iconResId;
            return Builder.this;
        }

        public Builder setBackgroundColor(int bgColor) {
            mMore.mBgColor = bgColor;
            return Builder.this;
        }


        /**
         * Returns the builder's own instance rather than a copy, so setter calls made afterwards
         * still change it.
         */
        public More create() {
            return mMore;
        }
    }

    /**
     * Private, so entries can only come from Builder.
     */
    private More() { }



}
