package com.fennelin.image;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361803;
        public static final int activity_vertical_margin = 2131361804;
        public static final int image_bottombar_height = 2131361806;
        public static final int image_list_size = 2131361810;
        public static final int location_txt_marginbottom = 2131361807;
        public static final int location_txt_marginbottom2 = 2131361808;
        public static final int location_txt_size = 2131361809;
        public static final int titlebar_height = 2131361805;
    }

    public static final class color {
        public static final int black_a20 = 2131296266;
        public static final int black_a30 = 2131296267;
        public static final int black_a40 = 2131296268;
        public static final int black_a60 = 2131296269;
        public static final int black_a70 = 2131296270;
        public static final int black_translucent = 2131296263;
        public static final int crop_bottom_bg = 2131296276;
        public static final int filter_selected = 2131296277;
        public static final int image_edit_num_txtcolor = 2131296275;
        public static final int image_edit_txtcolor = 2131296274;
        public static final int location_bg = 2131296278;
        public static final int rb_color_nor = 2131296272;
        public static final int rb_color_pre = 2131296273;
        public static final int rb_txt_selector = 2131296410;
        public static final int titlebar_color = 2131296264;
        public static final int titlebar_color_nor = 2131296265;
        public static final int white_a90 = 2131296271;
    }

    public static final class layout {
        public static final int image_act_crop_image = 2130903071;
        public static final int image_crop_imageview = 2130903072;
    }

    public static final class attr {
        public static final int aspectRatioX = 2130772013;
        public static final int aspectRatioY = 2130772014;
        public static final int dividerWidth = 2130772016;
        public static final int fixAspectRatio = 2130772012;
        public static final int guidelines = 2130772011;
        public static final int imageResource = 2130772015;
    }

    public static final class drawable {
        public static final int btn_fork_selector = 2130837516;
        public static final int btn_select_selector = 2130837540;
        public static final int image_titlebar_bg = 2130837708;
        public static final int select = 2130837991;
        public static final int select_press = 2130837992;
        public static final int white_fork = 2130838196;
        public static final int white_fork_press = 2130838197;
    }

    public static final class anim {
        public static final int border_anim_bottom_in = 2130968580;
        public static final int border_anim_bottom_out = 2130968581;
        public static final int border_anim_top_in = 2130968582;
        public static final int border_anim_top_out = 2130968583;
        public static final int left_out_anim = 2130968588;
    }

    public static final class id {

        public static final int off = 2131492924;
        public static final int on = 2131492925;
        public static final int onTouch = 2131492926;

        public static final int CropImageView = 2131493048;
        public static final int CropOverlayView = 2131493050;
        public static final int ImageView_image = 2131493049;
        public static final int btn_cancel = 2131493046;
        public static final int btn_confirm = 2131493047;
    }

    public static final class styleable {
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] CropImageView = {2130772011, 2130772012, 2130772013, 2130772014, 2130772015};
        public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130772016};
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int cancel = 2131165227;
        public static final int filter = 2131165231;
        public static final int galler = 2131165229;
        public static final int locating = 2131165233;
        public static final int location = 2131165230;
        public static final int send = 2131165228;
        public static final int watermark = 2131165232;
    }
}
