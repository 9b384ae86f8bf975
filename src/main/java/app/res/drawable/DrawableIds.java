/*
 * Maps drawable resource names to fixed int IDs, with one public static final int field per
 * drawable. Most fields are compile-time constants set where they are declared. Eight are blank
 * finals that the static block at the end assigns. Taken in declaration order, with the eight
 * block-assigned values in their field slots, the IDs strictly ascend, so no two fields share a
 * value. The run is not contiguous: after abc_vector_test at 2131230812, the next value is
 * avd_hide_password at 2131230827. Because the inline fields are constants, Java copies their
 * values into any class that reads them when that class is compiled. Changing one of those values
 * therefore only reaches callers that are recompiled. The eight block-assigned fields are not
 * constants, so readers load them from this class at run time.
 */
package app.res.drawable;

/**
 * A class containing the Drawable resource IDs of this app.
 */
public final class DrawableIds
{
    /** {@value}. */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    /** {@value}. */
    public static final int abc_action_bar_item_background_material = 2131230728;
    /** {@value}. */
    public static final int abc_btn_borderless_material = 2131230729;
    /** {@value}. */
    public static final int abc_btn_check_material = 2131230730;
    /** {@value}. */
    public static final int abc_btn_check_material_anim = 2131230731;
    /** {@value}. */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    /** {@value}. */
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    /** {@value}. */
    public static final int abc_btn_colored_material = 2131230734;
    /** {@value}. */
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    /** {@value}. */
    public static final int abc_btn_radio_material = 2131230736;
    /** {@value}. */
    public static final int abc_btn_radio_material_anim = 2131230737;
    /** {@value}. */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    /** {@value}. */
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    /** {@value}. */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    /** {@value}. */
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    /** {@value}. */
    public static final int abc_cab_background_internal_bg = 2131230742;
    /** {@value}. */
    public static final int abc_cab_background_top_material = 2131230743;
    /** {@value}. */
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    /** {@value}. */
    public static final int abc_control_background_material = 2131230745;
    /** {@value}. */
    public static final int abc_dialog_material_background = 2131230746;
    /** {@value}. */
    public static final int abc_edit_text_material = 2131230747;
    /** {@value}. */
    public static final int abc_ic_ab_back_material = 2131230748;
    /** {@value}. */
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    /** {@value}. */
    public static final int abc_ic_clear_material = 2131230750;
    /** {@value}. */
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    /** {@value}. */
    public static final int abc_ic_go_search_api_material = 2131230752;
    /** {@value}. */
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    /** {@value}. */
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    /** {@value}. */
    public static final int abc_ic_menu_overflow_material = 2131230755;
    /** {@value}. */
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    /** {@value}. */
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    /** {@value}. */
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    /** {@value}. */
    public static final int abc_ic_search_api_material = 2131230759;
    /** {@value}. */
    public static final int abc_ic_star_black_16dp = 2131230760;
    /** {@value}. */
    public static final int abc_ic_star_black_36dp = 2131230761;
    /** {@value}. */
    public static final int abc_ic_star_black_48dp = 2131230762;
    /** {@value}. */
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    /** {@value}. */
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    /** {@value}. */
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    /** {@value}. */
    public static final int abc_ic_voice_search_api_material = 2131230766;
    /** {@value}. */
    public static final int abc_item_background_holo_dark = 2131230767;
    /** {@value}. */
    public static final int abc_item_background_holo_light = 2131230768;
    /** {@value}. */
    public static final int abc_list_divider_material = 2131230769;
    /** {@value}. */
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    /** {@value}. */
    public static final int abc_list_focused_holo = 2131230771;
    /** {@value}. */
    public static final int abc_list_longpressed_holo = 2131230772;
    /** {@value}. */
    public static final int abc_list_pressed_holo_dark = 2131230773;
    /** {@value}. */
    public static final int abc_list_pressed_holo_light = 2131230774;
    /** {@value}. */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    /** {@value}. */
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    /** {@value}. */
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    /** {@value}. */
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    /** {@value}. */
    public static final int abc_list_selector_holo_dark = 2131230779;
    /** {@value}. */
    public static final int abc_list_selector_holo_light = 2131230780;
    /** {@value}. */
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    /** {@value}. */
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    /** {@value}. */
    public static final int abc_ratingbar_indicator_material = 2131230783;
    /** {@value}. */
    public static final int abc_ratingbar_material = 2131230784;
    /** {@value}. */
    public static final int abc_ratingbar_small_material = 2131230785;
    /** {@value}. */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    /** {@value}. */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    /** {@value}. */
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    /** {@value}. */
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    /** {@value}. */
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    /** {@value}. */
    public static final int abc_seekbar_thumb_material = 2131230791;
    /** {@value}. */
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    /** {@value}. */
    public static final int abc_seekbar_track_material = 2131230793;
    /** {@value}. */
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    /** {@value}. */
    public static final int abc_spinner_textfield_background_material = 2131230795;
    /** {@value}. */
    public static final int abc_switch_thumb_material = 2131230796;
    /** {@value}. */
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    /** {@value}. */
    public static final int abc_tab_indicator_material = 2131230798;
    /** {@value}. */
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    /** {@value}. */
    public static final int abc_text_cursor_material = 2131230800;
    /** {@value}. */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    /** {@value}. */
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    /** {@value}. */
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    /** {@value}. */
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    /** {@value}. */
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    /** {@value}. */
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    /** {@value}. */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    /** {@value}. */
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    /** {@value}. */
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    /** {@value}. */
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    /** {@value}. */
    public static final int abc_textfield_search_material = 2131230811;
    /** {@value}. */
    public static final int abc_vector_test = 2131230812;
    /** {@value}. */
    public static final int avd_hide_password = 2131230827;
    /** {@value}. */
    public static final int avd_show_password = 2131230828;
    /** {@value}. */
    public static final int btn_checkbox_checked_mtrl = 2131230855;
    /** {@value}. */
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230856;
    /** {@value}. */
    public static final int btn_checkbox_unchecked_mtrl = 2131230857;
    /** {@value}. */
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230858;
    /** {@value}. */
    public static final int btn_radio_off_mtrl = 2131230859;
    /** {@value}. */
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230860;
    /** {@value}. */
    public static final int btn_radio_on_mtrl = 2131230861;
    /** {@value}. */
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230862;
    /** Assigned in the static initializer. */
    public static final int design_bottom_navigation_item_background;
    /** {@value}. */
    public static final int design_fab_background = 2131230923;
    /** {@value}. */
    public static final int design_ic_visibility = 2131230924;
    /** {@value}. */
    public static final int design_ic_visibility_off = 2131230925;
    /** Assigned in the static initializer. */
    public static final int design_password_eye;
    /** {@value}. */
    public static final int design_snackbar_background = 2131230927;
    /** {@value}. */
    public static final int ic_clock_black_24dp = 2131231030;
    /** {@value}. */
    public static final int ic_keyboard_black_24dp = 2131231069;
    /** {@value}. */
    public static final int ic_mtrl_checked_circle = 2131231088;
    /** {@value}. */
    public static final int ic_mtrl_chip_checked_black = 2131231089;
    /** {@value}. */
    public static final int ic_mtrl_chip_checked_circle = 2131231090;
    /** {@value}. */
    public static final int ic_mtrl_chip_close_circle = 2131231091;
    /** {@value}. */
    public static final int material_cursor_drawable = 2131231174;
    /** Assigned in the static initializer. */
    public static final int material_ic_calendar_black_24dp;
    /** {@value}. */
    public static final int material_ic_clear_black_24dp = 2131231176;
    /** Assigned in the static initializer. */
    public static final int material_ic_edit_black_24dp;
    /** {@value}. */
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231178;
    /** {@value}. */
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231179;
    /** {@value}. */
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231180;
    /** {@value}. */
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231181;
    /** {@value}. */
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231182;
    /** {@value}. */
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231183;
    /** {@value}. */
    public static final int mtrl_dialog_background = 2131231193;
    /** Assigned in the static initializer. */
    public static final int mtrl_dropdown_arrow;
    /** Assigned in the static initializer. */
    public static final int mtrl_ic_arrow_drop_down;
    /** {@value}. */
    public static final int mtrl_ic_arrow_drop_up = 2131231196;
    /** Assigned in the static initializer. */
    public static final int mtrl_ic_cancel;
    /** {@value}. */
    public static final int mtrl_ic_error = 2131231198;
    /** {@value}. */
    public static final int mtrl_popupmenu_background = 2131231199;
    /** {@value}. */
    public static final int mtrl_popupmenu_background_dark = 2131231200;
    /** {@value}. */
    public static final int mtrl_tabs_default_indicator = 2131231201;
    /** Assigned in the static initializer. */
    public static final int navigation_empty_icon;
    /** {@value}. */
    public static final int notification_action_background = 2131231211;
    /** {@value}. */
    public static final int notification_bg = 2131231212;
    /** {@value}. */
    public static final int notification_bg_low = 2131231213;
    /** {@value}. */
    public static final int notification_bg_low_normal = 2131231214;
    /** {@value}. */
    public static final int notification_bg_low_pressed = 2131231215;
    /** {@value}. */
    public static final int notification_bg_normal = 2131231216;
    /** {@value}. */
    public static final int notification_bg_normal_pressed = 2131231217;
    /** {@value}. */
    public static final int notification_icon_background = 2131231218;
    /** {@value}. */
    public static final int notification_template_icon_bg = 2131231219;
    /** {@value}. */
    public static final int notification_template_icon_low_bg = 2131231220;
    /** {@value}. */
    public static final int notification_tile_bg = 2131231221;
    /** {@value}. */
    public static final int notify_panel_notification_icon_bg = 2131231222;
    /** {@value}. */
    public static final int test_custom_background = 2131231305;
    /** {@value}. */
    public static final int tooltip_frame_dark = 2131231318;
    /** {@value}. */
    public static final int tooltip_frame_light = 2131231319;

