/*
 * Maps view and attribute names to fixed int IDs, in the way an Android R class does: every member
 * is a public static final int field, and no code runs. Callers read a field such as R$id.title
 * and pass the int wherever a resource ID is expected, or compare IDs with ==. The fields share no
 * mutable state and need no call order. Because each field is a compile-time constant, javac
 * copies its value into every class that reads it. The 562 values rise strictly from the first
 * field to the last, so no two fields share an ID.
 */
package com.iflytek.commonbiz;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so no instance is
 * needed to read a value. Renaming or removing a field breaks each source file that names it at
 * compile time. Classes that were already compiled keep the old inlined number, though, so
 * everything that reads these fields must be rebuilt together whenever a value changes.
 */
public final class R$id {
    /**
     * Fields are ordered by character code, in which 'A' to 'Z' come before 'a' to 'z', so the
     * upper-case names come first; TRIANGLE (2131361847) therefore still precedes accelerate
     * (2131361849). Neighbouring fields do not have consecutive values: BOTTOM is 2131361795, but
     * the next field, FILL, is 2131361821. No ID can be found by adding an offset to another one.
     */
    public static final int BLOCK = 2131361793;
    public static final int BOTH = 2131361794;
    /**
     * Names that differ only in case are separate IDs. BOTTOM is 2131361795, while bottom is
     * 2131362041. Java names are case-sensitive, so choosing the wrong one compiles and silently
     * refers to a different ID. The same holds for FILL/fill, LEFT/left, NONE/none, NORMAL/normal,
     * RIGHT/right, TOP/top and TRIANGLE/triangle.
     */
    public static final int BOTTOM = 2131361795;
    public static final int FILL = 2131361821;
    public static final int LEFT = 2131361823;
    /**
     * NONE and NORMAL are 2131361831 and 2131361832, and none and normal are 2131362876 and
     * 2131362877. The two pairs are 1045 apart, so an ID held in none never equals NONE, and a
     * check against one spelling will miss the other.
     */
    public static final int NONE = 2131361831;
    public static final int NORMAL = 2131361832;
    public static final int NO_DEBUG = 2131361833;
    public static final int RIGHT = 2131361835;
    public static final int SELECT = 2131361837;
    public static final int SHOW_ALL = 2131361839;
    public static final int SHOW_PATH = 2131361840;
    public static final int SHOW_PROGRESS = 2131361841;
    public static final int STROKE = 2131361842;
    public static final int TOP = 2131361846;
    public static final int TRIANGLE = 2131361847;
    public static final int accelerate = 2131361849;
    public static final int accessibility_action_clickable_span = 2131361850;
    /**
     * The 32 accessibility_custom_action fields take the 32 consecutive values from 2131361851 to
     * 2131361882. They are ordered as strings, not as numbers: _10 follows _1, and _2 comes after
     * _19. Index N therefore does not map to 2131361851 + N. For N = 2 that sum is 2131361853,
     * which is _10, while _2 is 2131361863. Look up the named field for each index instead.
     */
    public static final int accessibility_custom_action_0 = 2131361851;
    public static final int accessibility_custom_action_1 = 2131361852;
    public static final int accessibility_custom_action_10 = 2131361853;
    public static final int accessibility_custom_action_11 = 2131361854;
    public static final int accessibility_custom_action_12 = 2131361855;
    public static final int accessibility_custom_action_13 = 2131361856;
    public static final int accessibility_custom_action_14 = 2131361857;
    public static final int accessibility_custom_action_15 = 2131361858;
    public static final int accessibility_custom_action_16 = 2131361859;
    public static final int accessibility_custom_action_17 = 2131361860;
    public static final int accessibility_custom_action_18 = 2131361861;
    public static final int accessibility_custom_action_19 = 2131361862;
    public static final int accessibility_custom_action_2 = 2131361863;
    public static final int accessibility_custom_action_20 = 2131361864;
    public static final int accessibility_custom_action_21 = 2131361865;
    public static final int accessibility_custom_action_22 = 2131361866;
    public static final int accessibility_custom_action_23 = 2131361867;
    public static final int accessibility_custom_action_24 = 2131361868;
    public static final int accessibility_custom_action_25 = 2131361869;
    public static final int accessibility_custom_action_26 = 2131361870;
    public static final int accessibility_custom_action_27 = 2131361871;
    public static final int accessibility_custom_action_28 = 2131361872;
    public static final int accessibility_custom_action_29 = 2131361873;
    public static final int accessibility_custom_action_3 = 2131361874;
    public static final int accessibility_custom_action_30 = 2131361875;
    public static final int accessibility_custom_action_31 = 2131361876;
    public static final int accessibility_custom_action_4 = 2131361877;
    public static final int accessibility_custom_action_5 = 2131361878;
    public static final int accessibility_custom_action_6 = 2131361879;
    public static final int accessibility_custom_action_7 = 2131361880;
    public static final int accessibility_custom_action_8 = 2131361881;
    public static final int accessibility_custom_action_9 = 2131361882;
    /**
     * action0 to action4 are consecutive, 2131361885 to 2131361889. With one-digit suffixes,
     * string order matches numeric order, so action3 = 2131361885 + 3 = 2131361888 holds for these
     * values. That arithmetic rests only on the numbers printed here, and a two-digit suffix would
     * sort between action1 and action2.
     */
    public static final int action0 = 2131361885;
    public static final int action1 = 2131361886;
    public static final int action2 = 2131361887;
    public static final int action3 = 2131361888;
    public static final int action4 = 2131361889;
    /**
     * The action_ names sort after action0 to action4 because '_' has a higher character code than
     * any digit. action_bar to action_text fill 2131361890 to 2131361906 with no gap. actions then
     * jumps to 2131361908, and 2131361907 belongs to no field here.
     */
    public static final int action_bar = 2131361890;
    public static final int action_bar_activity_content = 2131361891;
    public static final int action_bar_container = 2131361892;
    public static final int action_bar_root = 2131361893;
    public static final int action_bar_spinner = 2131361894;
    public static final int action_bar_subtitle = 2131361895;
    public static final int action_bar_title = 2131361896;
    public static final int action_container = 2131361897;
    public static final int action_context_bar = 2131361898;
    public static final int action_divider = 2131361899;
    public static final int action_image = 2131361900;
    public static final int action_menu_divider = 2131361901;
    public static final int action_menu_presenter = 2131361902;
    public static final int action_mode_bar = 2131361903;
    public static final int action_mode_bar_stub = 2131361904;
    public static final int action_mode_close_button = 2131361905;
    public static final int action_text = 2131361906;
    public static final int actions = 2131361908;
    public static final int activity_chooser_view_content = 2131361909;
    public static final int adapter_item_position = 2131361911;
    public static final int adapter_pager_position = 2131361913;
    public static final int add = 2131361914;
    public static final int alertTitle = 2131361940;
    public static final int aligned = 2131361944;
    public static final int always = 2131361952;
    public static final int animateToEnd = 2131361976;
    public static final int animateToStart = 2131361977;
    public static final int app_picker_list_item_icon = 2131361978;
    public static final int app_picker_list_item_label = 2131361979;
    public static final int asConfigured = 2131361988;
    public static final int async = 2131361990;
    public static final int auto = 2131361996;
    public static final int autoComplete = 2131361997;
    public static final int autoCompleteToEnd = 2131361998;
    public static final int autoCompleteToStart = 2131361999;
    /**
     * A name sorts before any longer name that it is a prefix of. So back_to_app (2131362004)
     * precedes back_to_app_tv (2131362005), and the two IDs are distinct even though one name
     * contains the other.
     */
    public static final int back_to_app = 2131362004;
    public static final int back_to_app_tv = 2131362005;
    /**
     * bannerViewPager (2131362010) precedes banner_colres_tag (2131362012) because 'V' sorts
     * before '_'. As a result, camelCase names and underscore names that share a stem sit in two
     * separate blocks rather than side by side.
     */
    public static final int bannerContainer = 2131362007;
    public static final int bannerDefaultImage = 2131362008;
    public static final int bannerTitle = 2131362009;
    public static final int bannerViewPager = 2131362010;
    public static final int banner_colres_tag = 2131362012;
    public static final int banner_view_tag = 2131362023;
    public static final int baseline = 2131362025;
    public static final int blocking = 2131362034;
    public static final int bookmark_title = 2131362037;
    public static final int bookmark_url = 2131362038;
    public static final int bottom = 2131362041;
    public static final int bottomPanel = 2131362043;
    public static final int bottom_line = 2131362045;
    public static final int bottom_text = 2131362047;
    public static final int bounce = 2131362048;
    public static final int btn_confirm_select = 2131362061;
    public static final int btn_ok = 2131362076;
    public static final int buttonPanel = 2131362100;
    public static final int cancel_action = 2131362116;
    /**
     * centerCrop (2131362137) and center_crop (2131362140) are distinct IDs, and so are
     * centerInside (2131362138) and center_inside (2131362142). A comparison against one spelling
     * will not match the other, even though the names read alike.
     */
    public static final int center = 2131362136;
    public static final int centerCrop = 2131362137;
    public static final int centerInside = 2131362138;
    public static final int center_crop = 2131362140;
    public static final int center_inside = 2131362142;
    public static final int chain = 2131362144;
    public static final int checkbox = 2131362149;
    public static final int checked = 2131362150;
    public static final int chronometer = 2131362151;
    public static final int circleIndicator = 2131362152;
    public static final int container = 2131362216;
    public static final int content = 2131362217;
    public static final int contentPanel = 2131362219;
    public static final int content_view = 2131362221;
    public static final int contentlayout = 2131362223;
    public static final int contents_text_view = 2131362224;
    public static final int coordinator = 2131362227;
    public static final int corp_iamge = 2131362231;
    public static final int cos = 2131362234;
    public static final int count_tv = 2131362236;
    public static final int custom = 2131362248;
    public static final int customPanel = 2131362249;
    public static final int decelerate = 2131362256;
    public static final int decelerateAndComplete = 2131362257;
    /**
     * decode, decode_failed and decode_succeeded hold 2131362258 to 2131362260. Each field is a
     * compile-time constant and all values differ, so any set of these fields can serve as case
     * labels of one switch without a duplicate-label error.
     */
    public static final int decode = 2131362258;
    public static final int decode_failed = 2131362259;
    public static final int decode_succeeded = 2131362260;
    public static final int decor_content_parent = 2131362261;
    public static final int default_activity_button = 2131362263;
    public static final int delete = 2131362265;
    public static final int deltaRelative = 2131362267;
    /**
     * The design_ fields run from 2131362272 to 2131362276 with no gap.
     * design_menu_item_action_area (2131362273) precedes design_menu_item_action_area_stub
     * (2131362274) because of the prefix rule.
     */
    public static final int design_bottom_sheet = 2131362272;
    public static final int design_menu_item_action_area = 2131362273;
    public static final int design_menu_item_action_area_stub = 2131362274;
    public static final int design_menu_item_text = 2131362275;
    public static final int design_navigation_view = 2131362276;
    public static final int dialog_button = 2131362278;
    public static final int dlg_cancel = 2131362295;
    public static final int dlg_ok = 2131362296;
    public static final int dragDown = 2131362311;
    public static final int dragEnd = 2131362312;
    public static final int dragLeft = 2131362313;
    public static final int dragRight = 2131362314;
    public static final int dragStart = 2131362315;
    public static final int dragUp = 2131362316;
    public static final int easeIn = 2131362320;
    public static final int easeInOut = 2131362321;
    public static final int easeOut = 2131362322;
    public static final int edit_query = 2131362329;
    public static final int empty_image = 2131362333;
    public static final int empty_layout = 2131362334;
    public static final int enable_service_text = 2131362336;
    public static final int end = 2131362337;
    public static final int end_padder = 2131362338;
    /**
     * The 49 exo_ fields occupy every value from 2131362351 to 2131362399 in name order, from
     * exo_ad_overlay, the lowest, to exo_vr, the highest. The run is contiguous only as printed,
     * so no exo_ ID should be computed from another by position.
     */
    public static final int exo_ad_overlay = 2131362351;
    public static final int exo_artwork = 2131362352;
    public static final int exo_audio_track = 2131362353;
    public static final int exo_basic_controls = 2131362354;
    public static final int exo_bottom_bar = 2131362355;
    public static final int exo_buffering = 2131362356;
    public static final int exo_center_controls = 2131362357;
    public static final int exo_check = 2131362358;
    public static final int exo_content_frame = 2131362359;
    public static final int exo_controller = 2131362360;
    public static final int exo_controller_placeholder = 2131362361;
    public static final int exo_controls_background = 2131362362;
    public static final int exo_duration = 2131362363;
    public static final int exo_error_message = 2131362364;
    public static final int exo_extra_controls = 2131362365;
    public static final int exo_extra_controls_scroll_view = 2131362366;
    public static final int exo_ffwd = 2131362367;
    public static final int exo_ffwd_with_amount = 2131362368;
    public static final int exo_fullscreen = 2131362369;
    public static final int exo_icon = 2131362370;
    public static final int exo_main_text = 2131362371;
    public static final int exo_minimal_controls = 2131362372;
    public static final int exo_minimal_fullscreen = 2131362373;
    public static final int exo_next = 2131362374;
    public static final int exo_overflow_hide = 2131362375;
    public static final int exo_overflow_show = 2131362376;
    public static final int exo_overlay = 2131362377;
    /**
     * exo_pause (2131362378) sorts before exo_play (2131362379) because 'a' precedes 'l'. exo_play
     * precedes exo_play_pause (2131362380) because a name sorts before any longer name it
     * prefixes. These are three separate IDs, not one ID shared by states.
     */
    public static final int exo_pause = 2131362378;
    public static final int exo_play = 2131362379;
    public static final int exo_play_pause = 2131362380;
    public static final int exo_playback_speed = 2131362381;
    public static final int exo_position = 2131362382;
    public static final int exo_prev = 2131362383;
    public static final int exo_progress = 2131362384;
    public static final int exo_progress_placeholder = 2131362385;
    public static final int exo_repeat_toggle = 2131362386;
    public static final int exo_rew = 2131362387;
    public static final int exo_rew_with_amount = 2131362388;
    public static final int exo_settings = 2131362389;
    public static final int exo_settings_listview = 2131362390;
    public static final int exo_shuffle = 2131362391;
    public static final int exo_shutter = 2131362392;
    public static final int exo_sub_text = 2131362393;
    public static final int exo_subtitle = 2131362394;
    public static final int exo_subtitles = 2131362395;
    public static final int exo_text = 2131362396;
    public static final int exo_time = 2131362397;
    public static final int exo_track_selection_view = 2131362398;
    public static final int exo_vr = 2131362399;
    public static final int expand_activities_button = 2131362400;
    public static final int expanded_menu = 2131362401;
    /**
     * fill (2131362412) and filled (2131362415) are not adjacent, and fill is a different ID from
     * FILL (2131361821). Comparing an ID against the wrong case returns false without any compile
     * error.
     */
    public static final int fill = 2131362412;
    public static final int filled = 2131362415;
    /**
     * fitBottomStart to fitXY (2131362433 to 2131362437) come before fit_center to fit_xy
     * (2131362438 to 2131362441), because upper-case letters sort before '_'. fitXY and fit_xy, or
     * fitCenter and fit_center, are different IDs, so id == R$id.fitXY is false when id holds
     * fit_xy.
     */
    public static final int fit = 2131362432;
    public static final int fitBottomStart = 2131362433;
    public static final int fitCenter = 2131362434;
    public static final int fitEnd = 2131362435;
    public static final int fitStart = 2131362436;
    public static final int fitXY = 2131362437;
    public static final int fit_center = 2131362438;
    public static final int fit_end = 2131362439;
    public static final int fit_start = 2131362440;
    public static final int fit_xy = 2131362441;
    /**
     * fixed, fixed_height and fixed_width are consecutive, 2131362442 to 2131362444. fixed comes
     * first because it is a prefix of both others, and _height precedes _width by its first
     * letter.
     */
    public static final int fixed = 2131362442;
    public static final int fixed_height = 2131362443;
    public static final int fixed_width = 2131362444;
    public static final int flip = 2131362454;
    public static final int focusCrop = 2131362455;
    public static final int forever = 2131362457;
    public static final int fragment_container_view_tag = 2131362459;
    public static final int ghost_view = 2131362465;
    public static final int glide_custom_view_target_tag = 2131362466;
    public static final int gobgbtn = 2131362470;
    public static final int gone = 2131362471;
    public static final int group_divider = 2131362480;
    public static final int guide_last_page_iv = 2131362484;
    public static final int guide_start_btn = 2131362485;
    public static final int help_contents = 2131362499;
    public static final int history_detail = 2131362502;
    public static final int history_title = 2131362503;
    public static final int home = 2131362504;
    public static final int honorRequest = 2131362507;
    public static final int hour_picker = 2131362512;
    /**
     * The ten hwid_ fields run with no gap from 2131362514 to 2131362523. Within them,
     * hwid_color_policy_white (2131362519) precedes hwid_color_policy_white_with_border
     * (2131362520) by the prefix rule.
     */
    public static final int hwid_button_theme_full_title = 2131362514;
    public static final int hwid_button_theme_no_title = 2131362515;
    public static final int hwid_color_policy_black = 2131362516;
    public static final int hwid_color_policy_gray = 2131362517;
    public static final int hwid_color_policy_red = 2131362518;
    public static final int hwid_color_policy_white = 2131362519;
    public static final int hwid_color_policy_white_with_border = 2131362520;
    public static final int hwid_corner_radius_large = 2131362521;
    public static final int hwid_corner_radius_medium = 2131362522;
    public static final int hwid_corner_radius_small = 2131362523;
    /**
     * ic__uri keeps its double underscore. It sorts before icon (2131362525) because '_' has a
     * lower character code than 'o'.
     */
    public static final int ic__uri = 2131362524;
    public static final int icon = 2131362525;
    public static final int icon_group = 2131362526;
    public static final int ignore = 2131362530;
    public static final int ignoreRequest = 2131362531;
    public static final int image = 2131362532;
    public static final int image_view = 2131362535;
    public static final int immersion_fits_layout_overlap = 2131362542;
    public static final int immersion_navigation_bar_view = 2131362543;
    public static final int immersion_status_bar_view = 2131362544;
    public static final int indicatorInside = 2131362549;
    public static final int indicator_container = 2131362550;
    public static final int info = 2131362553;
    public static final int invisible = 2131362562;
    public static final int italic = 2131362563;
    /**
     * item_touch_helper_previous_elevation (2131362570) sorts before the iv_ fields because 't'
     * precedes 'v'.
     */
    public static final int item_touch_helper_previous_elevation = 2131362570;
    /**
     * The iv_ fields are spaced unevenly, from 2131362577 to 2131362661. Neighbours differ by
     * anywhere from 1 (iv_sample to iv_saved) to 13 (iv_saved to iv_tab_icon), so their order in
     * the list says nothing about the size of the gaps.
     */
    public static final int iv_back = 2131362577;
    public static final int iv_clipboard = 2131362581;
    public static final int iv_dlg_close = 2131362589;
    public static final int iv_empty_desc = 2131362596;
    public static final int iv_fullscreen = 2131362602;
    public static final int iv_keyboard = 2131362610;
    public static final int iv_loading = 2131362613;
    public static final int iv_mute = 2131362617;
    public static final int iv_play = 2131362625;
    public static final int iv_sample = 2131362634;
    public static final int iv_saved = 2131362635;
    public static final int iv_tab_icon = 2131362648;
    public static final int iv_wx = 2131362661;
    public static final int jumpToEnd = 2131362662;
    public static final int jumpToStart = 2131362663;
    public static final int labeled = 2131362670;
    public static final int largeLabel = 2131362671;
    public static final int last_refresh_time = 2131362672;
    public static final int launch_product_query = 2131362673;
    public static final int layout = 2131362674;
    /**
     * leftRotateBtn (2131362685) sorts between left (2131362684) and left_bottom (2131362686)
     * because 'R' precedes '_'. rightRotateBtn and right_bottom further down follow the same
     * pattern, at 2131363136 and 2131363137.
     */
    public static final int left = 2131362684;
    public static final int leftRotateBtn = 2131362685;
    public static final int left_bottom = 2131362686;
    public static final int left_bottom_triangle = 2131362687;
    public static final int left_nav = 2131362690;
    public static final int left_nav_iv = 2131362691;
    public static final int left_nav_label = 2131362692;
    public static final int left_triangle = 2131362693;
    /**
     * The line fields run from 2131362694 to 2131362703. Digits sort before '_', and linear comes
     * after line_top because '_' sorts before 'a'. line1 is 2131362695 and line3 is 2131362697,
     * while 2131362696 belongs to no field here.
     */
    public static final int line = 2131362694;
    public static final int line1 = 2131362695;
    public static final int line3 = 2131362697;
    public static final int line_bottom = 2131362698;
    public static final int line_top = 2131362702;
    public static final int linear = 2131362703;
    /**
     * listMode (2131362704) precedes list_item (2131362705) because 'M' sorts before '_'. This is
     * the same character-code rule that splits camelCase names from underscore names throughout
     * the class.
     */
    public static final int listMode = 2131362704;
    public static final int list_item = 2131362705;
    public static final int listview_header_arrow = 2131362710;
    public static final int listview_header_progressbar = 2131362711;
    public static final int listview_header_text = 2131362712;
    /**
     * ll_empty_root (2131362734) and ll_empty_root_v4 (2131362735) are separate, adjacent IDs.
     * Code that handles one does not also handle the other unless it checks both.
     */
    public static final int ll_copy_link = 2131362729;
    public static final int ll_empty_root = 2131362734;
    public static final int ll_empty_root_v4 = 2131362735;
    public static final int ll_select = 2131362751;
    public static final int ll_tap = 2131362757;
    public static final int ll_vip_end_date = 2131362765;
    public static final int loadingview = 2131362778;
    public static final int masked = 2131362813;
    public static final int matrix = 2131362814;
    public static final int media_actions = 2131362817;
    public static final int media_controller_compat_view_tag = 2131362818;
    /**
     * menu_act_title_layout to menu_share take 2131362821 to 2131362826, and message follows at
     * 2131362827. Within this block, menu_history_clear_text sorts before menu_history_send
     * because 'c' precedes 's'.
     */
    public static final int menu_act_title_layout = 2131362821;
    public static final int menu_encode = 2131362822;
    public static final int menu_history_clear_text = 2131362823;
    public static final int menu_history_send = 2131362824;
    public static final int menu_layout = 2131362825;
    public static final int menu_share = 2131362826;
    public static final int message = 2131362827;
    public static final int middle = 2131362830;
    public static final int min_picker = 2131362831;
    public static final int mini = 2131362835;
    public static final int motion_base = 2131362840;
    public static final int mp_title_layout = 2131362842;
    public static final int mtrl_child_content_container = 2131362844;
    public static final int mtrl_internal_children_alpha_tag = 2131362845;
    public static final int multiply = 2131362846;
    public static final int navigation_header_container = 2131362862;
    public static final int never = 2131362867;
    public static final int none = 2131362876;
    public static final int normal = 2131362877;
    public static final int notification_background = 2131362885;
    public static final int notification_main_column = 2131362889;
    public static final int notification_main_column_container = 2131362890;
    public static final int numIndicator = 2131362895;
    public static final int numIndicatorInside = 2131362896;
    public static final int off = 2131362900;
    public static final int on = 2131362904;
    public static final int outline = 2131362928;
    public static final int packed = 2131362939;
    public static final int page_number_view = 2131362940;
    public static final int parallax = 2131362942;
    public static final int parent = 2131362943;
    public static final int parentPanel = 2131362944;
    public static final int parentRelative = 2131362945;
    public static final int parent_matrix = 2131362946;
    public static final int path = 2131362950;
    public static final int pathRelative = 2131362951;
    /**
     * percent, percent1 and percent2 are 2131362964 to 2131362966. Here a plain name sorting
     * before its numbered forms makes each value one more than the last.
     */
    public static final int percent = 2131362964;
    public static final int percent1 = 2131362965;
    public static final int percent2 = 2131362966;
    public static final int pin = 2131362972;
    public static final int player_layout = 2131362992;
    public static final int pop_iv_left = 2131362995;
    public static final int pop_iv_right = 2131362996;
    public static final int pop_tv = 2131362997;
    public static final int pop_window_item_bg = 2131362998;
    public static final int position = 2131362999;
    public static final int postLayout = 2131363001;
    public static final int preview_btn = 2131363005;
    public static final int preview_view = 2131363008;
    /**
     * progress to progressbar span 2131363018 to 2131363025. progressBar (2131363019) and
     * progressbar (2131363025) differ only in the case of one letter, yet they are six apart.
     * progressbar sorts last because 'b' follows '_'.
     */
    public static final int progress = 2131363018;
    public static final int progressBar = 2131363019;
    public static final int progress_circular = 2131363020;
    public static final int progress_horizontal = 2131363021;
    public static final int progress_layout = 2131363022;
    public static final int progress_tv = 2131363023;
    public static final int progress_view = 2131363024;
    public static final int progressbar = 2131363025;
    /**
     * The five ptr_classic_header_rotate_view fields are consecutive, from 2131363027 to
     * 2131363031. The shortest name comes first because it is a prefix of the other four.
     */
    public static final int ptr_classic_header_rotate_view = 2131363027;
    public static final int ptr_classic_header_rotate_view_header_last_update = 2131363028;
    public static final int ptr_classic_header_rotate_view_header_text = 2131363029;
    public static final int ptr_classic_header_rotate_view_header_title = 2131363030;
    public static final int ptr_classic_header_rotate_view_progressbar = 2131363031;
    public static final int query_button = 2131363074;
    public static final int query_failed_view_stub = 2131363075;
    public static final int query_text_view = 2131363076;
    public static final int quit = 2131363077;
    public static final int radio = 2131363084;
    public static final int rectangles = 2131363108;
    public static final int recycler_view = 2131363111;
    public static final int refresh_status_textview = 2131363117;
    public static final int repeatPlay = 2131363123;
    public static final int restart_preview = 2131363126;
    public static final int result_list_view = 2131363127;
    public static final int return_scan_result = 2131363128;
    public static final int reverseSawtooth = 2131363130;
    public static final int reward_bg_layout = 2131363132;
    public static final int right = 2131363135;
    public static final int rightRotateBtn = 2131363136;
    public static final int right_bottom = 2131363137;
    public static final int right_bottom_triangle = 2131363138;
    public static final int right_btn = 2131363139;
    public static final int right_icon = 2131363141;
    public static final int right_nav = 2131363142;
    public static final int right_nav_icon = 2131363143;
    public static final int right_nav_label = 2131363144;
    public static final int right_side = 2131363145;
    public static final int right_triangle = 2131363146;
    public static final int rl_clipboard_input = 2131363160;
    public static final int rl_container = 2131363161;
    public static final int rl_content = 2131363162;
    public static final int rl_download = 2131363164;
    public static final int rl_keyboard_input = 2131363170;
    public static final int rl_open_wx = 2131363173;
    public static final int rl_player = 2131363177;
    public static final int rl_sample_input = 2131363180;
    public static final int rl_title = 2131363188;
    public static final int root = 2131363194;
    public static final int root_layout = 2131363195;
    public static final int rtv_msg_tip = 2131363202;
    public static final int rv_cancel = 2131363204;
    public static final int rv_pay_common_speaker = 2131363209;
    public static final int save_image_matrix = 2131363226;
    public static final int save_non_transition_alpha = 2131363228;
    public static final int save_scale_type = 2131363229;
    public static final int sawtooth = 2131363230;
    public static final int screen = 2131363242;
    /**
     * scrollView (2131363246) and scroll_view (2131363248) are separate IDs. scrollIndicatorDown
     * and scrollIndicatorUp come first because 'I' precedes 'V', and scrollable comes last because
     * 'a' follows '_'.
     */
    public static final int scrollIndicatorDown = 2131363244;
    public static final int scrollIndicatorUp = 2131363245;
    public static final int scrollView = 2131363246;
    public static final int scroll_view = 2131363248;
    public static final int scrollable = 2131363249;
    /**
     * The ten search_ fields fill 2131363258 to 2131363267 with no gap, from search_badge to
     * search_voice_btn.
     */
    public static final int search_badge = 2131363258;
    public static final int search_bar = 2131363259;
    public static final int search_button = 2131363260;
    public static final int search_close_btn = 2131363261;
    public static final int search_edit_frame = 2131363262;
    public static final int search_go_btn = 2131363263;
    public static final int search_mag_icon = 2131363264;
    public static final int search_plate = 2131363265;
    public static final int search_src_text = 2131363266;
    public static final int search_voice_btn = 2131363267;
    public static final int select_dialog_listview = 2131363280;
    public static final int selected = 2131363283;
    public static final int sep = 2131363288;
    /**
     * The share_ values skip 2131363295 and 2131363298 to 2131363300. These five fields are
     * therefore not one run, and none of them can be derived from share_app_button's value.
     */
    public static final int share_app_button = 2131363293;
    public static final int share_bookmark_button = 2131363294;
    public static final int share_clipboard_button = 2131363296;
    public static final int share_contact_button = 2131363297;
    public static final int share_text_view = 2131363301;
    public static final int shortcut = 2131363309;
    public static final int sin = 2131363314;
    public static final int smallLabel = 2131363317;
    public static final int snackbar_action = 2131363322;
    public static final int snackbar_text = 2131363323;
    public static final int snippet_view = 2131363326;
    public static final int spacer = 2131363330;
    public static final int spherical_gl_surface_view = 2131363342;
    public static final int spline = 2131363344;
    public static final int split_action_bar = 2131363345;
    public static final int spread = 2131363346;
    public static final int spread_inside = 2131363347;
    public static final int square = 2131363348;
    public static final int src_atop = 2131363350;
    public static final int src_in = 2131363352;
    public static final int src_over = 2131363353;
    public static final int standard = 2131363354;
    public static final int start = 2131363355;
    public static final int startHorizontal = 2131363356;
    public static final int startVertical = 2131363357;
    public static final int staticLayout = 2131363359;
    public static final int staticPostLayout = 2131363360;
    public static final int status_bar_latest_event_content = 2131363362;
    public static final int status_view = 2131363363;
    public static final int stop = 2131363365;
    public static final int stretch = 2131363367;
    public static final int sub_title = 2131363373;
    public static final int submenuarrow = 2131363375;
    public static final int submit_area = 2131363377;
    public static final int surface_view = 2131363381;
    public static final int tabMode = 2131363389;
    public static final int tab_scroll = 2131363397;
    /**
     * The 13 tag_ fields lie between 2131363400 and 2131363414. 2131363407 and 2131363413 belong
     * to none of them, so a tag_ ID cannot be computed from its place in this list.
     */
    public static final int tag_accessibility_actions = 2131363400;
    public static final int tag_accessibility_clickable_spans = 2131363401;
    public static final int tag_accessibility_heading = 2131363402;
    public static final int tag_accessibility_pane_title = 2131363403;
    public static final int tag_on_apply_window_listener = 2131363404;
    public static final int tag_on_receive_content_listener = 2131363405;
    public static final int tag_on_receive_content_mime_types = 2131363406;
    public static final int tag_screen_reader_focusable = 2131363408;
    public static final int tag_state_description = 2131363409;
    public static final int tag_transition_group = 2131363410;
    public static final int tag_unhandled_key_event_manager = 2131363411;
    public static final int tag_unhandled_key_listeners = 2131363412;
    public static final int tag_window_insets_animation_callback = 2131363414;
    /**
     * text and text2 are 2131363417 and 2131363418. textSpacerNoButtons follows at 2131363419
     * because '2' sorts before 'S'.
     */
    public static final int text = 2131363417;
    public static final int text2 = 2131363418;
    public static final int textSpacerNoButtons = 2131363419;
    public static final int textSpacerNoTitle = 2131363420;
    public static final int text_input_password_toggle = 2131363424;
    public static final int textinput_counter = 2131363427;
    public static final int textinput_error = 2131363428;
    public static final int textinput_helper_text = 2131363429;
    public static final int texture_view = 2131363430;
    public static final int thumb_iv = 2131363432;
    public static final int time = 2131363433;
    public static final int time_divider = 2131363434;
    public static final int time_view = 2131363438;
    public static final int tip = 2131363440;
    public static final int tipdlgok = 2131363448;
    public static final int tipdlgtip = 2131363449;
    public static final int tipdlgtitle = 2131363450;
    /**
     * title, titleDividerNoCustom and titleView come before title_container because upper-case
     * letters sort before '_'. That is why title_tv (2131363465) sits several values away from
     * titleView (2131363457).
     */
    public static final int title = 2131363454;
    public static final int titleDividerNoCustom = 2131363456;
    public static final int titleView = 2131363457;
    public static final int title_container = 2131363458;
    public static final int title_content = 2131363459;
    public static final int title_goback = 2131363460;
    public static final int title_template = 2131363464;
    public static final int title_tv = 2131363465;
    public static final int top = 2131363468;
    public static final int topPanel = 2131363469;
    public static final int touch_outside = 2131363475;
    public static final int transition_current_scene = 2131363478;
    public static final int transition_layout_save = 2131363479;
    public static final int transition_position = 2131363480;
    public static final int transition_scene_layoutid_cache = 2131363481;
    public static final int transition_transform = 2131363482;
    public static final int triangle = 2131363483;
    /**
     * tv_tips (2131363656), tv_tips_title (2131363657) and tv_title (2131363658) are adjacent.
     * tv_tips sorts first as a prefix of tv_tips_title, and both precede tv_title because 'p'
     * precedes 't'.
     */
    public static final int tv_clipboard = 2131363515;
    public static final int tv_cliptext = 2131363516;
    public static final int tv_desc = 2131363533;
    public static final int tv_empty_button = 2131363544;
    public static final int tv_empty_desc = 2131363545;
    public static final int tv_loading_tip = 2131363578;
    public static final int tv_output = 2131363587;
    public static final int tv_tab_title = 2131363640;
    public static final int tv_tips = 2131363656;
    public static final int tv_tips_title = 2131363657;
    public static final int tv_title = 2131363658;
    public static final int tv_vip_time = 2131363678;
    public static final int unchecked = 2131363688;
    public static final int uniform = 2131363689;
    public static final int unlabeled = 2131363690;
    public static final int up = 2131363693;
    public static final int ver_sep_line = 2131363715;
    public static final int video_decoder_gl_surface_view = 2131363722;
    public static final int video_opt = 2131363726;
    public static final int video_remake = 2131363728;
    public static final int view_offset_helper = 2131363739;
    public static final int viewfinder_view = 2131363753;
    public static final int viewpager = 2131363754;
    public static final int viewstub = 2131363756;
    /**
     * visible (2131363771) and visible_removing_fragment_view_tag (2131363772) are adjacent by the
     * prefix rule but are unrelated IDs.
     */
    public static final int visible = 2131363771;
    public static final int visible_removing_fragment_view_tag = 2131363772;
    public static final int when_playing = 2131363785;
    /**
     * wrap_content here is the ID 2131363799, not the layout size WRAP_CONTENT (-2) from
     * ViewGroup.LayoutParams. Passing it as a width or height would request a huge positive size.
     */
    public static final int wrap = 2131363798;
    public static final int wrap_content = 2131363799;
    /**
     * zoom holds the highest value, 2131363813, and BLOCK the lowest, 2131361793. The 562 fields
     * use 562 of the 2021 values in that range. The highest value is 16119834 below
     * Integer.MAX_VALUE, so every ID is positive.
     */
    public static final int zoom = 2131363813;
}
