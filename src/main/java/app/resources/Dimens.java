/*
 * Holds integer identifiers as public static final fields that callers read by name, and it has no
 * methods or mutable state. Most fields get their value in their own declaration. The rest are
 * declared without a value and are assigned once in the static initializer at the bottom of the
 * class. Every value starts with 0x7f06. The values rise as the names go down the alphabetical
 * list, so the static initializer's values fit into gaps between the inline ones. The split
 * matters to callers: inline values are compiled into the classes that use them, while the
 * block-assigned ones are read when the class is initialized.
 */
package app.resources;

/**
 * Marked final so it cannot be subclassed. Callers only read its static fields; no code here
 * creates or changes an instance.
 */
public final class Dimens {
    /**
     * A static final int set from a constant expression is a constant variable. The compiler
     * copies 0x7f060294 directly into any class that reads it, so changing the value here has no
     * effect on a caller until that caller is recompiled too.
     */
    public static final int abc_action_bar_content_inset_material =          0x7f060294;
    public static final int abc_action_bar_content_inset_with_nav =          0x7f060295;
    public static final int abc_action_bar_default_height_material =         0x7f060296;
    public static final int abc_action_bar_default_padding_end_material =    0x7f060297;
    public static final int abc_action_bar_default_padding_start_material =  0x7f060298;
    public static final int abc_action_bar_elevation_material =              0x7f060299;
    public static final int abc_action_bar_icon_vertical_padding_material =  0x7f06029a;
    public static final int abc_action_bar_overflow_padding_end_material =   0x7f06029b;
    public static final int abc_action_bar_overflow_padding_start_material =  0x7f06029c;
    /**
     * This is a blank final with no initializer, so it is not a constant variable. Callers read it
     * at run time, which first triggers this class's static initialization. It cannot be used as a
     * switch case label or an annotation value. The static block gives it 0x7f06029d, which fits
     * between 0x7f06029c above and 0x7f06029f below.
     */
    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    public static final int abc_action_bar_subtitle_bottom_margin_material =  0x7f06029f;
    public static final int abc_action_bar_subtitle_top_margin_material =    0x7f0602a0;
    public static final int abc_action_button_min_height_material =          0x7f0602a1;
    public static final int abc_action_button_min_width_material =           0x7f0602a2;
    public static final int abc_action_button_min_width_overflow_material =  0x7f0602a3;
    public static final int abc_alert_dialog_button_bar_height =             0x7f0602a4;
    public static final int abc_alert_dialog_button_dimen =                  0x7f0602a5;
    public static final int abc_button_inset_horizontal_material =           0x7f0602a6;
    public static final int abc_button_inset_vertical_material =             0x7f0602a7;
    public static final int abc_button_padding_horizontal_material =         0x7f0602a8;
    public static final int abc_button_padding_vertical_material =           0x7f0602a9;
    /**
     * Another blank final pair, assigned 0x7f0602aa and 0x7f0602ab in the static block. The
     * compiler rejects the class if either assignment is removed or duplicated.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    public static final int abc_config_prefDialogWidth;
    public static final int abc_control_corner_material =                    0x7f0602ac;
    public static final int abc_control_inset_material =                     0x7f0602ad;
    public static final int abc_control_padding_material =                   0x7f0602ae;
    public static final int abc_dialog_corner_radius_material =              0x7f0602af;
    public static final int abc_dialog_fixed_height_major =                  0x7f0602b0;
    public static final int abc_dialog_fixed_height_minor =                  0x7f0602b1;
    public static final int abc_dialog_fixed_width_major =                   0x7f0602b2;
    public static final int abc_dialog_fixed_width_minor =                   0x7f0602b3;
    public static final int abc_dialog_list_padding_bottom_no_buttons =      0x7f0602b4;
    public static final int abc_dialog_list_padding_top_no_title =           0x7f0602b5;
    public static final int abc_dialog_min_width_major =                     0x7f0602b6;
    public static final int abc_dialog_min_width_minor =                     0x7f0602b7;
    public static final int abc_dialog_padding_material =                    0x7f0602b8;
    public static final int abc_dialog_padding_top_material =                0x7f0602b9;
    public static final int abc_dialog_title_divider_material =              0x7f0602ba;
    public static final int abc_disabled_alpha_material_dark =               0x7f0602bb;
    public static final int abc_disabled_alpha_material_light =              0x7f0602bc;
    /**
     * The static block assigns 0x7f0602bd and 0x7f0602be here, which fills the run between
     * 0x7f0602bc and 0x7f0602bf.
     */
    public static final int abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right =            0x7f0602bf;
    public static final int abc_edit_text_inset_bottom_material =            0x7f0602c0;
    public static final int abc_edit_text_inset_horizontal_material =        0x7f0602c1;
    public static final int abc_edit_text_inset_top_material =               0x7f0602c2;
    public static final int abc_floating_window_z =                          0x7f0602c3;
    public static final int abc_list_item_height_large_material =            0x7f0602c4;
    public static final int abc_list_item_height_material =                  0x7f0602c5;
    public static final int abc_list_item_height_small_material =            0x7f0602c6;
    public static final int abc_list_item_padding_horizontal_material =      0x7f0602c7;
    public static final int abc_panel_menu_list_width =                      0x7f0602c8;
    public static final int abc_progress_bar_height_material =               0x7f0602c9;
    /**
     * These get 0x7f0602ca and 0x7f0602cb from the static block, so the values from 0x7f0602c9
     * through 0x7f0602cc stay consecutive.
     */
    public static final int abc_search_view_preferred_height;
    public static final int abc_search_view_preferred_width;
    public static final int abc_seekbar_track_background_height_material =    0x7f0602cc;
    public static final int abc_seekbar_track_progress_height_material =     0x7f0602cd;
    public static final int abc_select_dialog_padding_start_material =       0x7f0602ce;
    public static final int abc_switch_padding =                             0x7f0602cf;
    /**
     * The text-size entries take consecutive values from 0x7f0602d0 to 0x7f0602e1 in name order;
     * body_1 is 0x7f0602d0 and title_material_toolbar is 0x7f0602e1.
     */
    public static final int abc_text_size_body_1_material =                 0x7f0602d0;
    public static final int abc_text_size_body_2_material =                 0x7f0602d1;
    public static final int abc_text_size_button_material =                 0x7f0602d2;
    public static final int abc_text_size_caption_material =                 0x7f0602d3;
    public static final int abc_text_size_display_1_material =               0x7f0602d4;
    public static final int abc_text_size_display_2_material =               0x7f0602d5;
    public static final int abc_text_size_display_3_material =               0x7f0602d6;
    public static final int abc_text_size_display_4_material =              0x7f0602d7;
    public static final int abc_text_size_headline_material =                0x7f0602d8;
    public static final int abc_text_size_large_material =                   0x7f0602d9;
    public static final int abc_text_size_medium_material =                  0x7f0602da;
    public static final int abc_text_size_menu_header_material =             0x7f0602db;
    public static final int abc_text_size_menu_material =                    0x7f0602dc;
    public static final int abc_text_size_small_material =                   0x7f0602dd;
    public static final int abc_text_size_subhead_material =                 0x7f0602de;
    public static final int abc_text_size_subtitle_material_toolbar =        0x7f0602df;
    public static final int abc_text_size_title_material =                   0x7f0602e0;
    public static final int abc_text_size_title_material_toolbar =           0x7f0602e1;
    /**
     * The values jump here from 0x7f0602e1 to 0x7f0602fb, a step of 0x1a (26). Neighbouring fields
     * therefore need not differ by one, and an identifier cannot be worked out by adding an offset
     * to another field's value.
     */
    public static final int compat_button_inset_horizontal_material =        0x7f0602fb;
    public static final int compat_button_inset_vertical_material =          0x7f0602fc;
    public static final int compat_button_padding_horizontal_material =      0x7f0602fd;
    public static final int compat_button_padding_vertical_material =        0x7f0602fe;
    public static final int compat_control_corner_material =                 0x7f0602ff;
    public static final int compat_notification_large_icon_max_height =      0x7f060300;
    public static final int compat_notification_large_icon_max_width =       0x7f060301;
    /**
     * Another jump, from 0x7f060301 to 0x7f060331. Names that differ only by a dark or light
     * suffix still get separate consecutive values.
     */
    public static final int disabled_alpha_material_dark =                   0x7f060331;
    public static final int disabled_alpha_material_light =                  0x7f060332;
    public static final int highlight_alpha_material_colored =               0x7f06033d;
    public static final int highlight_alpha_material_dark =                  0x7f06033e;
    public static final int highlight_alpha_material_light =                 0x7f06033f;
    public static final int hint_alpha_material_dark =                       0x7f060340;
    public static final int hint_alpha_material_light =                      0x7f060341;
    public static final int hint_pressed_alpha_material_dark =               0x7f060342;
    public static final int hint_pressed_alpha_material_light =              0x7f060343;
    /**
     * The notification entries run without gaps from 0x7f0603ee to 0x7f0603fc, following the
     * alphabetical order of their names.
     */
    public static final int notification_action_icon_size =                  0x7f0603ee;
    public static final int notification_action_text_size =                  0x7f0603ef;
    public static final int notification_big_circle_margin =                 0x7f0603f0;
    public static final int notification_content_margin_start =              0x7f0603f1;
    public static final int notification_large_icon_height =                 0x7f0603f2;
    public static final int notification_large_icon_width =                  0x7f0603f3;
    public static final int notification_main_column_padding_top =           0x7f0603f4;
    public static final int notification_media_narrow_margin =               0x7f0603f5;
    public static final int notification_right_icon_size =                   0x7f0603f6;
    public static final int notification_right_side_padding_top =            0x7f0603f7;
    public static final int notification_small_icon_background_padding =     0x7f0603f8;
    public static final int notification_small_icon_size_as_large =          0x7f0603f9;
    public static final int notification_subtext_size =                      0x7f0603fa;
    public static final int notification_top_pad =                           0x7f0603fb;
    public static final int notification_top_pad_large_text =                0x7f0603fc;
    /**
     * The tooltip entries mix inline constants with blank finals. Taken together they cover
     * 0x7f060415 through 0x7f06041c with no value repeated.
     */
    public static final int tooltip_corner_radius =                          0x7f060415;
    public static final int tooltip_horizontal_padding =                     0x7f060416;
    public static final int tooltip_margin =                                 0x7f060417;
    /**
     * Blank finals assigned 0x7f060418 and 0x7f060419 in the static block, just below the inline
     * 0x7f06041a.
     */
    public static final int tooltip_precise_anchor_extra_offset;
    public static final int tooltip_precise_anchor_threshold;
    public static final int tooltip_vertical_padding =                       0x7f06041a;
    /**
     * Blank finals that receive the two highest values in the class, 0x7f06041b and 0x7f06041c,
     * from the static block.
     */
    public static final int tooltip_y_offset_non_touch;
    public static final int tooltip_y_offset_touch;