    static
    {
        // 2131230922 sits just below design_fab_background's 2131230923. It is also above
        // btn_radio_on_to_off_mtrl_animation's 2131230862, which keeps the field order ascending.
        // Any new value here must stay inside that gap so it does not collide with a neighbour.
        design_bottom_navigation_item_background = 2131230922;
        // 2131230926 fills the one-wide slot between design_ic_visibility_off at 2131230925 and
        // design_snackbar_background at 2131230927. Another ID could not go between those two
        // without renumbering an inline constant.
        design_password_eye = 2131230926;
        // 2131231175 lies between material_cursor_drawable at 2131231174 and
        // material_ic_clear_black_24dp at 2131231176. That matches its alphabetical place among
        // the material_ fields.
        material_ic_calendar_black_24dp = 2131231175;
        // 2131231177 follows material_ic_clear_black_24dp at 2131231176. It precedes
        // material_ic_keyboard_arrow_left_black_24dp at 2131231178, so the block-assigned calendar
        // and edit icons alternate with inline constants in this stretch.
        material_ic_edit_black_24dp = 2131231177;
        // 2131231194 is one above mtrl_dialog_background at 2131231193. It starts a run of three
        // values, 194 to 196, only the last of which (mtrl_ic_arrow_drop_up) is an inline
        // constant.
        mtrl_dropdown_arrow = 2131231194;
        // 2131231195 sits between mtrl_dropdown_arrow at 2131231194 and mtrl_ic_arrow_drop_up at
        // 2131231196. Its drop-down value is set here while its drop-up neighbour is set inline.
        mtrl_ic_arrow_drop_down = 2131231195;
        // 2131231197 is wedged between mtrl_ic_arrow_drop_up at 2131231196 and mtrl_ic_error at
        // 2131231198. That leaves no free ID on either side within this group.
        mtrl_ic_cancel = 2131231197;
        // 2131231203 is above mtrl_tabs_default_indicator at 2131231201 and below
        // notification_action_background at 2131231211. It is the only field in that gap, so
        // neighbouring IDs such as 2131231202 and 2131231204 belong to no field here.
        navigation_empty_icon = 2131231203;
    }
}
