package com.eightbitlab.blurview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int blurOverlayColor = 2130903156;
    }

    public static final class drawable {
        private drawable() {}

        public static final int blue_noise = 2131165339;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] BlurView = { 2130903156 };
        public static final int BlurView_blurOverlayColor = 0;
    }
}
