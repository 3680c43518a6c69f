package jp.co.torvora.receipt;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968635;
        public static int coordinatorLayoutStyle = 2130968946;
        public static int font = 2130969157;
        public static int fontProviderAuthority = 2130969159;
        public static int fontProviderCerts = 2130969160;
        public static int fontProviderFetchStrategy = 2130969162;
        public static int fontProviderFetchTimeout = 2130969163;
        public static int fontProviderPackage = 2130969164;
        public static int fontProviderQuery = 2130969165;
        public static int fontStyle = 2130969167;
        public static int fontVariationSettings = 2130969168;
        public static int fontWeight = 2130969169;
        public static int keylines = 2130969283;
        public static int layout_anchor = 2130969301;
        public static int layout_anchorGravity = 2130969302;
        public static int layout_behavior = 2130969304;
        public static int layout_dodgeInsetEdges = 2130969356;
        public static int layout_insetEdge = 2130969371;
        public static int layout_keyline = 2130969372;
        public static int statusBarBackground = 2130969779;
        public static int ttcIndex = 2130969990;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100597;
        public static int notification_icon_bg_color = 2131100598;
        public static int ripple_material_light = 2131100617;
        public static int secondary_text_default_material_light = 2131100619;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165358;
        public static int compat_button_inset_vertical_material = 2131165359;
        public static int compat_button_padding_horizontal_material = 2131165360;
        public static int compat_button_padding_vertical_material = 2131165361;
        public static int compat_control_corner_material = 2131165362;
        public static int compat_notification_large_icon_max_height = 2131165363;
        public static int compat_notification_large_icon_max_width = 2131165364;
        public static int notification_action_icon_size = 2131166308;
        public static int notification_action_text_size = 2131166309;
        public static int notification_big_circle_margin = 2131166311;
        public static int notification_content_margin_start = 2131166312;
        public static int notification_large_icon_height = 2131166313;
        public static int notification_large_icon_width = 2131166314;
        public static int notification_main_column_padding_top = 2131166315;
        public static int notification_media_narrow_margin = 2131166316;
        public static int notification_right_icon_size = 2131166317;
        public static int notification_right_side_padding_top = 2131166318;
        public static int notification_small_icon_background_padding = 2131166319;
        public static int notification_small_icon_size_as_large = 2131166320;
        public static int notification_subtext_size = 2131166321;
        public static int notification_top_pad = 2131166322;
        public static int notification_top_pad_large_text = 2131166323;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131232067;
        public static int notification_bg = 2131232068;
        public static int notification_bg_low = 2131232069;
        public static int notification_bg_low_normal = 2131232070;
        public static int notification_bg_low_pressed = 2131232071;
        public static int notification_bg_normal = 2131232072;
        public static int notification_bg_normal_pressed = 2131232073;
        public static int notification_icon_background = 2131232074;
        public static int notification_template_icon_bg = 2131232076;
        public static int notification_template_icon_low_bg = 2131232077;
        public static int notification_tile_bg = 2131232078;
        public static int notify_panel_notification_icon_bg = 2131232079;

        private drawable() {
        }
    }

    public static final class id_2 {
        public static int accessibility_action_clickable_span = 2131296272;
        public static int accessibility_custom_action_0 = 2131296273;
        public static int accessibility_custom_action_1 = 2131296274;
        public static int accessibility_custom_action_10 = 2131296275;
        public static int accessibility_custom_action_11 = 2131296276;
        public static int accessibility_custom_action_12 = 2131296277;
        public static int accessibility_custom_action_13 = 2131296278;
        public static int accessibility_custom_action_14 = 2131296279;
        public static int accessibility_custom_action_15 = 2131296280;
        public static int accessibility_custom_action_16 = 2131296281;
        public static int accessibility_custom_action_17 = 2131296282;
        public static int accessibility_custom_action_18 = 2131296283;
        public static int accessibility_custom_action_19 = 2131296284;
        public static int accessibility_custom_action_2 = 2131296285;
        public static int accessibility_custom_action_20 = 2131296286;
        public static int accessibility_custom_action_21 = 2131296287;
        public static int accessibility_custom_action_22 = 2131296288;
        public static int accessibility_custom_action_23 = 2131296289;
        public static int accessibility_custom_action_24 = 2131296290;
        public static int accessibility_custom_action_25 = 2131296291;
        public static int accessibility_custom_action_26 = 2131296292;
        public static int accessibility_custom_action_27 = 2131296293;
        public static int accessibility_custom_action_28 = 2131296294;
        public static int accessibility_custom_action_29 = 2131296295;
        public static int accessibility_custom_action_3 = 2131296296;
        public static int accessibility_custom_action_30 = 2131296297;
        public static int accessibility_custom_action_31 = 2131296298;
        public static int accessibility_custom_action_4 = 2131296299;
        public static int accessibility_custom_action_5 = 2131296300;
        public static int accessibility_custom_action_6 = 2131296301;
        public static int accessibility_custom_action_7 = 2131296302;
        public static int accessibility_custom_action_8 = 2131296303;
        public static int accessibility_custom_action_9 = 2131296304;
        public static int action_container = 2131296370;
        public static int action_divider = 2131296375;
        public static int action_image = 2131296381;
        public static int action_text = 2131296398;
        public static int actions = 2131296401;
        public static int async = 2131296566;
        public static int blocking = 2131296609;
        public static int bottom = 2131296617;
        public static int chronometer = 2131296815;
        public static int dialog_button = 2131297013;
        public static int end = 2131297094;
        public static int forever = 2131297217;
        public static int icon = 2131297419;
        public static int icon_group = 2131297425;
        public static int info = 2131297463;
        public static int italic = 2131297481;
        public static int left = 2131297525;
        public static int line1 = 2131297539;
        public static int line3 = 2131297540;
        public static int none = 2131298030;
        public static int normal = 2131298031;
        public static int notification_background = 2131298037;
        public static int notification_main_column = 2131298045;
        public static int notification_main_column_container = 2131298046;
        public static int right = 2131298406;
        public static int right_icon = 2131298410;
        public static int right_side = 2131298412;
        public static int start = 2131298600;
        public static int tag_accessibility_actions = 2131298659;
        public static int tag_accessibility_clickable_spans = 2131298660;
        public static int tag_accessibility_heading = 2131298661;
        public static int tag_accessibility_pane_title = 2131298662;
        public static int tag_screen_reader_focusable = 2131298669;
        public static int tag_transition_group = 2131298672;
        public static int tag_unhandled_key_event_manager = 2131298673;
        public static int tag_unhandled_key_listeners = 2131298674;
        public static int text = 2131298698;
        public static int text2 = 2131298699;
        public static int time = 2131298748;
        public static int title = 2131298752;
        public static int top = 2131298776;

        private id_2() {
        }
    }

    public static final class integer {
        public static int google_play_services_version = 2131361804;
        public static int status_bar_notification_info_maxnum = 2131361869;

        private integer() {
        }
    }

    public static final class layout {
        public static int custom_dialog = 2131493027;
        public static int notification_action = 2131493417;
        public static int notification_action_tombstone = 2131493418;
        public static int notification_template_custom_big = 2131493419;
        public static int notification_template_icon_group = 2131493420;
        public static int notification_template_part_chronometer = 2131493421;
        public static int notification_template_part_time = 2131493422;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131951856;
        public static int common_google_play_services_unknown_issue = 2131952236;
        public static int status_bar_notification_info_overflow = 2131954315;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2132017708;
        public static int TextAppearance_Compat_Notification_Info = 2132017709;
        public static int TextAppearance_Compat_Notification_Line2 = 2132017710;
        public static int TextAppearance_Compat_Notification_Time = 2132017711;
        public static int TextAppearance_Compat_Notification_Title = 2132017712;
        public static int Widget_Compat_NotificationActionContainer = 2132018087;
        public static int Widget_Compat_NotificationActionText = 2132018088;
        public static int Widget_Support_CoordinatorLayout = 2132018398;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem={16843173, 16843551, 16844359, 2130968635, 2130969284};
        public static int[] CoordinatorLayout={2130969283, 2130969779};
        public static int[] CoordinatorLayout_Layout={16842931, 2130969301, 2130969302, 2130969304, 2130969356,
                2130969371, 2130969372};
        public static int[] FontFamily={2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164,
                2130969165, 2130969166};
        public static int[] FontFamilyFont={16844082, 16844083, 16844095, 16844143, 16844144, 2130969157, 2130969167,
                2130969168, 2130969169, 2130969990};
        public static int[] GradientColor={16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem={16843173, 16844052};

        private styleable() {
        }
    }
}
