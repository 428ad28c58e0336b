package com.dranenia.hh;

public final class R {

    public static final class styleable {
        public static final int[] com_facebook_login_view = {2130771987, 2130771988, 2130771989, 2130771990};
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int[] PullToRefresh = {
                2130771968, 2130771969, 2130771970, 2130771971,
                2130771972, 2130771973, 2130771974, 2130771975,
                2130771976, 2130771977, 2130771978, 2130771979,
                2130771980, 2130771981, 2130771982, 2130771983,
                2130771984, 2130771985, 2130771986
        };
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int[] ZhoubianItemView = {
                2130772011, 2130772012, 2130772013, 2130772014,
                2130772015
        };
        public static final int ZhoubianItemView_title = 0;
        public static final int ZhoubianItemView_text_content = 1;
        public static final int ZhoubianItemView_image_visibility = 2;
        public static final int ZhoubianItemView_view_visibility = 3;
        public static final int ZhoubianItemView_image_type = 4;
        public static final int[] com_facebook_like_view = {
                2130771993, 2130771994, 2130771995, 2130771996,
                2130771997, 2130771998
        };
        public static final int com_facebook_like_view_com_facebook_foreground_color
                = 0;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int[] com_facebook_profile_picture_view = {
                2130771991, 2130771992
        };
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int[] PayItemView = {
                2130772007, 2130772008, 2130772009, 2130772010
        };
        public static final int PayItemView_PTitle = 0;
        public static final int PayItemView_PSelect = 1;
        public static final int PayItemView_PDivider = 2;
        public static final int PayItemView_PSrc = 3;
        public static final int[] MyItemView = {
                2130772003, 2130772004, 2130772005, 2130772006
        };
        public static final int MyItemView_Title = 0;
        public static final int MyItemView_Text = 1;
        public static final int MyItemView_Divider = 2;
        public static final int MyItemView_Src = 3;
        public static final int[] JazzyViewPager = {
                2130771999, 2130772000, 2130772001, 2130772002
        };
        public static final int JazzyViewPager_style = 0;
        public static final int JazzyViewPager_fadeEnabled = 1;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_outlineColor = 3;
    };
    public static final class style {
        public static final int AppBaseTheme = 2131361830;
        public static final int AppTheme = 2131361831;
        public static final int ActionBar = 2131361841;
        public static final int ActionBarItem = 2131361842;
        public static final int ActionBarHomeItem = 2131361843;
        public static final int ActionBarHomeLogo = 2131361844;
        public static final int ActionBarProgressBar = 2131361845;
        public static final int DashboardButton = 2131361840;
        public static final int mystyle = 2131361833;
        public static final int rg_btn_style = 2131361834;
        public static final int huodong_tab = 2131361835;
        public static final int Translucent_NoTitle = 2131361836;
        public static final int PopupWindowAnimation = 2131361837;
        public static final int main_bottom_item = 2131361838;
        public static final int custom_dialog = 2131361839;
        public static final int shenbian_loading = 2131361832;
        public static final int Dialog_Fullscreen = 2131361828;
        public static final int Notitle_Fullscreen = 2131361829;
        public static final int notitleDialog = 2131361827;
        public static final int snapshotDialogWindowAnim = 2131361826;
        public static final int scrshot_dlg_style = 2131361824;
        public static final int lan_DialogWindowAnim = 2131361825;

        public static final int EbpayActivityAnim = 2131361792;
        public static final int EbpayActivityAnim2 = 2131361793;
        public static final int EbpayThemeActivityBase = 2131361794;
        public static final int EbpayThemeActivitTranslucent = 2131361795;
        public static final int EbpayThemeActivityWelcome = 2131361796;
        public static final int bd_wallet_title_bar_title = 2131361797;
        public static final int bd_wallet_custom_dialog_theme = 2131361798;
        public static final int EbpayThemeActivit = 2131361801;
        public static final int EbpayPromptDialog = 2131361799;
        public static final int EditCommonStyle = 2131361800;
        public static final int bd_wallet_plugin_update_progressbar = 2131361802;

