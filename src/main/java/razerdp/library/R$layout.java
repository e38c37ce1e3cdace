/*
 * Holds one int constant per layout name so other code can refer to a layout by a fixed number
 * instead of by text. Every field is public, static, final and set to an int literal, so Java
 * treats each as a compile-time constant and copies its value into any class that reads it. If a
 * value changes here, classes compiled against the old value keep it until they are recompiled
 * too. The class holds no state and has no behaviour beyond these values.
 */
package razerdp.library;

public final class R$layout {
    /**
     * Values from here through abc_tooltip rise by exactly one per field, in the same order as the
     * names. For example, abc_action_bar_title_item is 2132344832 and abc_action_bar_up_container
     * is 2132344833. Code should compare these values only for equality and not rely on their
     * order or spacing.
     */
    public static final int abc_action_bar_title_item = 2132344832;
    public static final int abc_action_bar_up_container = 2132344833;
    public static final int abc_action_menu_item_layout = 2132344834;
    public static final int abc_action_menu_layout = 2132344835;
    public static final int abc_action_mode_bar = 2132344836;
    public static final int abc_action_mode_close_item_material = 2132344837;
    public static final int abc_activity_chooser_view = 2132344838;
    public static final int abc_activity_chooser_view_list_item = 2132344839;
    public static final int abc_alert_dialog_button_bar_material = 2132344840;
    public static final int abc_alert_dialog_material = 2132344841;
    public static final int abc_alert_dialog_title_material = 2132344842;
    public static final int abc_cascading_menu_item_layout = 2132344843;
    public static final int abc_dialog_title_material = 2132344844;
    public static final int abc_expanded_menu_layout = 2132344845;
    public static final int abc_list_menu_item_checkbox = 2132344846;
    public static final int abc_list_menu_item_icon = 2132344847;
    public static final int abc_list_menu_item_layout = 2132344848;
    public static final int abc_list_menu_item_radio = 2132344849;
    public static final int abc_popup_menu_header_item_layout = 2132344850;
    public static final int abc_popup_menu_item_layout = 2132344851;
    public static final int abc_screen_content_include = 2132344852;
    public static final int abc_screen_simple = 2132344853;
    public static final int abc_screen_simple_overlay_action_mode = 2132344854;
    public static final int abc_screen_toolbar = 2132344855;
    public static final int abc_search_dropdown_item_icons_2line = 2132344856;
    public static final int abc_search_view = 2132344857;
    public static final int abc_select_dialog_material = 2132344858;
    public static final int abc_tooltip = 2132344859;
    /**
     * This value jumps from the previous one (2132344859 to 2132344885), so the numbers in this
     * class are unique but not contiguous. Nothing should compute one constant from another by
     * adding an offset.
     */
    public static final int custom_dialog = 2132344885;
    /**
     * The notification values form short consecutive runs separated by gaps, such as 2132345147
     * followed by 2132345154.
     */
    public static final int notification_action = 2132345146;
    public static final int notification_action_tombstone = 2132345147;
    public static final int notification_template_custom_big = 2132345154;
    public static final int notification_template_icon_group = 2132345155;
    public static final int notification_template_part_chronometer = 2132345159;
    public static final int notification_template_part_time = 2132345160;
    public static final int select_dialog_item_material = 2132345163;
    public static final int select_dialog_multichoice_material = 2132345164;
    public static final int select_dialog_singlechoice_material = 2132345165;
    public static final int support_simple_spinner_dropdown_item = 2132345166;

    /**
     * The private constructor blocks instantiation, so code outside the class can only reach the
     * static fields.
     */
    private R$layout() {
    }
}
