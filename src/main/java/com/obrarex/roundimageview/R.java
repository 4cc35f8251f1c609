package com.obrarex.roundimageview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int borderColor = 2130903157;
        public static final int borderWidth = 2130903158;
        public static final int displayBorder = 2130903338;
        public static final int displayLabel = 2130903339;
        public static final int displayType = 2130903341;
        public static final int gradientContent = 2130903456;
        public static final int labelBackground = 2130903523;
        public static final int labelGravity = 2130903525;
        public static final int labelWidth = 2130903534;
        public static final int startMargin = 2130903859;
    }

    public static final class id {
        private id() {}

        public static final int all = 2131230802;
        public static final int border = 2131230829;
        public static final int circle = 2131230857;
        public static final int label = 2131231165;
        public static final int labelBackground = 2131231166;
        public static final int leftBottom = 2131231174;
        public static final int leftTop = 2131231175;
        public static final int none = 2131231521;
        public static final int normal = 2131231522;
        public static final int rightBottom = 2131231570;
        public static final int rightTop = 2131231571;
        public static final int round_rect = 2131231643;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] RoundImageView = { 16842901, 16842902, 16842903, 16842904, 16842948, 16843087, 16843165, 16843166, 16843169, 16843176, 16843177, 16843178, 16843179, 16843180, 16843275, 2130903157, 2130903158, 2130903338, 2130903339, 2130903341, 2130903456, 2130903523, 2130903525, 2130903534, 2130903859 };
        public static final int RoundImageView_android_bottomLeftRadius = 12;
        public static final int RoundImageView_android_bottomRightRadius = 13;
        public static final int RoundImageView_android_centerColor = 14;
        public static final int RoundImageView_android_endColor = 7;
        public static final int RoundImageView_android_orientation = 4;
        public static final int RoundImageView_android_radius = 9;
        public static final int RoundImageView_android_startColor = 6;
        public static final int RoundImageView_android_text = 5;
        public static final int RoundImageView_android_textColor = 3;
        public static final int RoundImageView_android_textSize = 0;
        public static final int RoundImageView_android_textStyle = 2;
        public static final int RoundImageView_android_topLeftRadius = 10;
        public static final int RoundImageView_android_topRightRadius = 11;
        public static final int RoundImageView_android_type = 8;
        public static final int RoundImageView_android_typeface = 1;
        public static final int RoundImageView_borderColor = 15;
        public static final int RoundImageView_borderWidth = 16;
        public static final int RoundImageView_displayBorder = 17;
        public static final int RoundImageView_displayLabel = 18;
        public static final int RoundImageView_displayType = 19;
        public static final int RoundImageView_gradientContent = 20;
        public static final int RoundImageView_labelBackground = 21;
        public static final int RoundImageView_labelGravity = 22;
        public static final int RoundImageView_labelWidth = 23;
        public static final int RoundImageView_startMargin = 24;
    }
}
