package com.selnodor.cachelab;

public final class R {
    public static final class attr {
        /**  Must be one of the following constant values.
         <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>none</code></td><td>0</td><td></td></tr>
<tr><td><code>normal</code></td><td>1</td><td></td></tr>
<tr><td><code>satellite</code></td><td>2</td><td></td></tr>
<tr><td><code>terrain</code></td><td>3</td><td></td></tr>
<tr><td><code>hybrid</code></td><td>4</td><td></td></tr>
</table>

Controls the type of map tiles that should be displayed.
         */
        public static final int mapType = 0x7f010000; // 0x7f010000
        /**  Controls the camera's bearing, or orientation, in degrees.

You can change the camera's bearing by performing a one-finger swipe gesture across the map. This attribute controls the starting value.
         */
        public static final int cameraBearing = 0x7f010001; // 0x7f010001
        /**  Controls the latitude of the camera's target location.
         */
        public static final int cameraTargetLat = 0x7f010002; // 0x7f010002
        /**  Controls the longitude of the camera's target location.
         */
        public static final int cameraTargetLng = 0x7f010003; // 0x7f010003
        /**  Controls the camera's tilt, or viewing angle, in degrees.

You can tilt the camera's view by performing a two-finger vertical movement gesture on the map. This attribute controls the starting value.
         */
        public static final int cameraTilt = 0x7f010004; // 0x7f010004
        /**  Controls the initial zoom level of the camera. A zoom level of 1 corresponds to the Earth's equator being approximately 256 density-independent pixels across; an increase of 1 in the zoom level doubles the scale.
         */
        public static final int cameraZoom = 0x7f010005; // 0x7f010005
        /**  Controls whether the compass is enabled.
         */
        public static final int uiCompass = 0x7f010006; // 0x7f010006
        /**  Controls whether rotate gestures should be enabled (true) or disabled (false).
         */
        public static final int uiRotateGestures = 0x7f010007; // 0x7f010007
        /**  Controls whether scroll gestures should be enabled (true) or disabled (false).
         */
        public static final int uiScrollGestures = 0x7f010008; // 0x7f010008
        /**  Controls whether tilt gestures should be enabled (true) or disabled (false).
         */
        public static final int uiTiltGestures = 0x7f010009; // 0x7f010009
        /**  Controls whether zoom controls and gestures should be enabled (true) or disabled (false).
         */
        public static final int uiZoomControls = 0x7f01000a; // 0x7f01000a
        /**  Controls whether zoom gestures should be enabled (true) or disabled (false).
         */
        public static final int uiZoomGestures = 0x7f01000b; // 0x7f01000b
        /**  Controls whether this MapFragment should use this Fragment's view lifecycle. The default behavior (false) is to use this Fragment's own lifecycle. Events in the view's lifecycle are significantly shorter; thus, using the view's lifecycle can help prevent memory leaks, such as defering adding children to this MapFragment until onCreateView(), and removing the children in onDestroyView().
         */
        public static final int useViewLifecycle = 0x7f01000c; // 0x7f01000c
        /**  Controls whether this MapView is drawn on top of its window. The default behavior (false) is to draw below the window.
         */
        public static final int zOrderOnTop = 0x7f01000d; // 0x7f01000d
    }
    public static final class color {
        public static final int cache_list_background=0x7f05000a;
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f05001e;
        public static final int common_signin_btn_text_light=0x7f05001f;
        public static final int creator=0x7f05000e;
        public static final int dark_holo_blue=0x7f050013;
        public static final int error_red=0x7f05000c;
        public static final int headline_gray=0x7f05000f;
        public static final int help_background=0x7f05000b;
        public static final int not_uploaded_hint=0x7f05000d;
        public static final int rating_green=0x7f050010;
        public static final int rating_red=0x7f050012;
        public static final int rating_yellow=0x7f050011;
        public static final int wp_active_text=0x7f05001c;
        public static final int wp_closed_bg=0x7f05001b;
        public static final int wp_closed_fg=0x7f05001a;
        public static final int wp_done_bg=0x7f050019;
        public static final int wp_done_fg=0x7f050018;
        public static final int wp_final_bg=0x7f050017;
        public static final int wp_final_fg=0x7f050016;
        public static final int wp_inactive_text=0x7f05001d;
        public static final int wp_open_bg=0x7f050015;
        public static final int wp_open_fg=0x7f050014;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int common_signin_btn_icon_dark=0x7f020000;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020001;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020002;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020003;
        public static final int common_signin_btn_icon_disabled_light=0x7f020004;
        public static final int common_signin_btn_icon_focus_dark=0x7f020005;
        public static final int common_signin_btn_icon_focus_light=0x7f020006;
        public static final int common_signin_btn_icon_light=0x7f020007;
        public static final int common_signin_btn_icon_normal_dark=0x7f020008;
        public static final int common_signin_btn_icon_normal_light=0x7f020009;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000a;
        public static final int common_signin_btn_icon_pressed_light=0x7f02000b;
        public static final int common_signin_btn_text_dark=0x7f02000c;
        public static final int common_signin_btn_text_disabled_dark=0x7f02000d;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02000e;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02000f;
        public static final int common_signin_btn_text_disabled_light=0x7f020010;
        public static final int common_signin_btn_text_focus_dark=0x7f020011;
        public static final int common_signin_btn_text_focus_light=0x7f020012;
        public static final int common_signin_btn_text_light=0x7f020013;
        public static final int common_signin_btn_text_normal_dark=0x7f020014;
        public static final int common_signin_btn_text_normal_light=0x7f020015;
        public static final int common_signin_btn_text_pressed_dark=0x7f020016;
        public static final int common_signin_btn_text_pressed_light=0x7f020017;
        public static final int ic_cachelab=0x7f020018;
        public static final int ic_launcher=0x7f020019;
        public static final int ic_logo_big=0x7f02001a;
        public static final int ic_menu_add=0x7f02001b;
        public static final int ic_menu_camera=0x7f02001c;
        public static final int ic_menu_compass=0x7f02001d;
        public static final int ic_menu_delete=0x7f02001e;
        public static final int ic_menu_download=0x7f02001f;
        public static final int ic_menu_edit=0x7f020020;
        public static final int ic_menu_forward=0x7f020021;
        public static final int ic_menu_goto=0x7f020022;
        public static final int ic_menu_help=0x7f020023;
        public static final int ic_menu_login=0x7f020024;
        public static final int ic_menu_mapmode=0x7f020025;
        public static final int ic_menu_play_clip=0x7f020026;
        public static final int ic_menu_preferences=0x7f020027;
        public static final int ic_menu_refresh=0x7f020028;
        public static final int ic_menu_send=0x7f020029;
        public static final int ic_menu_share=0x7f02002a;
        public static final int ic_menu_star=0x7f02002b;
        public static final int ic_menu_start_conversation=0x7f02002c;
        public static final int ic_menu_upload=0x7f02002d;
        public static final int ic_plusone_medium_off_client=0x7f02002e;
        public static final int ic_plusone_small_off_client=0x7f02002f;
        public static final int ic_plusone_standard_off_client=0x7f020030;
        public static final int ic_plusone_tall_off_client=0x7f020031;
        public static final int scripteditor_background=0x7f020032;
        public static final int scriptresult_background=0x7f020033;
        public static final int snapshot_background=0x7f020034;
        public static final int snapshot_pressed=0x7f020035;
        public static final int snapshot_selector=0x7f020036;
    }
    public static final class id {
        public static final int action_cache_publish=0x7f060090;
        public static final int action_cache_rate=0x7f060091;
        public static final int action_change_target=0x7f060098;
        public static final int action_main_help=0x7f060094;
        public static final int action_new_cache=0x7f060092;
        public static final int action_new_script=0x7f06009c;
        public static final int action_new_variable=0x7f06009f;
        public static final int action_new_waypoint=0x7f06008f;
        public static final int action_next=0x7f060097;
        public static final int action_script_help=0x7f06009b;
        public static final int action_script_navigate=0x7f06009a;
        public static final int action_script_run=0x7f060099;
        public static final int action_settings=0x7f06008e;
        public static final int action_sync=0x7f060093;
        public static final int action_waypoint_navigate=0x7f0600a1;
        public static final int adView=0x7f060006;
        public static final int button_create_account=0x7f06001a;
        public static final int button_donate=0x7f060076;
        public static final int button_waypoint_editvars=0x7f06003b;
        public static final int button_wp_launch_scripteditor=0x7f06002f;
        public static final int cache_list_context_delete=0x7f060096;
        public static final int cache_list_context_edit=0x7f060095;
        public static final int checkBox_coach_notagain=0x7f06004f;
        public static final int coach_main_container=0x7f06004e;
        public static final int compass=0x7f06007c;
        public static final int create_cache_container=0x7f06001b;
        public static final int dialog_item_name_label=0x7f060059;
        public static final int dialog_item_name_text=0x7f06005a;
        public static final int editText_create_account_email=0x7f060018;
        public static final int editText_create_account_login=0x7f060010;
        public static final int editText_create_account_password=0x7f060013;
        public static final int editText_create_account_password_again=0x7f060015;
        public static final int editText_create_cache_gcid=0x7f06006f;
        public static final int editText_create_cache_name=0x7f060072;
        public static final int editText_diag_var_data_name=0x7f06005d;
        public static final int editText_diag_var_data_question=0x7f060060;
        public static final int editText_edit_cache_gcid=0x7f060009;
        public static final int editText_edit_cache_name=0x7f06000c;
        public static final int editText_import_cache_token=0x7f060079;
        public static final int editText_variable_view_list_item_value=0x7f060089;
        public static final int editText_wpalias=0x7f060032;
        public static final int editText_wpcoord=0x7f06002e;
        public static final int editText_wphint=0x7f060038;
        public static final int editText_wpname=0x7f06002b;
        public static final int editText_wpnotes=0x7f060035;
        public static final int editText_wpview_usernotes=0x7f060044;
        public static final int fragment_id_caches_list=0x7f06001f;
        public static final int fragment_id_scripts_list=0x7f060020;
        public static final int gridLayout_wpview_snapshots=0x7f060045;
        public static final int hybrid=0x7f060004;
        public static final int imageButton_newsnapshot=0x7f060046;
        public static final int imageView1=0x7f060065;
        public static final int import_cache_container=0x7f06001d;
        public static final int layout_wpview=0x7f060048;
        public static final int linearLayout_create_cache_wplist_content=0x7f060074;
        public static final int linearLayout_import_cache_summary_content=0x7f06007b;
        public static final int listView_caches=0x7f060066;
        public static final int listView_create_cache_apilist=0x7f060067;
        public static final int listView_scripts=0x7f06007f;
        public static final int listView_varedit_variables=0x7f060027;
        public static final int listView_waypoints=0x7f060005;
        public static final int map=0x7f06007d;
        public static final int mapsforge=0x7f06007e;
        public static final int navigate_pager=0x7f060021;
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int pager=0x7f06001e;
        public static final int radioButton_create_cache_offline=0x7f06006c;
        public static final int radioButton_create_cache_online=0x7f06006b;
        public static final int radioButton_rate_cache_neg=0x7f060023;
        public static final int radioButton_rate_cache_pos=0x7f060022;
        public static final int radioGroup_create_mode=0x7f06006a;
        public static final int satellite=0x7f060002;
        public static final int script_editor_editor=0x7f060024;
        public static final int script_editor_messages=0x7f060026;
        public static final int script_editor_messagescroller=0x7f060025;
        public static final int scripts_list_context_delete=0x7f06009e;
        public static final int scripts_list_context_rename=0x7f06009d;
        public static final int scrollView1=0x7f06000d;
        public static final int scrollView_waypoint_editor=0x7f060028;
        public static final int spinner_donate=0x7f060075;
        public static final int terrain=0x7f060003;
        public static final int textView_about_url=0x7f060063;
        public static final int textView_about_version=0x7f060064;
        public static final int textView_caches_list_item_cache_name=0x7f060049;
        public static final int textView_caches_list_item_creator=0x7f06004c;
        public static final int textView_caches_list_item_creatorlabel=0x7f06004b;
        public static final int textView_caches_list_item_gcid=0x7f06004a;
        public static final int textView_caches_list_item_notuploaded=0x7f06004d;
        public static final int textView_create_account_email_descr=0x7f060017;
        public static final int textView_create_account_email_title=0x7f060016;
        public static final int textView_create_account_error=0x7f060019;
        public static final int textView_create_account_login_descr=0x7f06000f;
        public static final int textView_create_account_login_title=0x7f06000e;
        public static final int textView_create_account_password_descr=0x7f060012;
        public static final int textView_create_account_password_descr_again=0x7f060014;
        public static final int textView_create_account_password_title=0x7f060011;
        public static final int textView_create_cache_ask_description=0x7f060069;
        public static final int textView_create_cache_ask_label=0x7f060068;
        public static final int textView_create_cache_gcid_descr=0x7f06006e;
        public static final int textView_create_cache_gcid_label=0x7f06006d;
        public static final int textView_create_cache_list_item_creator=0x7f060054;
        public static final int textView_create_cache_list_item_dl=0x7f060056;
        public static final int textView_create_cache_list_item_modified=0x7f060057;
        public static final int textView_create_cache_list_item_name=0x7f060055;
        public static final int textView_create_cache_list_item_rating=0x7f060058;
        public static final int textView_create_cache_name_descr=0x7f060071;
        public static final int textView_create_cache_name_label=0x7f060070;
        public static final int textView_create_cache_wplist_descr=0x7f060073;
        public static final int textView_create_cache_wplist_notes=0x7f060052;
        public static final int textView_create_cache_wplist_script=0x7f060051;
        public static final int textView_create_cache_wplist_title=0x7f060050;
        public static final int textView_create_cache_wplist_var=0x7f060053;
        public static final int textView_diag_var_data_name=0x7f06005b;
        public static final int textView_diag_var_data_name_descr=0x7f06005c;
        public static final int textView_diag_var_data_question=0x7f06005e;
        public static final int textView_diag_var_data_question_descr=0x7f06005f;
        public static final int textView_donate_item_price=0x7f060062;
        public static final int textView_donate_item_title=0x7f060061;
        public static final int textView_edit_cache_gcid_descr=0x7f060008;
        public static final int textView_edit_cache_gcid_label=0x7f060007;
        public static final int textView_edit_cache_name_descr=0x7f06000b;
        public static final int textView_edit_cache_name_label=0x7f06000a;
        public static final int textView_import_cache_gcid=0x7f060081;
        public static final int textView_import_cache_name=0x7f060080;
        public static final int textView_import_cache_summary_descr=0x7f06007a;
        public static final int textView_import_cache_token_descr=0x7f060078;
        public static final int textView_import_cache_token_label=0x7f060077;
        public static final int textView_scripts_list_item_name=0x7f060082;
        public static final int textView_scripts_list_item_result=0x7f060084;
        public static final int textView_scripts_list_item_source=0x7f060083;
        public static final int textView_variable_list_item_name=0x7f060085;
        public static final int textView_variable_list_item_question=0x7f060086;
        public static final int textView_variable_view_list_item_name=0x7f060088;
        public static final int textView_variable_view_list_item_question=0x7f060087;
        public static final int textView_wpalias=0x7f060030;
        public static final int textView_wpalias_descr=0x7f060031;
        public static final int textView_wpcoord=0x7f06002c;
        public static final int textView_wpcoord_descr=0x7f06002d;
        public static final int textView_wphint=0x7f060036;
        public static final int textView_wphint_descr=0x7f060037;
        public static final int textView_wpname=0x7f060029;
        public static final int textView_wpname_descr=0x7f06002a;
        public static final int textView_wpnotes=0x7f060033;
        public static final int textView_wpnotes_descr=0x7f060034;
        public static final int textView_wpvars=0x7f060039;
        public static final int textView_wpvars_descr=0x7f06003a;
        public static final int textView_wpview_coordinates=0x7f06003d;
        public static final int textView_wpview_coordinates_label=0x7f06003c;
        public static final int textView_wpview_hint=0x7f060041;
        public static final int textView_wpview_hint_label=0x7f060040;
        public static final int textView_wpview_messages=0x7f060043;
        public static final int textView_wpview_messages_label=0x7f060042;
        public static final int textView_wpview_notes=0x7f06003f;
        public static final int textView_wpview_notes_label=0x7f06003e;
        public static final int textView_wpview_variables_label=0x7f060047;
        public static final int toggleButton_abc=0x7f06008a;
        public static final int variables_list_context_delete=0x7f0600a0;
        public static final int waypoint_item_coords=0x7f06008d;
        public static final int waypoint_item_name=0x7f06008c;
        public static final int waypoint_item_num=0x7f06008b;
        public static final int waypoint_list_context_delete=0x7f0600a4;
        public static final int waypoint_list_context_edit=0x7f0600a2;
        public static final int waypoint_list_context_order=0x7f0600a3;
        public static final int webView_help=0x7f06001c;
    }
    public static final class layout {
        public static final int activity_cache=0x7f030000;
        public static final int activity_cache_ads=0x7f030001;
        public static final int activity_cache_editor=0x7f030002;
        public static final int activity_create_account=0x7f030003;
        public static final int activity_create_cache=0x7f030004;
        public static final int activity_help=0x7f030005;
        public static final int activity_import_cache=0x7f030006;
        public static final int activity_main=0x7f030007;
        public static final int activity_main_ads=0x7f030008;
        public static final int activity_navigate=0x7f030009;
        public static final int activity_navigate_ads=0x7f03000a;
        public static final int activity_rate=0x7f03000b;
        public static final int activity_script_editor=0x7f03000c;
        public static final int activity_variables_editor=0x7f03000d;
        public static final int activity_waypoint_editor=0x7f03000e;
        public static final int activity_waypoint_view=0x7f03000f;
        public static final int activity_waypoint_view_ads=0x7f030010;
        public static final int caches_list_item=0x7f030011;
        public static final int coach_main=0x7f030012;
        public static final int create_cache_wplist_title=0x7f030013;
        public static final int create_cache_wplist_var=0x7f030014;
        public static final int create_caches_list_item=0x7f030015;
        public static final int dialog_item_name=0x7f030016;
        public static final int dialog_variable_data=0x7f030017;
        public static final int donate_item=0x7f030018;
        public static final int fragment_about=0x7f030019;
        public static final int fragment_caches_list=0x7f03001a;
        public static final int fragment_create_cache_apilist=0x7f03001b;
        public static final int fragment_create_cache_askforconnection=0x7f03001c;
        public static final int fragment_create_cache_entergcid=0x7f03001d;
        public static final int fragment_create_cache_manual=0x7f03001e;
        public static final int fragment_create_cache_wplist=0x7f03001f;
        public static final int fragment_donate=0x7f030020;
        public static final int fragment_import_cache_entertoken=0x7f030021;
        public static final int fragment_import_cache_summary=0x7f030022;
        public static final int fragment_navigate_compass=0x7f030023;
        public static final int fragment_navigate_googlemaps=0x7f030024;
        public static final int fragment_navigate_mapsforge=0x7f030025;
        public static final int fragment_scripts_list=0x7f030026;
        public static final int import_cache_header=0x7f030027;
        public static final int scripts_list_item=0x7f030028;
        public static final int variable_list_item=0x7f030029;
        public static final int variable_view_list_item=0x7f03002a;
        public static final int waypoint_list_item=0x7f03002b;
    }
    public static final class menu {
        public static final int about=0x7f0a0000;
        public static final int cache=0x7f0a0001;
        public static final int cache_editor=0x7f0a0002;
        public static final int cache_fragment=0x7f0a0003;
        public static final int cache_list_context=0x7f0a0004;
        public static final int create_account=0x7f0a0005;
        public static final int create_cache=0x7f0a0006;
        public static final int donate=0x7f0a0007;
        public static final int help=0x7f0a0008;
        public static final int import_cache=0x7f0a0009;
        public static final int nagivate=0x7f0a000a;
        public static final int rate=0x7f0a000b;
        public static final int script_editor=0x7f0a000c;
        public static final int script_fragment=0x7f0a000d;
        public static final int scripts_list_context=0x7f0a000e;
        public static final int variables_editor=0x7f0a000f;
        public static final int variables_list_context=0x7f0a0010;
        public static final int waypoint=0x7f0a0011;
        public static final int waypoint_view=0x7f0a0012;
        public static final int waypoints_list_context=0x7f0a0013;
    }
    public static final class string {
        public static final int abc=0x7f070141;
        public static final int about_developer=0x7f070057;
        public static final int about_developer_gc=0x7f070059;
        public static final int about_developer_name=0x7f070058;
        public static final int about_opensource=0x7f07005a;
        public static final int about_opensource_cup=0x7f07005b;
        public static final int about_opensource_jlex=0x7f07005c;
        public static final int action_cache_publish=0x7f070063;
        public static final int action_cache_rate=0x7f0700fd;
        public static final int action_change_target=0x7f070064;
        public static final int action_edit_variable=0x7f070061;
        public static final int action_finish_wizard=0x7f07006e;
        public static final int action_help=0x7f070065;
        public static final int action_import_cache=0x7f070118;
        public static final int action_new_cache=0x7f07005f;
        public static final int action_new_script=0x7f07005e;
        public static final int action_new_variable=0x7f070060;
        public static final int action_new_waypoint=0x7f070062;
        public static final int action_next_wizard=0x7f07006d;
        public static final int action_order=0x7f070066;
        public static final int action_script_navigate=0x7f070070;
        public static final int action_script_run=0x7f07006f;
        public static final int action_settings=0x7f07005d;
        public static final int action_sync=0x7f070119;
        public static final int action_waypoint_navigate=0x7f070071;
        public static final int action_waypoint_snapshot=0x7f070072;
        public static final int api_connection_failed=0x7f0700d5;
        public static final int api_no_logindata=0x7f070108;
        public static final int api_parsing_failed=0x7f0700d6;
        public static final int app_name=0x7f070054;
        public static final int auth_client_needs_enabling_title=0x7f070014;
        public static final int auth_client_needs_installation_title=0x7f070015;
        public static final int auth_client_needs_update_title=0x7f070016;
        public static final int auth_client_play_services_err_notification_msg=0x7f070017;
        public static final int auth_client_requested_by_msg=0x7f070018;
        public static final int auth_client_using_bad_version_title=0x7f070013;
        public static final int cache_list_item_notpublished=0x7f0700e9;
        public static final int cache_list_item_notrated=0x7f0700e8;
        public static final int cache_list_item_notuploaded=0x7f0700e7;
        public static final int cache_upload_failed=0x7f070068;
        public static final int cache_upload_processing=0x7f070067;
        public static final int cache_upload_question_message=0x7f07006b;
        public static final int cache_upload_question_title=0x7f07006a;
        public static final int cache_upload_syntaxerror=0x7f070069;
        public static final int changed=0x7f0700fb;
        public static final int cmp_assign_nonumber=0x7f07001e;
        public static final int cmp_coords_format=0x7f070032;
        public static final int cmp_coords_formatlat=0x7f070030;
        public static final int cmp_coords_formatlng=0x7f070031;
        public static final int cmp_coords_parse=0x7f07001f;
        public static final int cmp_core_7bit=0x7f070036;
        public static final int cmp_core_coordsreturn=0x7f070033;
        public static final int cmp_core_exception=0x7f070037;
        public static final int cmp_core_parsingfailed=0x7f070035;
        public static final int cmp_core_result=0x7f070038;
        public static final int cmp_core_wrongreturn=0x7f070034;
        public static final int cmp_debug=0x7f07001b;
        public static final int cmp_eof=0x7f07001c;
        public static final int cmp_error=0x7f07001a;
        public static final int cmp_format_nonumber=0x7f070020;
        public static final int cmp_format_toobig=0x7f070021;
        public static final int cmp_func_coordinates=0x7f070025;
        public static final int cmp_func_doesntexist=0x7f070022;
        public static final int cmp_func_number=0x7f070024;
        public static final int cmp_func_wrongcall=0x7f070023;
        public static final int cmp_if_nonumber=0x7f070029;
        public static final int cmp_mathvar_nonumber=0x7f070026;
        public static final int cmp_neg_nonumber=0x7f070027;
        public static final int cmp_num_nonumber=0x7f070028;
        public static final int cmp_op_coords=0x7f07002d;
        public static final int cmp_op_infty=0x7f07002b;
        public static final int cmp_op_nan=0x7f07002c;
        public static final int cmp_op_types=0x7f07002a;
        public static final int cmp_syntax=0x7f070019;
        public static final int cmp_syntaxerror=0x7f07001d;
        public static final int cmp_var_novalue=0x7f07002f;
        public static final int cmp_var_unknown=0x7f07002e;
        public static final int coach_bytheway=0x7f070134;
        public static final int coach_notagain=0x7f070136;
        public static final int coach_quick_start=0x7f070130;
        public static final int coach_rtfm=0x7f070135;
        public static final int coach_two_ways=0x7f070131;
        public static final int coach_way_add=0x7f070132;
        public static final int coach_way_import=0x7f070133;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_invalid_account_text=0x7f07000c;
        public static final int common_google_play_services_invalid_account_title=0x7f07000b;
        public static final int common_google_play_services_network_error_text=0x7f07000a;
        public static final int common_google_play_services_network_error_title=0x7f070009;
        public static final int common_google_play_services_unknown_issue=0x7f07000d;
        public static final int common_google_play_services_unsupported_text=0x7f07000f;
        public static final int common_google_play_services_unsupported_title=0x7f07000e;
        public static final int common_google_play_services_update_button=0x7f070010;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_signin_button_text=0x7f070011;
        public static final int common_signin_button_text_long=0x7f070012;
        public static final int compass_altitude=0x7f07010e;
        public static final int compass_bearing=0x7f07010c;
        public static final int compass_distance=0x7f07010b;
        public static final int compass_east=0x7f070113;
        public static final int compass_location=0x7f07010d;
        public static final int compass_north=0x7f070110;
        public static final int compass_south=0x7f070111;
        public static final int compass_target=0x7f07010f;
        public static final int compass_west=0x7f070112;
        public static final int create_account_button=0x7f0700df;
        public static final int create_account_email_descr=0x7f0700de;
        public static final int create_account_email_title=0x7f0700dd;
        public static final int create_account_error_loginformat=0x7f0700e0;
        public static final int create_account_error_password_nomatch=0x7f0700e1;
        public static final int create_account_error_password_tooshort=0x7f0700e2;
        public static final int create_account_failed=0x7f0700e6;
        public static final int create_account_login_descr=0x7f0700d9;
        public static final int create_account_login_title=0x7f0700d8;
        public static final int create_account_password_descr=0x7f0700db;
        public static final int create_account_password_descr_again=0x7f0700dc;
        public static final int create_account_password_title=0x7f0700da;
        public static final int create_account_processing=0x7f0700e4;
        public static final int create_account_success_message=0x7f0700e3;
        public static final int create_account_username_exists=0x7f0700e5;
        public static final int create_cache_ask_descr=0x7f0700ee;
        public static final int create_cache_ask_label=0x7f0700ed;
        public static final int create_cache_connect=0x7f0700ef;
        public static final int create_cache_exists=0x7f0700f7;
        public static final int create_cache_gcid_descr=0x7f0700ec;
        public static final int create_cache_gcid_title=0x7f070078;
        public static final int create_cache_manual_warning=0x7f070137;
        public static final int create_cache_name_descr=0x7f0700f5;
        public static final int create_cache_name_empty=0x7f0700f6;
        public static final int create_cache_name_label=0x7f0700f4;
        public static final int create_cache_offline=0x7f0700f0;
        public static final int create_cache_online_failed=0x7f0700f2;
        public static final int create_cache_online_notfound=0x7f0700f1;
        public static final int create_cache_online_processing=0x7f0700f3;
        public static final int create_cache_wplist_descr=0x7f0700f8;
        public static final int create_cache_wplist_failed=0x7f0700f9;
        public static final int creator=0x7f0700ea;
        public static final int delete=0x7f070080;
        public static final int delete_cache_confirm_message=0x7f070084;
        public static final int delete_cache_confirm_title=0x7f070083;
        public static final int delete_script_confirm_message=0x7f070082;
        public static final int delete_script_confirm_title=0x7f070081;
        public static final int delete_snapshot_confirm_title=0x7f07009b;
        public static final int delete_var_confirm_message=0x7f070086;
        public static final int delete_var_confirm_title=0x7f070085;
        public static final int demo_script_complex=0x7f070129;
        public static final int demo_script_complex_doc1=0x7f07012a;
        public static final int demo_script_complex_doc2=0x7f07012b;
        public static final int demo_script_complex_doc3=0x7f07012c;
        public static final int demo_script_complex_doc4=0x7f07012d;
        public static final int demo_script_complex_doc5=0x7f07012e;
        public static final int demo_script_complex_doc6=0x7f07012f;
        public static final int demo_script_simple=0x7f070127;
        public static final int demo_script_variables=0x7f070128;
        public static final int dialog_cancel=0x7f07007d;
        public static final int dialog_continue=0x7f07007c;
        public static final int dialog_no=0x7f07007b;
        public static final int dialog_ok=0x7f070079;
        public static final int dialog_yes=0x7f07007a;
        public static final int donate=0x7f070144;
        public static final int donate_descr=0x7f070142;
        public static final int donate_done=0x7f07014b;
        public static final int donate_error_get=0x7f070147;
        public static final int donate_error_init=0x7f070148;
        public static final int donate_error_nologin=0x7f07014a;
        public static final int donate_error_post=0x7f070149;
        public static final int donate_processing_init=0x7f070145;
        public static final int donate_processing_post=0x7f070146;
        public static final int donate_select=0x7f070143;
        public static final int downloads=0x7f0700fa;
        public static final int edit=0x7f07008a;
        public static final int edit_cache_exists=0x7f070115;
        public static final int edit_cache_exists_toast=0x7f070116;
        public static final int error=0x7f070087;
        public static final int fcn_base=0x7f07003d;
        public static final int fcn_bearing=0x7f070042;
        public static final int fcn_bearing1=0x7f070043;
        public static final int fcn_bearing2=0x7f070044;
        public static final int fcn_charsum_invalid=0x7f070052;
        public static final int fcn_debug=0x7f070051;
        public static final int fcn_digit_decimal=0x7f07004e;
        public static final int fcn_digit_toolong=0x7f07004f;
        public static final int fcn_digit_zero=0x7f070050;
        public static final int fcn_distance=0x7f070045;
        public static final int fcn_exponent=0x7f07003e;
        public static final int fcn_from=0x7f070046;
        public static final int fcn_index=0x7f07004a;
        public static final int fcn_lat=0x7f070048;
        public static final int fcn_lng=0x7f070049;
        public static final int fcn_minsize=0x7f07004b;
        public static final int fcn_point=0x7f07003f;
        public static final int fcn_point1=0x7f070040;
        public static final int fcn_point2=0x7f070041;
        public static final int fcn_text=0x7f070039;
        public static final int fcn_to=0x7f070047;
        public static final int fcn_value=0x7f07003a;
        public static final int fcn_value1=0x7f07003b;
        public static final int fcn_value2=0x7f07003c;
        public static final int fcn_xsum_decimal=0x7f07004c;
        public static final int fcn_xsum_neg=0x7f07004d;
        public static final int first_create_message=0x7f07014d;
        public static final int first_create_title=0x7f07014c;
        public static final int help_locale=0x7f070053;
        public static final int import_cache_download_failed=0x7f07011d;
        public static final int import_cache_summary_descr=0x7f07011c;
        public static final int import_cache_token_descr=0x7f07011b;
        public static final int import_cache_token_label=0x7f07011a;
        public static final int new_script_name=0x7f070077;
        public static final int no_coords=0x7f0700b0;
        public static final int no_vars=0x7f0700b1;
        public static final int pref_about=0x7f0700b5;
        public static final int pref_account=0x7f0700b9;
        public static final int pref_account_login=0x7f0700bb;
        public static final int pref_account_services=0x7f0700c6;
        public static final int pref_account_test_failed=0x7f0700c5;
        public static final int pref_account_test_processing=0x7f0700c2;
        public static final int pref_account_test_success=0x7f0700c3;
        public static final int pref_account_test_success_premchanged=0x7f0700c4;
        public static final int pref_cat_compass=0x7f0700cb;
        public static final int pref_cat_map=0x7f0700d2;
        public static final int pref_compass_animation=0x7f0700cc;
        public static final int pref_compass_lowfps=0x7f0700ce;
        public static final int pref_compass_magnetic=0x7f0700d0;
        public static final int pref_donate=0x7f0700b7;
        public static final int pref_googlemaps=0x7f0700d3;
        public static final int pref_navigation=0x7f0700c9;
        public static final int pref_summary_about=0x7f0700b6;
        public static final int pref_summary_account=0x7f0700ba;
        public static final int pref_summary_account_name=0x7f0700bd;
        public static final int pref_summary_account_passwd=0x7f0700bf;
        public static final int pref_summary_account_test=0x7f0700c1;
        public static final int pref_summary_compass_animation=0x7f0700cd;
        public static final int pref_summary_compass_lowfps=0x7f0700cf;
        public static final int pref_summary_compass_magnetic=0x7f0700d1;
        public static final int pref_summary_donate=0x7f0700b8;
        public static final int pref_summary_googlemaps=0x7f0700d4;
        public static final int pref_summary_navigation=0x7f0700ca;
        public static final int pref_summary_new_account=0x7f0700c8;
        public static final int pref_title_account_name=0x7f0700bc;
        public static final int pref_title_account_passwd=0x7f0700be;
        public static final int pref_title_account_test=0x7f0700c0;
        public static final int pref_title_new_account=0x7f0700c7;
        public static final int processing=0x7f070089;
        public static final int publish_msg=0x7f07013f;
        public static final int publish_title=0x7f07013e;
        public static final int publish_uneval_msg=0x7f070140;
        public static final int rate_cache_descr=0x7f0700ff;
        public static final int rate_cache_go=0x7f0700fe;
        public static final int rate_cache_negative=0x7f070102;
        public static final int rate_cache_negative_descr=0x7f070103;
        public static final int rate_cache_positive=0x7f070100;
        public static final int rate_cache_positive_descr=0x7f070101;
        public static final int rate_cache_processing=0x7f070104;
        public static final int rate_cache_rating_failed=0x7f070105;
        public static final int rate_cache_rating_success_message=0x7f070107;
        public static final int rate_cache_rating_success_title=0x7f070106;
        public static final int rename=0x7f07007e;
        public static final int runtime_error=0x7f070120;
        public static final int script_exists=0x7f07008c;
        public static final int script_result_message=0x7f070121;
        public static final int stage=0x7f07006c;
        public static final int success=0x7f070088;
        public static final int sync_add=0x7f070139;
        public static final int sync_delete=0x7f07013b;
        public static final int sync_foreign_warning=0x7f07013d;
        public static final int sync_modify=0x7f07013a;
        public static final int sync_processing=0x7f070138;
        public static final int sync_published_warning=0x7f07013c;
        public static final int syntax_error=0x7f07011f;
        public static final int target=0x7f07008b;
        public static final int title_activity_cache=0x7f07008e;
        public static final int title_activity_cache_editor=0x7f070114;
        public static final int title_activity_create_account=0x7f0700d7;
        public static final int title_activity_create_cache=0x7f0700eb;
        public static final int title_activity_help=0x7f07011e;
        public static final int title_activity_import_cache=0x7f070117;
        public static final int title_activity_nagivate=0x7f07008d;
        public static final int title_activity_rate=0x7f0700fc;
        public static final int title_activity_script_editor=0x7f070076;
        public static final int title_activity_settings=0x7f0700b4;
        public static final int title_activity_variables_editor=0x7f0700a6;
        public static final int title_activity_waypoint=0x7f07008f;
        public static final int title_activity_waypoint_editor=0x7f070075;
        public static final int title_activity_waypoint_view=0x7f0700b3;
        public static final int title_fragment_caches=0x7f070073;
        public static final int title_fragment_scripts=0x7f070074;
        public static final int title_section_compass=0x7f07010a;
        public static final int title_section_map=0x7f070109;
        public static final int unknown_coords=0x7f0700af;
        public static final int untitled=0x7f07007f;
        public static final int variable_eval_value=0x7f0700ae;
        public static final int variable_name=0x7f0700a7;
        public static final int variable_name_descr=0x7f0700a8;
        public static final int variable_not_unique=0x7f0700ac;
        public static final int variable_question=0x7f0700a9;
        public static final int variable_question_descr=0x7f0700aa;
        public static final int variable_wrong_value=0x7f0700ad;
        public static final int vars_gathered=0x7f0700b2;
        public static final int version=0x7f070055;
        public static final int warning=0x7f0700ab;
        public static final int waypoint_alias=0x7f070092;
        public static final int waypoint_alias_descr=0x7f070095;
        public static final int waypoint_alias_not_unique=0x7f070094;
        public static final int waypoint_alias_wrong_format=0x7f070093;
        public static final int waypoint_button_editvars=0x7f0700a5;
        public static final int waypoint_change_order=0x7f070122;
        public static final int waypoint_change_order_after=0x7f070123;
        public static final int waypoint_change_order_first=0x7f070124;
        public static final int waypoint_coord=0x7f07009f;
        public static final int waypoint_coord_complex_script=0x7f0700a1;
        public static final int waypoint_coord_descr=0x7f0700a0;
        public static final int waypoint_delete_question_message=0x7f070125;
        public static final int waypoint_delete_question_title=0x7f070126;
        public static final int waypoint_hint=0x7f07009c;
        public static final int waypoint_hint_descr=0x7f07009d;
        public static final int waypoint_hint_show=0x7f07009e;
        public static final int waypoint_launch_scripteditor=0x7f0700a2;
        public static final int waypoint_messages=0x7f070096;
        public static final int waypoint_name=0x7f070090;
        public static final int waypoint_name_descr=0x7f070091;
        public static final int waypoint_notes=0x7f070097;
        public static final int waypoint_notes_descr=0x7f070098;
        public static final int waypoint_usernotes=0x7f070099;
        public static final int waypoint_usernotes_descr=0x7f07009a;
        public static final int waypoint_variables=0x7f0700a3;
        public static final int waypoint_variables_descr=0x7f0700a4;
        public static final int websitelink=0x7f070056;
    }
    public static final class style {
        /**  
        Base application theme, dependent on API level. This theme is replaced
             by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
        
            Theme customizations available in newer API levels can go in
            res/values-vXX/styles.xml, while customizations related to
            backward-compatibility can go here.
        
        
        Base application theme, dependent on API level. This theme is replaced
        by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
        
        Theme customizations available in newer API levels can go in
        res/values-vXX/styles.xml, while customizations related to
        backward-compatibility can go here.
        
         */
        public static final int AppBaseTheme=0x7f090000;
        /**  Application theme. All customizations that are NOT specific to a particular API-level can go here. 
 All customizations that are NOT specific to a particular API-level can go here. 

         */
        public static final int AppTheme=0x7f090001;
    }
    public static final class styleable {
        /** Attributes that can be used with a MapFragment or com.google.android.gms.maps.MapView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing com.selnodor.cachelab:cameraBearing}</code></td><td> Controls the camera's bearing, or orientation, in degrees. </td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat com.selnodor.cachelab:cameraTargetLat}</code></td><td> Controls the latitude of the camera&apos;s target location. </td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng com.selnodor.cachelab:cameraTargetLng}</code></td><td> Controls the longitude of the camera&apos;s target location. </td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt com.selnodor.cachelab:cameraTilt}</code></td><td> Controls the camera&apos;s tilt, or viewing angle, in degrees. </td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom com.selnodor.cachelab:cameraZoom}</code></td><td> Controls the initial zoom level of the camera. </td></tr>
           <tr><td><code>{@link #MapAttrs_mapType com.selnodor.cachelab:mapType}</code></td><td> Controls the type of map tiles that should be displayed. </td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass com.selnodor.cachelab:uiCompass}</code></td><td> Controls whether the compass is enabled. </td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures com.selnodor.cachelab:uiRotateGestures}</code></td><td> Controls whether rotate gestures should be enabled (true) or disabled (false). </td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures com.selnodor.cachelab:uiScrollGestures}</code></td><td> Controls whether scroll gestures should be enabled (true) or disabled (false). </td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures com.selnodor.cachelab:uiTiltGestures}</code></td><td> Controls whether tilt gestures should be enabled (true) or disabled (false). </td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls com.selnodor.cachelab:uiZoomControls}</code></td><td> Controls whether zoom controls and gestures should be enabled (true) or disabled (false). </td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures com.selnodor.cachelab:uiZoomGestures}</code></td><td> Controls whether zoom gestures should be enabled (true) or disabled (false). </td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle com.selnodor.cachelab:useViewLifecycle}</code></td><td> Controls whether this MapFragment should use this Fragment's view lifecycle. </td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop com.selnodor.cachelab:zOrderOnTop}</code></td><td> Controls whether this MapView is drawn on top of its window. </td></tr>
           </table>
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:cameraBearing}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".


          
          @attr description
          Controls the camera's bearing, or orientation, in degrees.

You can change the camera's bearing by performing a one-finger swipe gesture across the map. This attribute controls the starting value.          
         */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:cameraTargetLat}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".
         */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:cameraTargetLng}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".
         */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:cameraTilt}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".      
          @attr description
          Controls the camera's tilt, or viewing angle, in degrees.

