/*
 * Holds a table of named int identifiers, one public static final field per name, grouped by name
 * prefix and numbered in ascending order as the fields are declared. Most fields carry their value
 * in the declaration and are compile-time constants. The rest are blank finals, given their values
 * in the static initializer at the end of the class. The split matters to callers: a constant is
 * copied into every class that reads it when that class is compiled, while a blank final is read
 * from this class at run time, and reading it first runs the static initializer.
 */
package app.resources;

/** @noinspection SpellCheckingInspection*/
public final class Dimens {
    /**
     * The abc_ group runs without gaps from 2131100308 up to 2131100385, one step per field,
     * counting the blank finals whose values sit in the static initializer. A new value slipped
     * into this range would collide with a neighbour.
     */
    public static final int abc_action_bar_content_inset_material = 2131100308;
    public static final int abc_action_bar_content_inset_with_nav = 2131100309;
    public static final int abc_action_bar_default_height_material = 2131100310;
    public static final int abc_action_bar_default_padding_end_material = 2131100311;
    public static final int abc_action_bar_default_padding_start_material = 2131100312;
    public static final int abc_action_bar_elevation_material = 2131100313;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131100314;
    public static final int abc_action_bar_overflow_padding_end_material = 2131100315;
    public static final int abc_action_bar_overflow_padding_start_material = 2131100316;
    /**
     * Blank final: with no initializer here, the compiler demands exactly one assignment in the
     * static initializer, where it gets 2131100317, filling the gap between the 2131100316 above
     * and the 2131100319 below. Because it is not a constant expression, it cannot serve as a
     * switch case label.
     */
    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131100319;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131100320;
    public static final int abc_action_button_min_height_material = 2131100321;
    public static final int abc_action_button_min_width_material = 2131100322;
    public static final int abc_action_button_min_width_overflow_material = 2131100323;
    public static final int abc_alert_dialog_button_bar_height = 2131100324;
    public static final int abc_alert_dialog_button_dimen = 2131100325;
    public static final int abc_button_inset_horizontal_material = 2131100326;
    public static final int abc_button_inset_vertical_material = 2131100327;
    public static final int abc_button_padding_horizontal_material = 2131100328;
    public static final int abc_button_padding_vertical_material = 2131100329;
    /**
     * Also blank, these two take 2131100330 and 2131100331 from the static initializer, filling
     * the gap between 2131100329 and 2131100332.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    public static final int abc_config_prefDialogWidth;
    public static final int abc_control_corner_material = 2131100332;
    public static final int abc_control_inset_material = 2131100333;
    public static final int abc_control_padding_material = 2131100334;
    public static final int abc_dialog_corner_radius_material = 2131100335;
    public static final int abc_dialog_fixed_height_major = 2131100336;
    public static final int abc_dialog_fixed_height_minor = 2131100337;
    public static final int abc_dialog_fixed_width_major = 2131100338;
    public static final int abc_dialog_fixed_width_minor = 2131100339;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131100340;
    public static final int abc_dialog_list_padding_top_no_title = 2131100341;
    public static final int abc_dialog_min_width_major = 2131100342;
    public static final int abc_dialog_min_width_minor = 2131100343;
    public static final int abc_dialog_padding_material = 2131100344;
    public static final int abc_dialog_padding_top_material = 2131100345;
    public static final int abc_dialog_title_divider_material = 2131100346;
    public static final int abc_disabled_alpha_material_dark = 2131100347;
    public static final int abc_disabled_alpha_material_light = 2131100348;
    /**
     * Same pattern: the static initializer supplies 2131100349 and 2131100350, while the field
     * below, declared with its value, continues at 2131100351.
     */
    public static final int abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right = 2131100351;
    public static final int abc_edit_text_inset_bottom_material = 2131100352;
    public static final int abc_edit_text_inset_horizontal_material = 2131100353;
    public static final int abc_edit_text_inset_top_material = 2131100354;
    public static final int abc_floating_window_z = 2131100355;
    public static final int abc_list_item_height_large_material = 2131100356;
    public static final int abc_list_item_height_material = 2131100357;
    public static final int abc_list_item_height_small_material = 2131100358;
    public static final int abc_list_item_padding_horizontal_material = 2131100359;
    public static final int abc_panel_menu_list_width = 2131100360;
    public static final int abc_progress_bar_height_material = 2131100361;
    /**
     * These two receive 2131100362 and 2131100363 in the static initializer, between the
     * 2131100361 and 2131100364 declared around them.
     */
    public static final int abc_search_view_preferred_height;
    public static final int abc_search_view_preferred_width;
    public static final int abc_seekbar_track_background_height_material = 2131100364;
    public static final int abc_seekbar_track_progress_height_material = 2131100365;
    public static final int abc_select_dialog_padding_start_material = 2131100366;
    public static final int abc_switch_padding = 2131100367;
    public static final int abc_text_size_body_1_material = 2131100368;
    public static final int abc_text_size_body_2_material = 2131100369;
    public static final int abc_text_size_button_material = 2131100370;
    public static final int abc_text_size_caption_material = 2131100371;
    public static final int abc_text_size_display_1_material = 2131100372;
    public static final int abc_text_size_display_2_material = 2131100373;
    public static final int abc_text_size_display_3_material = 2131100374;
    public static final int abc_text_size_display_4_material = 2131100375;
    public static final int abc_text_size_headline_material = 2131100376;
    public static final int abc_text_size_large_material = 2131100377;
    public static final int abc_text_size_medium_material = 2131100378;
    public static final int abc_text_size_menu_header_material = 2131100379;
    public static final int abc_text_size_menu_material = 2131100380;
    public static final int abc_text_size_small_material = 2131100381;
    public static final int abc_text_size_subhead_material = 2131100382;
    public static final int abc_text_size_subtitle_material_toolbar = 2131100383;
    public static final int abc_text_size_title_material = 2131100384;
    public static final int abc_text_size_title_material_toolbar = 2131100385;
    /**
     * The compat_ group starts a fresh run at 2131100393, and no field in this class holds
     * 2131100386 through 2131100392. Because values stay ascending, a misplaced or duplicated
     * number is easy to spot by scanning.
     */
    public static final int compat_button_inset_horizontal_material = 2131100393;
    public static final int compat_button_inset_vertical_material = 2131100394;
    public static final int compat_button_padding_horizontal_material = 2131100395;
    public static final int compat_button_padding_vertical_material = 2131100396;
    public static final int compat_control_corner_material = 2131100397;
    public static final int compat_notification_large_icon_max_height = 2131100398;
    public static final int compat_notification_large_icon_max_width = 2131100399;
    /**
     * Smaller runs follow with gaps between them: 2131100444 to 2131100445, then 2131100450 to
     * 2131100456 for the highlight_ and hint_ fields together.
     */
    public static final int disabled_alpha_material_dark = 2131100444;
    public static final int disabled_alpha_material_light = 2131100445;
    public static final int highlight_alpha_material_colored = 2131100450;
    public static final int highlight_alpha_material_dark = 2131100451;
    public static final int highlight_alpha_material_light = 2131100452;
    public static final int hint_alpha_material_dark = 2131100453;
    public static final int hint_alpha_material_light = 2131100454;
    public static final int hint_pressed_alpha_material_dark = 2131100455;
    public static final int hint_pressed_alpha_material_light = 2131100456;
    /**
     * The notification_ fields occupy 2131100510 through 2131100524 with no gaps, all as
     * compile-time constants. A change to any of them reaches a calling class only when that class
     * is recompiled.
     */
    public static final int notification_action_icon_size = 2131100510;
    public static final int notification_action_text_size = 2131100511;
    public static final int notification_big_circle_margin = 2131100512;
    public static final int notification_content_margin_start = 2131100513;
    public static final int notification_large_icon_height = 2131100514;
    public static final int notification_large_icon_width = 2131100515;
    public static final int notification_main_column_padding_top = 2131100516;
    public static final int notification_media_narrow_margin = 2131100517;
    public static final int notification_right_icon_size = 2131100518;
    public static final int notification_right_side_padding_top = 2131100519;
    public static final int notification_small_icon_background_padding = 2131100520;
    public static final int notification_small_icon_size_as_large = 2131100521;
    public static final int notification_subtext_size = 2131100522;
    public static final int notification_top_pad = 2131100523;
    public static final int notification_top_pad_large_text = 2131100524;
    /**
     * The tooltip_ run spans 2131100532 to 2131100539, and four of its eight fields are blank
     * finals set in the static initializer.
     */
    public static final int tooltip_corner_radius = 2131100532;
    public static final int tooltip_horizontal_padding = 2131100533;
    public static final int tooltip_margin = 2131100534;
    public static final int tooltip_precise_anchor_extra_offset;
    public static final int tooltip_precise_anchor_threshold;
    public static final int tooltip_vertical_padding = 2131100537;
    public static final int tooltip_y_offset_non_touch;
    public static final int tooltip_y_offset_touch;

    static {
        // Assignments run in declaration order, and each blank final is written exactly once; a
        // second assignment, or a missing one, is a compile error. The first read of one of these
        // fields from another class runs this block once, before the value is returned. Reading
        // one of the constant fields does not initialize the class at all.
        abc_action_bar_stacked_max_height = 2131100317;
        abc_action_bar_stacked_tab_max_width = 2131100318;
        abc_cascading_menus_min_smallest_width = 2131100330;
        abc_config_prefDialogWidth = 2131100331;
        abc_dropdownitem_icon_width = 2131100349;
        abc_dropdownitem_text_padding_left = 2131100350;
        abc_search_view_preferred_height = 2131100362;
        abc_search_view_preferred_width = 2131100363;
        // The last four complete the tooltip_ run, taking 2131100535, 2131100536, 2131100538 and
        // 2131100539 around the declared 2131100534 and 2131100537.
        tooltip_precise_anchor_extra_offset = 2131100535;
        tooltip_precise_anchor_threshold = 2131100536;
        tooltip_y_offset_non_touch = 2131100538;
        tooltip_y_offset_touch = 2131100539;
    }
}