    static {
        // Runs once, when the class is first initialized. It must assign every blank final exactly
        // once: a missing assignment or a second one is a compile error. A caller that reads one
        // of these fields starts initialization and sees the value set here. The inline constants
        // are compiled into their callers and do not need this block to run. The order of the
        // lines inside the block does not matter, because no assignment reads another field.
        abc_action_bar_stacked_max_height =                                  0x7f06029d;
        abc_action_bar_stacked_tab_max_width =                               0x7f06029e;
        abc_cascading_menus_min_smallest_width =                             0x7f0602aa;
        abc_config_prefDialogWidth =                                         0x7f0602ab;
        abc_dropdownitem_icon_width =                                        0x7f0602bd;
        abc_dropdownitem_text_padding_left =                                 0x7f0602be;
        abc_search_view_preferred_height =                                   0x7f0602ca;
        abc_search_view_preferred_width =                                    0x7f0602cb;
        // Completes the tooltip range around the inline 0x7f06041a, so that 0x7f060418 and
        // 0x7f060419 come before it and 0x7f06041b and 0x7f06041c come after it.
        tooltip_precise_anchor_extra_offset =                                0x7f060418;
        tooltip_precise_anchor_threshold =                                   0x7f060419;
        tooltip_y_offset_non_touch =                                         0x7f06041b;
        tooltip_y_offset_touch =                                             0x7f06041c;
    }
}
