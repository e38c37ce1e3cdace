/*
 * Holds one int constant per animation resource, each an integer ID for that animation, and
 * carries no state or behaviour, so no call order applies. The 97 IDs run one apart in the
 * alphabetical order of the field names, from 2131623936 to 2131624032. That makes a contiguous
 * block that no other resource class in these files reuses.
 */
package com.jallenia.water;

/**
 * anim资源类
 */
public final class R$anim {
  /**
   * The private constructor blocks instantiation. The class serves only as a namespace for its
   * static constants, and an instance would carry no data.
   */
  private R$anim() {
  }

  /**
   * Each field is static final with a constant initializer, so it is a compile-time constant and
   * javac copies the number into every class that reads it. Changing a value here therefore does
   * not reach already compiled callers until they are rebuilt. Each ID is exactly one more than
   * the one above it, for example abc_fade_in 2131623936 and abc_fade_out 2131623937.
   */
  public static final int abc_fade_in = 2131623936;

  public static final int abc_fade_out = 2131623937;

  public static final int abc_grow_fade_in_from_bottom = 2131623938;

  public static final int abc_popup_enter = 2131623939;

  public static final int abc_popup_exit = 2131623940;

  public static final int abc_shrink_fade_out_from_bottom = 2131623941;

  public static final int abc_slide_in_bottom = 2131623942;

  public static final int abc_slide_in_top = 2131623943;

  public static final int abc_slide_out_bottom = 2131623944;

  public static final int abc_slide_out_top = 2131623945;

  public static final int abc_tooltip_enter = 2131623946;

  public static final int abc_tooltip_exit = 2131623947;

  public static final int anim_bottom_enter = 2131623948;

  public static final int anim_bottom_out = 2131623949;

  public static final int anim_marquee_in = 2131623950;

  public static final int anim_marquee_out = 2131623951;

  public static final int anim_top_enter = 2131623952;

  public static final int anim_top_out = 2131623953;

  /**
   * These twelve entries are six checkbox IDs followed by six radio-button IDs, from 2131623954 to
   * 2131623965, still in strict name order.
   */
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2131623954;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2131623955;

  public static final int btn_checkbox_to_checked_icon_null_animation = 2131623956;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2131623957;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2131623958;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 2131623959;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 2131623960;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2131623961;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2131623962;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 2131623963;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2131623964;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2131623965;

  public static final int bullet_bottom_dialog_enter = 2131623966;

  public static final int bullet_bottom_dialog_exit = 2131623967;

  public static final int cj_pay_activity_add_in_animation = 2131623968;

  public static final int cj_pay_activity_fade_in_animation = 2131623969;

  public static final int cj_pay_activity_fade_out_animation = 2131623970;

  public static final int cj_pay_activity_remove_out_animation = 2131623971;

  /**
   * Entries whose names end in interpolator take their numbers from the same run as the
   * animations. So 2131623972 sits between cj_pay_activity_remove_out_animation at 2131623971 and
   * cj_pay_fragment_down_out_animation at 2131623973.
   */
  public static final int cj_pay_expo_easeout_interpolator = 2131623972;

  public static final int cj_pay_fragment_down_out_animation = 2131623973;

  public static final int cj_pay_fragment_up_in_animation = 2131623974;

  public static final int cj_pay_quadratic_easein_interpolator = 2131623975;

  public static final int cj_pay_slide_in_from_bottom_with_bezier = 2131623976;

  public static final int cj_pay_slide_out_to_bottom_with_bezier = 2131623977;

  public static final int cj_pay_slide_right_in = 2131623978;

  public static final int design_bottom_sheet_slide_in = 2131623979;

  public static final int design_bottom_sheet_slide_out = 2131623980;

  public static final int design_snackbar_in = 2131623981;

  public static final int design_snackbar_out = 2131623982;

  public static final int dialog_bottom_slide_in = 2131623983;

  public static final int dialog_bottom_slide_out = 2131623984;

  public static final int dialog_fragment_in = 2131623985;

  public static final int dialog_fragment_out = 2131623986;

  public static final int download_confirm_dialog_slide_right_in = 2131623987;

  public static final int download_confirm_dialog_slide_up = 2131623988;

  public static final int ec_alpha_in = 2131623989;

  public static final int ec_alpha_out = 2131623990;

  public static final int ec_base_enter = 2131623991;

  public static final int ec_base_exit = 2131623992;

  public static final int ec_bottom_in = 2131623993;

  public static final int ec_bottom_out = 2131623994;

  public static final int ec_commerce_activity_in = 2131623995;

  public static final int ec_commerce_activity_out = 2131623996;

  public static final int ec_commerce_pre_out = 2131623997;

  public static final int ec_pop_bottom_in = 2131623998;

  public static final int ec_pop_bottom_out = 2131623999;

  public static final int ec_pop_slide_in = 2131624000;

  public static final int ec_pop_slide_out = 2131624001;

  public static final int ec_slide_in = 2131624002;

  public static final int ec_slide_out = 2131624003;

  public static final int ec_zoom_in = 2131624004;

  public static final int ec_zoom_out = 2131624005;

  public static final int fragment_fast_out_extra_slow_in = 2131624006;

  public static final int mtrl_bottom_sheet_slide_in = 2131624007;

  public static final int mtrl_bottom_sheet_slide_out = 2131624008;

  public static final int mtrl_card_lowers_interpolator = 2131624009;

  public static final int rotate_anim = 2131624010;

  public static final int shopping_popup_fade_in = 2131624011;

  public static final int shopping_popup_fade_out = 2131624012;

  public static final int slide_right_in = 2131624013;

  public static final int slide_up = 2131624014;

  public static final int ttlive_alpha_in = 2131624015;

  public static final int ttlive_alpha_out = 2131624016;

  public static final int ttlive_dialog_popup_enter = 2131624017;

  public static final int ttlive_dialog_popup_exit = 2131624018;

  public static final int ttlive_popup_enter = 2131624019;

  public static final int ttlive_popup_exit = 2131624020;

  /**
   * The ttlive block keeps name order even among variants. The plain ttlive_slide_in_bottom
   * (2131624021) sorts before its _fast and _normal forms (2131624022 and 2131624023).
   */
  public static final int ttlive_slide_in_bottom = 2131624021;

  public static final int ttlive_slide_in_bottom_fast = 2131624022;

  public static final int ttlive_slide_in_bottom_normal = 2131624023;

  public static final int ttlive_slide_in_left = 2131624024;

  public static final int ttlive_slide_in_right = 2131624025;

  public static final int ttlive_slide_in_top = 2131624026;

  public static final int ttlive_slide_out_bottom = 2131624027;

  public static final int ttlive_slide_out_bottom_fast = 2131624028;

  public static final int ttlive_slide_out_bottom_normal = 2131624029;

  public static final int ttlive_slide_out_left = 2131624030;

  public static final int ttlive_slide_out_right = 2131624031;

  /**
   * The last ID, 2131624032, is 96 above the first, which matches the 97 fields in this class.
   */
  public static final int ttlive_slide_out_top = 2131624032;
}
