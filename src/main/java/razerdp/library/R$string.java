/*
 * Holds one int constant per string name, used to look up text by a fixed number instead of by
 * name. Each field is a public static final int literal, so it is a compile-time constant that
 * gets copied into any class that reads it. Classes compiled against an older value keep that
 * value until they are recompiled. The class has no state or logic of its own.
 */
package razerdp.library;

public final class R$string {
    /**
     * Values from here through abc_toolbar_collapse_description rise by one per field in name
     * order, for example 2132672512 followed by 2132672513. Only equality comparisons should
     * depend on them.
     */
    public static final int abc_action_bar_home_description = 2132672512;
    public static final int abc_action_bar_up_description = 2132672513;
    public static final int abc_action_menu_overflow_description = 2132672514;
    public static final int abc_action_mode_done = 2132672515;
    public static final int abc_activity_chooser_view_see_all = 2132672516;
    public static final int abc_activitychooserview_choose_application = 2132672517;
    public static final int abc_capital_off = 2132672518;
    public static final int abc_capital_on = 2132672519;
    public static final int abc_menu_alt_shortcut_label = 2132672520;
    public static final int abc_menu_ctrl_shortcut_label = 2132672521;
    public static final int abc_menu_delete_shortcut_label = 2132672522;
    public static final int abc_menu_enter_shortcut_label = 2132672523;
    public static final int abc_menu_function_shortcut_label = 2132672524;
    public static final int abc_menu_meta_shortcut_label = 2132672525;
    public static final int abc_menu_shift_shortcut_label = 2132672526;
    public static final int abc_menu_space_shortcut_label = 2132672527;
    public static final int abc_menu_sym_shortcut_label = 2132672528;
    public static final int abc_prepend_shortcut_label = 2132672529;
    public static final int abc_search_hint = 2132672530;
    public static final int abc_searchview_description_clear = 2132672531;
    public static final int abc_searchview_description_query = 2132672532;
    public static final int abc_searchview_description_search = 2132672533;
    public static final int abc_searchview_description_submit = 2132672534;
    public static final int abc_searchview_description_voice = 2132672535;
    public static final int abc_shareactionprovider_share_with = 2132672536;
    public static final int abc_shareactionprovider_share_with_application = 2132672537;
    public static final int abc_toolbar_collapse_description = 2132672538;
    /**
     * The basepopup entries start a separate consecutive run after a gap (2132672538 to
     * 2132672582), so offsets between constants are not meaningful.
     */
    public static final int basepopup_error_decorview = 2132672582;
    public static final int basepopup_error_destroyed = 2132672583;
    public static final int basepopup_error_non_act_context = 2132672584;
    public static final int basepopup_error_thread = 2132672585;
    public static final int basepopup_has_been_shown = 2132672586;
    public static final int basepopup_host = 2132672587;
    public static final int basepopup_shown_successful = 2132672588;
    public static final int basepopup_window_not_prepare = 2132672589;
    public static final int basepopup_window_prepared = 2132672590;
    /**
     * These last two values are isolated and do not sit next to any other field in this class.
     */
    public static final int search_menu_title = 2132672856;
    public static final int status_bar_notification_info_overflow = 2132672902;

    /**
     * The private constructor stops the class from being instantiated, so only its static fields
     * are used.
     */
    private R$string() {
    }
}