You can tilt the camera's view by performing a two-finger vertical movement gesture on the map. This attribute controls the starting value.          
         */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:cameraZoom}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".      
          @attr description
          Controls the initial zoom level of the camera. A zoom level of 1 corresponds to the Earth&apos;s equator being approximately 256 density-independent pixels across; an increase of 1 in the zoom level doubles the scale.          
         */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:mapType}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>none</code></td><td>0</td><td></td></tr>
<tr><td><code>normal</code></td><td>1</td><td></td></tr>
<tr><td><code>satellite</code></td><td>2</td><td></td></tr>
<tr><td><code>terrain</code></td><td>3</td><td></td></tr>
<tr><td><code>hybrid</code></td><td>4</td><td></td></tr>
</table>      
          @attr description
          Controls the type of map tiles that should be displayed.          
         */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:uiCompass}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".      
          @attr description
          Controls whether the compass is enabled.          
         */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:uiRotateGestures}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".      
          @attr description
          Controls whether rotate gestures should be enabled (true) or disabled (false).          
         */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:uiScrollGestures}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".      
          @attr description
          Controls whether scroll gestures should be enabled (true) or disabled (false).          
         */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:uiTiltGestures}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".      
          @attr description
          Controls whether tilt gestures should be enabled (true) or disabled (false).          
         */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:uiZoomControls}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".      
          @attr description
          Controls whether zoom controls and gestures should be enabled (true) or disabled(false).          
         */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:uiZoomGestures}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".      
          @attr description
          Controls whether zoom gestures should be enabled (true) or disabled (false).          
         */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:useViewLifecycle}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".      
          @attr description
          Controls whether this MapFragment should use this Fragment's view lifecycle. The default behavior (false) is to use this Fragment's own lifecycle. Events in the view's lifecycle are significantly shorter; thus, using the view's lifecycle can help prevent memory leaks, such as defering adding children to this MapFragment until onCreateView(), and removing the children in onDestroyView().          
         */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>This symbol is the offset where the <a href="{@docRoot}guide/topics/resources/menu-resource.html#more-about-attributes">{@code com.selnodor.cachelab:zOrderOnTop}</a>
          attribute's value can be found in the {@link #MapAttrs} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".      
          @attr description
          Controls whether this MapView is drawn on top of its window. The default behavior (false) is to draw below the window.          
         */
        public static final int MapAttrs_zOrderOnTop = 13;
    };
    public static final class xml {
        public static final int preference_account=0x7f040000;
        public static final int preference_header=0x7f040001;
        public static final int preference_navigation=0x7f040002;
    }
}
