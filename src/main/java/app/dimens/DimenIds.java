/*
 * Integer constants keyed by name, for lookup by other code. Most are compile-time constants set
 * inline. Three are blank finals filled by the static initializer, so they stay ordinary runtime
 * fields.
 */
package app.dimens;

/**
 * Final class holding only static fields, so it cannot be subclassed and carries no per-instance
 * state.
 */
public final class DimenIds {
    /**
     * Inline constants like this are copied into each using class at compile time, so changing a
     * value means recompiling every user.
     */
    public static final int compat_button_inset_horizontal_material = 2131100393;
    public static final int compat_button_inset_vertical_material = 2131100394;
    public static final int compat_button_padding_horizontal_material = 2131100395;
    public static final int compat_button_padding_vertical_material = 2131100396;
    public static final int compat_control_corner_material = 2131100397;
    public static final int compat_notification_large_icon_max_height = 2131100398;
    public static final int compat_notification_large_icon_max_width = 2131100399;
    /**
     * Blank final: Java demands exactly one assignment, made in the static block, and reading it
     * first initializes this class.
     */
    public static final int fastscroll_default_thickness;
    public static final int fastscroll_margin;
    public static final int fastscroll_minimum_range;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100457;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131100458;
    public static final int item_touch_helper_swipe_escape_velocity = 2131100459;
    /**
     * This group runs consecutively from 2131100510 to 2131100524, one value per name in declared
     * order.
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

    // Assigned here rather than inline, so these are not compile-time constants
    static {
        // Because these are read at runtime, changing them needs only this class recompiled.
        fastscroll_default_thickness = 2131100447;
        fastscroll_margin = 2131100448;
        fastscroll_minimum_range = 2131100449;
    }
}
