package com.tellavo.app.wallpaperchuiqunzi;

public final class R {

    public static final class anim {
        public static final int push_up_in = 2130968576;
        public static final int push_up_out = 2130968577;
        public static final int wave_scale = 2130968578;
    }

    public static final class attr {
        public static final int animationDuration = 2130771972;
        public static final int entries = 2130771971;
        public static final int galleryStyle = 2130771968;
        public static final int gravity = 2130771970;
        public static final int spacing = 2130771973;
        public static final int spinnerStyle = 2130771969;
        public static final int unselectedAlpha = 2130771974;
    }

    public static final class color {
        public static final int appwidget_error_color = 2131165188;
        public static final int black = 2131165193;
        public static final int bright_text_dark_focused = 2131165194;
        public static final int bubble_dark_background = 2131165186;
        public static final int dark_background = 2131165185;
        public static final int delete_color_filter = 2131165187;
        public static final int gesture_color = 2131165190;
        public static final int snag_callout_color = 2131165189;
        public static final int uncertain_gesture_color = 2131165191;
        public static final int white = 2131165192;
        public static final int window_background = 2131165184;
    }

    public static final class drawable {
        public static final int a1 = 2130837504;
        public static final int a1_thumb = 2130837505;
        public static final int a2 = 2130837506;
        public static final int a2_thumb = 2130837507;
        public static final int a3 = 2130837508;
        public static final int a3_thumb = 2130837509;
        public static final int a4 = 2130837510;
        public static final int a4_thumb = 2130837511;
        public static final int a5 = 2130837512;
        public static final int a5_thumb = 2130837513;
        public static final int a6 = 2130837514;
        public static final int a6_thumb = 2130837515;
        public static final int bottom_bn_style_xml = 2130837516;
        public static final int btn_bg_selector = 2130837517;
        public static final int focus = 2130837518;
        public static final int h_a1 = 2130837519;
        public static final int h_a2 = 2130837520;
        public static final int h_a3 = 2130837521;
        public static final int h_a4 = 2130837522;
        public static final int h_a5 = 2130837523;
        public static final int h_a6 = 2130837524;
        public static final int hide_icon = 2130837525;
        public static final int icon = 2130837526;
        public static final int icon_base = 2130837527;
        public static final int lock_icon = 2130837528;
        public static final int orange = 2130837534;
        public static final int picture_frame = 2130837529;
        public static final int popup = 2130837530;
        public static final int transparent_background = 2130837536;
        public static final int unlock_icon = 2130837531;
        public static final int wallpaper_bg = 2130837532;
        public static final int white = 2130837535;
        public static final int yellow = 2130837533;
    }

    public static final class id {
        public static final int adLayout = 2131099677;
        public static final int bottom = 2131099649;
        public static final int btn_chanel = 2131099676;
        public static final int btn_comfirm = 2131099675;
        public static final int center = 2131099656;
        public static final int center_horizontal = 2131099654;
        public static final int center_vertical = 2131099652;
        public static final int clip_horizontal = 2131099659;
        public static final int clip_vertical = 2131099658;
        public static final int exit = 2131099683;
        public static final int feedback = 2131099681;
        public static final int fill = 2131099657;
        public static final int fill_horizontal = 2131099655;
        public static final int fill_vertical = 2131099653;
        public static final int gallery = 2131099665;
        public static final int gallerychild = 2131099660;
        public static final int help = 2131099682;
        public static final int id_layout_image = 2131099678;
        public static final int iv_hide = 2131099679;
        public static final int iv_selected = 2131099662;
        public static final int label = 2131099663;
        public static final int left = 2131099650;
        public static final int myGallery3 = 2131099666;
        public static final int radioGroup1 = 2131099667;
        public static final int rb_15 = 2131099669;
        public static final int rb_30 = 2131099670;
        public static final int rb_5 = 2131099668;
        public static final int rb_60 = 2131099671;
        public static final int right = 2131099651;
        public static final int selectedImage = 2131099672;
        public static final int selectedframe = 2131099661;
        public static final int setting = 2131099674;
        public static final int share = 2131099680;
        public static final int switcher = 2131099664;
        public static final int top = 2131099648;
        public static final int txt_label = 2131099673;
    }

    public static final class layout {
        public static final int gallerychild = 2130903040;
        public static final int help = 2130903041;
        public static final int main = 2130903042;
    }

    public static final class menu {
        public static final int menu = 2131361792;
    }

    public static final class string {
        public static final int app_name = 2131230721;
        public static final int description = 2131230722;
        public static final int hello = 2131230720;
        public static final int msg_confirm_notify = 2131230727;
        public static final int msg_content2_notify = 2131230725;
        public static final int msg_content3_notify = 2131230726;
        public static final int msg_content_notify = 2131230724;
        public static final int msg_title_notify = 2131230723;
        public static final int str_chanel_info = 2131230738;
        public static final int str_confirm_info = 2131230737;
        public static final int str_exit_info = 2131230731;
        public static final int str_feedback_info = 2131230729;
        public static final int str_feedback_thanks_info = 2131230734;
        public static final int str_help_info = 2131230730;
        public static final int str_message_info = 2131230739;
        public static final int str_share_content_info = 2131230733;
        public static final int str_share_content_msg_info = 2131230735;
        public static final int str_share_info = 2131230728;
        public static final int str_share_title_info = 2131230732;
        public static final int str_share_title_msg_info = 2131230736;
    }

    public static final class style {
        public static final int Bn_Bottom = 2131296257;
        public static final int Font_Track_ID3 = 2131296259;
        public static final int Font_alert = 2131296258;
        public static final int MyGallery = 2131296256;
    }

    public static final class styleable {
        public static final int MyAbsSpinner_entries = 0;
        public static final int[] MyAbsSpinner = {R.attr.entries};
        public static final int[] MyGallery = {R.attr.gravity, R.attr.animationDuration, R.attr.spacing, R.attr.unselectedAlpha};
        public static final int MyGallery_animationDuration = 1;
        public static final int MyGallery_gravity = 0;
        public static final int MyGallery_spacing = 2;
        public static final int MyGallery_unselectedAlpha = 3;
        public static final int[] Theme = {R.attr.galleryStyle, R.attr.spinnerStyle, R.attr.gravity, R.attr.entries};
        public static final int Theme_entries = 3;
        public static final int Theme_galleryStyle = 0;
        public static final int Theme_gravity = 2;
        public static final int Theme_spinnerStyle = 1;
    }

    public static final class xml {
        public static final int wallpaper = 2131034112;
    }
}
