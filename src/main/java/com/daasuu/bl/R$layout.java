/*
 * Lists layout resource IDs as int constants, one field per layout, for code that refers to a
 * layout by number. The class holds no state and no logic. Every field is a static final int set
 * by a constant expression, so the Java compiler inlines each value into the classes that read it.
 * A changed value therefore takes effect in those classes only once they are recompiled.
 */
package com.daasuu.bl;

/**
 * An class file for layout resources.
 */
public final class R$layout {
    /**
     * Fields appear in alphabetical order of name, and their values rise in the same order. Within
     * the abc_ block each value is one more than the one before, running from 0x7f190000 here to
     * 0x7f19001b at abc_tooltip.
     */
    public static final int abc_action_bar_title_item = 0x7f190000;
    public static final int abc_action_bar_up_container = 0x7f190001;
    public static final int abc_action_menu_item_layout = 0x7f190002;
    public static final int abc_action_menu_layout = 0x7f190003;
    public static final int abc_action_mode_bar = 0x7f190004;
    public static final int abc_action_mode_close_item_material = 0x7f190005;
    public static final int abc_activity_chooser_view = 0x7f190006;
    public static final int abc_activity_chooser_view_list_item = 0x7f190007;
    public static final int abc_alert_dialog_button_bar_material = 0x7f190008;
    public static final int abc_alert_dialog_material = 0x7f190009;
    public static final int abc_alert_dialog_title_material = 0x7f19000a;
    public static final int abc_cascading_menu_item_layout = 0x7f19000b;
    public static final int abc_dialog_title_material = 0x7f19000c;
    public static final int abc_expanded_menu_layout = 0x7f19000d;
    public static final int abc_list_menu_item_checkbox = 0x7f19000e;
    public static final int abc_list_menu_item_icon = 0x7f19000f;
    public static final int abc_list_menu_item_layout = 0x7f190010;
    public static final int abc_list_menu_item_radio = 0x7f190011;
    public static final int abc_popup_menu_header_item_layout = 0x7f190012;
    public static final int abc_popup_menu_item_layout = 0x7f190013;
    public static final int abc_screen_content_include = 0x7f190014;
    public static final int abc_screen_simple = 0x7f190015;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f190016;
    public static final int abc_screen_toolbar = 0x7f190017;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f190018;
    public static final int abc_search_view = 0x7f190019;
    public static final int abc_select_dialog_material = 0x7f19001a;
    public static final int abc_tooltip = 0x7f19001b;
    /**
     * The run of consecutive values stops here, jumping from 0x7f19001b to 0x7f190035. Later
     * entries jump again, as from 0x7f19013b to 0x7f190142. So an ID cannot be found by adding an
     * offset to another field.
     */
    public static final int custom_dialog = 0x7f190035;
    public static final int notification_action = 0x7f19013a;
    public static final int notification_action_tombstone = 0x7f19013b;
    public static final int notification_template_custom_big = 0x7f190142;
    public static final int notification_template_icon_group = 0x7f190143;
    public static final int notification_template_part_chronometer = 0x7f190147;
    public static final int notification_template_part_time = 0x7f190148;
    public static final int select_dialog_item_material = 0x7f19014b;
    public static final int select_dialog_multichoice_material = 0x7f19014c;
    public static final int select_dialog_singlechoice_material = 0x7f19014d;
    public static final int support_simple_spinner_dropdown_item = 0x7f19014e;

    /**
     * Private and empty so that no instance can be created; the constants are read through the
     * class name alone.
     */
    private R$layout() {
    }
}