        /**
         * 提示框字体等Style
         */
        public static final int tooltip_bubble_text = 2131361803;
        public static final int com_facebook_button = 2131361804;
        public static final int com_facebook_button_like = 2131361805;
        public static final int com_facebook_loginview_default_style = 2131361806;
        public static final int com_facebook_loginview_silver_style = 2131361807;
        public static final int MessengerButton = 2131361810;
        public static final int MessengerButton_Blue = 2131361811;
        public static final int MessengerButton_Blue_Large = 2131361812;
        public static final int MessengerButton_Blue_Small = 2131361813;
        public static final int MessengerButton_White = 2131361814;
        public static final int MessengerButton_White_Large = 2131361815;
        public static final int MessengerButton_White_Small = 2131361816;
        public static final int MessengerButtonText = 2131361817;
        public static final int MessengerButtonText_Blue = 2131361818;
        public static final int MessengerButtonText_Blue_Large = 2131361819;
        public static final int MessengerButtonText_Blue_Small = 2131361820;
        public static final int MessengerButtonText_White = 2131361821;
        public static final int MessengerButtonText_White_Large = 2131361822;
        public static final int MessengerButtonText_White_Small = 2131361823;
        public static final int com_facebook_button_send = 2131361808;
        public static final int com_facebook_button_share = 2131361809;
        public static final int umeng_socialize_action_bar_itemlayout = 2131361846;
        public static final int umeng_socialize_action_bar_item_im = 2131361847;
        public static final int umeng_socialize_action_bar_item_tv = 2131361848;
        public static final int umeng_socialize_popup_dialog_anim = 2131361849;
        public static final int umeng_socialize_popup_dialog = 2131361850;
        public static final int umeng_socialize_dialog_animations = 2131361851;
        public static final int umeng_socialize_dialog_anim_fade = 2131361852;
        public static final int umeng_socialize_shareboard_animation = 2131361853;
        public static final int Theme_UMDialog = 2131361854;
        public static final int Theme_MYDialog = 2131361855;
        public static final int Theme_UMDefault = 2131361856;
        public static final int umeng_socialize_divider = 2131361857;
        public static final int umeng_socialize_list_item = 2131361858;
        public static final int umeng_socialize_edit_padding = 2131361859;
    }
    public static final class string {
        public static final int share_by_weixin = 2131231025;
        public static final int share_by_qq = 2131231026;
        public static final int share_by_yixin = 2131231027;
        public static final int shake_share = 2131231028;
        public static final int shake_openshare = 2131231029;
        public static final int shake_scrshot = 2131231030;
        public static final int take_scrshot = 2131231031;
        public static final int play = 2131231032;
        public static final int pause = 2131231033;
        public static final int stop = 2131231034;
        public static final int quit = 2131231035;
        public static final int messenger_send_button_text = 2131231021;
        public static final int logindialog_title = 2131231036;
        public static final int video_start_time = 2131231040;
        public static final int video = 2131231044;
        public static final int ok = 2131231078;
        public static final int queding = 2131231079;
        public static final int status_update = 2131231077;
        public static final int photo_post = 2131231073;
        public static final int success = 2131231074;
        public static final int successfully_posted_post = 2131231075;
        public static final int share_content = 2131231085;
        public static final int share_title = 2131231084;
        public static final int logout_sina = 2131231062;
        public static final int logout_qq = 2131231064;
        public static final int logout_qzone = 2131231066;
        public static final int pinterest_share = 2131231059;
        public static final int pocket_share = 2131231054;
        public static final int whatsapp_share = 2131231067;
        public static final int ynote_share = 2131231057;
        public static final int tumblr_share = 2131231069;
        public static final int tip_words_nonetwork = 2131231091;
        public static final int wallet_base_bind_success = 2131230998;
        public static final int wallet_base_set_pwd_tips = 2131230999;
        public static final int wallet_base_charge = 2131230947;
        public static final int wallet_base_wrong_number = 2131230948;
        public static final int wallet_base_please_login = 2131230944;
        public static final int wallet_base_login_fail = 2131230945;
        public static final int wallet_base_next_step = 2131230914;
        public static final int wallet_base_loading = 2131230906;
        public static final int wallet_base_security_pp_top_banner = 2131230937;
        public static final int wallet_base_mode_credit = 2131230933;
        public static final int wallet_base_mode_debit = 2131230934;
        public static final int wallet_base_help_phone_no = 2131230936;
        public static final int wallet_recommend_services = 2131230976;
        public static final int wallet_card_num = 2131230977;
        public static final int wallet_score_dian = 2131230978;
        public static final int wallet_plugin_update_tips = 2131231000;
        public static final int wallet_plugin_updateing_tips = 2131231001;
        public static final int wallet_plugin_downloading = 2131231002;
        public static final int wallet_plugin_network_style_tips = 2131231003;
        public static final int wallet_plugin_update_content_tips = 2131231004;
        public static final int provincial_urban_areas = 2131231095;
        public static final int sanliouling = 2131231105;
        public static final int meizu = 2131231101;
        public static final int xiaomi = 2131231103;
        public static final int wandoujia = 2131231102;
        public static final int yingyongbao = 2131231107;
        public static final int umeng_common_info_interrupt = 2131231111;
        public static final int tb_munion_tip_download_prefix = 2131231109;
        public static final int umeng_common_action_info_exist = 2131231110;
        public static final int umeng_common_action_pause = 2131231112;
        public static final int umeng_common_action_continue = 2131231113;
        public static final int umeng_common_action_cancel = 2131231114;
        public static final int umeng_common_download_notification_prefix = 2131231115;
        public static final int umeng_common_pause_notification_prefix = 2131231116;
        public static final int umeng_common_start_download_notification = 2131231117;
        public static final int umeng_common_start_patch_notification = 2131231118;
        public static final int umeng_common_network_break_alert = 2131231119;
        public static final int umeng_common_download_failed = 2131231120;
        public static final int umeng_common_download_finish = 2131231121;
        public static final int umeng_common_patch_finish = 2131231122;
        public static final int umeng_common_silent_download_finish = 2131231123;
        public static final int umeng_common_icon = 2131231124;

