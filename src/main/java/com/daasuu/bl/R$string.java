/*
 * Lists string resource IDs as int constants, one field per string, with no state or methods. Each
 * field is a static final int with a constant initializer, so readers get the value inlined at
 * compile time. They see a change only after they are recompiled.
 */
package com.daasuu.bl;

/**
 * An class file for string resources.
 */
public final class R$string {
    /**
     * Values climb by one from 0x7f1e0000 at this field to 0x7f1e001a at
     * abc_toolbar_collapse_description, following the alphabetical order of the names.
     */
    public static final int abc_action_bar_home_description = 0x7f1e0000;
    public static final int abc_action_bar_up_description = 0x7f1e0001;
    public static final int abc_action_menu_overflow_description = 0x7f1e0002;
    public static final int abc_action_mode_done = 0x7f1e0003;
    public static final int abc_activity_chooser_view_see_all = 0x7f1e0004;
    public static final int abc_activitychooserview_choose_application = 0x7f1e0005;
    public static final int abc_capital_off = 0x7f1e0006;
    public static final int abc_capital_on = 0x7f1e0007;
    public static final int abc_menu_alt_shortcut_label = 0x7f1e0008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f1e0009;
    public static final int abc_menu_delete_shortcut_label = 0x7f1e000a;
    public static final int abc_menu_enter_shortcut_label = 0x7f1e000b;
    public static final int abc_menu_function_shortcut_label = 0x7f1e000c;
    public static final int abc_menu_meta_shortcut_label = 0x7f1e000d;
    public static final int abc_menu_shift_shortcut_label = 0x7f1e000e;
    public static final int abc_menu_space_shortcut_label = 0x7f1e000f;
    public static final int abc_menu_sym_shortcut_label = 0x7f1e0010;
    public static final int abc_prepend_shortcut_label = 0x7f1e0011;
    public static final int abc_search_hint = 0x7f1e0012;
    public static final int abc_searchview_description_clear = 0x7f1e0013;
    public static final int abc_searchview_description_query = 0x7f1e0014;
    public static final int abc_searchview_description_search = 0x7f1e0015;
    public static final int abc_searchview_description_submit = 0x7f1e0016;
    public static final int abc_searchview_description_voice = 0x7f1e0017;
    public static final int abc_shareactionprovider_share_with = 0x7f1e0018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f1e0019;
    public static final int abc_toolbar_collapse_description = 0x7f1e001a;
    /**
     * Here the sequence breaks, jumping from 0x7f1e001a to 0x7f1e0158 and then to 0x7f1e0186 on
     * the next field. So no ID should be worked out from a neighbour's value.
     */
    public static final int search_menu_title = 0x7f1e0158;
    public static final int status_bar_notification_info_overflow = 0x7f1e0186;

    /**
     * Private and empty, which blocks instantiation; the class serves only as a holder for the
     * static fields above.
     */
    private R$string() {
    }
}
