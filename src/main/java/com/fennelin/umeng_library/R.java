package com.fennelin.umeng_library;

public final class R {
    public static final class anim {
        public static final int umeng_fb_audio_play_anim=0x7f04002b;
    }
    public static final class array {
        public static final int umeng_fb_contact_key_array=0x7f0b0001;
        public static final int umeng_fb_contact_type_array=0x7f0b0000;
    }
    public static final class color {
        public static final int umeng_fb_audo_dialog_bg=0x7f090005;
        public static final int umeng_fb_gray=0x7f090001;
        public static final int umeng_fb_lightblue=0x7f090000;
        public static final int umeng_fb_line=0x7f090002;
        public static final int umeng_fb_secondary_text_light=0x7f090003;
        public static final int umeng_fb_white=0x7f090004;
    }
    public static final class dimen {
        public static final int umeng_fb_item_content_size=0x7f0a0001;
        public static final int umeng_fb_item_height=0x7f0a0000;
        public static final int umeng_fb_item_line_height=0x7f0a0003;
        public static final int umeng_fb_item_time_size=0x7f0a0002;
        public static final int umeng_fb_record_btn_text_size=0x7f0a0005;
        public static final int umeng_fb_spinner_padding_left=0x7f0a0004;
    }
    public static final class drawable {
        public static final int umeng_fb_action_replay=0x7f02028f;
        public static final int umeng_fb_arrow_right=0x7f020290;
        public static final int umeng_fb_audio_dialog_cancel=0x7f020291;
        public static final int umeng_fb_audio_dialog_content=0x7f020292;
        public static final int umeng_fb_audio_play_01=0x7f020293;
        public static final int umeng_fb_audio_play_02=0x7f020294;
        public static final int umeng_fb_audio_play_03=0x7f020295;
        public static final int umeng_fb_audio_play_bg=0x7f020296;
        public static final int umeng_fb_keyboard=0x7f020297;
        public static final int umeng_fb_record=0x7f020298;
    }
    public static final class id {
        public static final int fb_reply_item_view_line=0x7f0c028e;
        public static final int fb_reply_item_view_tag=0x7f0c028d;
        public static final int umeng_fb_action_collapse=0x7f0c0282;
        public static final int umeng_fb_audio_dialog_count_down_tag_tv=0x7f0c0280;
        public static final int umeng_fb_audio_dialog_count_down_tv=0x7f0c027e;
        public static final int umeng_fb_audio_dialog_count_tv=0x7f0c027f;
        public static final int umeng_fb_audio_dialog_layout=0x7f0c027d;
        public static final int umeng_fb_contact_spinner=0x7f0c0289;
        public static final int umeng_fb_contact_title=0x7f0c0281;
        public static final int umeng_fb_container=0x7f0c027c;
        public static final int umeng_fb_keyboard_tag_btn=0x7f0c028f;
        public static final int umeng_fb_record_btn=0x7f0c0290;
        public static final int umeng_fb_record_tag_btn=0x7f0c028c;
        public static final int umeng_fb_reply_audio_duration=0x7f0c0294;
        public static final int umeng_fb_reply_audio_layout=0x7f0c0292;
        public static final int umeng_fb_reply_audio_play_anim=0x7f0c0293;
        public static final int umeng_fb_reply_content=0x7f0c0297;
        public static final int umeng_fb_reply_content_layout=0x7f0c0291;
        public static final int umeng_fb_reply_date=0x7f0c0295;
        public static final int umeng_fb_reply_item_view_line=0x7f0c0288;
        public static final int umeng_fb_reply_item_view_tag=0x7f0c0287;
        public static final int umeng_fb_reply_list=0x7f0c0286;
        public static final int umeng_fb_resend=0x7f0c0296;
        public static final int umeng_fb_send_btn=0x7f0c028a;
        public static final int umeng_fb_send_content=0x7f0c028b;
        public static final int umeng_fb_send_layout=0x7f0c0284;
        public static final int umeng_fb_spinnerTarget=0x7f0c0283;
        public static final int umeng_fb_swipe_container=0x7f0c0285;
        public static final int umeng_fb_welcome_info=0x7f0c0298;
    }
    public static final class layout {
        public static final int umeng_fb_activity_conversation=0x7f0300ac;
        public static final int umeng_fb_audio_dialog=0x7f0300ad;
        public static final int umeng_fb_contact=0x7f0300ae;
        public static final int umeng_fb_contact_spinner=0x7f0300af;
        public static final int umeng_fb_fragment=0x7f0300b0;
        public static final int umeng_fb_input_contact=0x7f0300b1;
        public static final int umeng_fb_input_conversation=0x7f0300b2;
        public static final int umeng_fb_input_conversation_audio=0x7f0300b3;
        public static final int umeng_fb_reply_item_audio=0x7f0300b4;
        public static final int umeng_fb_reply_item_text=0x7f0300b5;
        public static final int umeng_fb_welcome_item=0x7f0300b6;
    }
    public static final class string {
        public static final int umeng_fb_back=0x7f070002;
        public static final int umeng_fb_change_contact_title=0x7f070005;
        public static final int umeng_fb_contact_email=0x7f070013;
        public static final int umeng_fb_contact_info=0x7f070006;
        public static final int umeng_fb_contact_info_hint=0x7f070001;
        public static final int umeng_fb_contact_key_email=0x7f070019;
        public static final int umeng_fb_contact_key_other=0x7f07001b;
        public static final int umeng_fb_contact_key_phone=0x7f07001a;
        public static final int umeng_fb_contact_key_qq=0x7f070018;
        public static final int umeng_fb_contact_other=0x7f070015;
        public static final int umeng_fb_contact_phone=0x7f070014;
        public static final int umeng_fb_contact_qq=0x7f070012;
        public static final int umeng_fb_contact_save=0x7f07000d;
        public static final int umeng_fb_count_down=0x7f070021;
        public static final int umeng_fb_feedback=0x7f07000c;
        public static final int umeng_fb_no_record_permission=0x7f070023;
        public static final int umeng_fb_notification_content_formatter_multiple_msg=0x7f07000b;
        public static final int umeng_fb_notification_content_formatter_single_msg=0x7f07000a;
        public static final int umeng_fb_notification_ticker_text=0x7f070009;
        public static final int umeng_fb_press_speech=0x7f07001c;
        public static final int umeng_fb_record_fail=0x7f070022;
        public static final int umeng_fb_record_time_short=0x7f070020;
        public static final int umeng_fb_release_cancel=0x7f07001e;
        public static final int umeng_fb_release_send=0x7f07001d;
        public static final int umeng_fb_reply_content_default=0x7f070008;
        public static final int umeng_fb_send=0x7f070007;
        public static final int umeng_fb_send_fail=0x7f070016;
        public static final int umeng_fb_sending=0x7f070017;
        public static final int umeng_fb_slide_up_cancel=0x7f07001f;
        public static final int umeng_fb_time_minutes_ago=0x7f07000f;
        public static final int umeng_fb_time_pre_year_format=0x7f070011;
        public static final int umeng_fb_time_right_now=0x7f07000e;
        public static final int umeng_fb_time_this_year_format=0x7f070010;
        public static final int umeng_fb_title=0x7f070003;
        public static final int umeng_fb_write_contact_title=0x7f070004;
    }
    public static final class style {
        public static final int UmengFBSpeechStyle=0x7f080002;
    }
}