        public static final int umeng_example_home_btn_plus = 2131231097;
        public static final int permission_not_granted = 2131231082;
        // Umeng socialize sdk
        public static final int umeng_socialize_laiwang_default_content = 2131231139;
        public static final int umeng_socialize_text_laiwang_key = 2131231137;
        public static final int umeng_socialize_text_laiwang_dynamic_key = 2131231138;
        public static final int umeng_socialize_back = 2131231154;
        public static final int umeng_socialize_comment = 2131231152;
        public static final int umeng_socialize_comment_detail = 2131231153;
        public static final int umeng_socialize_network_break_alert = 2131231151;
        public static final int umeng_socialize_tip_blacklist = 2131231158;
        public static final int umeng_socialize_tip_loginfailed = 2131231159;
        public static final int umeng_socialize_ucenter_login_title_guide = 2131231163;
        public static final int umeng_socialize_ucenter_login_title_platform = 2131231164;
        public static final int umeng_socialize_msg_hor = 2131231162;
        public static final int umeng_socialize_msg_min = 2131231161;
        public static final int umeng_socialize_msg_sec = 2131231160;
        public static final int umeng_socialize_near_At = 2131231155;
        public static final int umeng_socialize_friends = 2131231156;
        public static final int umeng_socialize_send = 2131231157;
        public static final int umeng_socialize_share_content = 2131231165;
        public static final int umeng_socialize_login = 2131231167;
        public static final int umeng_socialize_login_qq = 2131231166;
        // umeng 终端登录授权
        public static final int umeng_socialize_text_choose_account = 2131231168;
        public static final int umeng_socialize_text_unauthorize = 2131231170;
        public static final int umeng_socialize_text_authorize = 2131231169;
        public static final int umeng_socialize_text_ucenter = 2131231171;
        public static final int umeng_socialize_text_login_fail = 2131231172;
        public static final int umeng_socialize_text_comment_hint = 2131231173;
        public static final int umeng_socialize_text_friend_list = 2131231174;
        public static final int umeng_socialize_text_visitor = 2131231175;
        public static final int umeng_socialize_text_tencent_no_connection = 2131231176;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 2131231177;
        public static final int umeng_socialize_text_tencent_version_no_match = 2131231178;
        public static final int umeng_socialize_text_tencent_no_install = 2131231179;
        public static final int umeng_socialize_text_waitting = 2131231180;
        public static final int umeng_socialize_text_waitting_weixin = 2131231181;
        public static final int umeng_socialize_text_waitting_weixin_circle = 2131231182;
        public static final int umeng_socialize_text_waitting_yixin = 2131231183;
        public static final int umeng_socialize_text_waitting_yixin_circle = 2131231184;
        public static final int umeng_socialize_text_waitting_qq = 2131231185;
        public static final int umeng_socialize_text_waitting_qzone = 2131231186;
        public static final int umeng_socialize_text_waitting_redirect = 2131231187;
        public static final int umeng_socialize_text_waitting_message = 2131231188;
        public static final int umeng_socialize_text_loading_message = 2131231189;
        public static final int umeng_socialize_text_tencent_key = 2131231190;
        public static final int umeng_socialize_text_sina_key = 2131231191;
        public static final int umeng_socialize_text_qq_key = 2131231192;
        public static final int umeng_socialize_text_qq_zone_key = 2131231193;
        public static final int umeng_socialize_text_renren_key = 2131231194;
        public static final int umeng_socialize_text_douban_key = 2131231195;
        public static final int umeng_socialize_text_weixin_key = 2131231196;
        public static final int umeng_socialize_text_weixin_circle_key = 2131231197;
        public static final int umeng_socialize_text_add_custom_platform = 2131231198;
        public static final int umeng_socialize_text_waitting_share = 2131231199;
        public static final int umeng_socialize_content_hint = 2131231200;
        public static final int umeng_socialize_cancel_btn_str = 2131231201;
        public static final int umeng_socialize_send_btn_str = 2131231202;
        public static final int umeng_socialize_share = 2131231204;
        public static final int umeng_socialize_img_des = 2131231203;
        public static final int pocket_no_client = 2131231148;
        public static final int pocket_content = 2131231149;
        public static final int pocket_showword = 2131231147;
        public static final int tumblr_no_client = 2131231206;
        public static final int tumblr_content = 2131231207;
        public static final int tumblr_showword = 2131231205;
        public static final int whatsapp_no_client = 2131231210;
        public static final int whatsapp_content = 2131231211;
        public static final int whatsapp_showword = 2131231209;
        public static final int ynote_no_client = 2131231214;
        public static final int ynote_content = 2131231215;
        public static final int ynote_showword = 2131231213;
        public static final int tumblr_no_content = 2131231208;
        public static final int ynote_no_content = 2131231216;
        public static final int whatsapp_no_content = 2131231212;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131230723;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131230725;
        public static final int pull_to_refresh_from_bottom_release_label = 2131230724;
        public static final int pull_to_refresh_pull_label = 2131230720;
        public static final int pull_to_refresh_refreshing_label = 2131230722;
        public static final int pull_to_refresh_release_label = 2131230721;
        public static final int pull_to_refresh_tap_label = 2131231150;
    }
}
