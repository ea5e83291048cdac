package com.yalantis.starwars;

public final class R {

    public static final class attr {
        /**
         * Total animation duration
         */
        public static final int sw_animationDuration = 0x7f010122;
        /**
         * Number of tiles along the X axis
         */
        public static final int sw_numberOfTilesX = 0x7f010123;
    }
    public static final class raw {
        public static final int tiles_frag = 0x7f060000;
        public static final int tiles_vert = 0x7f060001;
    }
    public static final class string {
        public static final int sw_lib_name = 0x7f070115;
    }
    public static final class styleable {
        public static final int[] sw_StarWarsTilesFrameLayout = {
                R.attr.sw_animationDuration, R.attr.sw_numberOfTilesX
        };
        public static final int sw_StarWarsTilesFrameLayout_sw_animationDuration = 0;
        public static final int sw_StarWarsTilesFrameLayout_sw_numberOfTilesX = 1;
    }
}
