/*
 * Holds the integer IDs of animator resources as compile-time constants, one per field, with no
 * state or behaviour. The 26 values run one apart from 2131689472 to 2131689497 in alphabetical
 * name order. That range does not overlap the IDs in the other resource classes here.
 */
package com.jallenia.water;

/**
 * animator资源类
 */
public final class R$animator {
  /**
   * Private so the class cannot be instantiated; it exists only to group the constants.
   */
  private R$animator() {
  }

  public static final int design_appbar_state_list_animator = 2131689472;

  public static final int design_fab_hide_motion_spec = 2131689473;

  public static final int design_fab_show_motion_spec = 2131689474;

  public static final int fragment_close_enter = 2131689475;

  public static final int fragment_close_exit = 2131689476;

  public static final int fragment_fade_enter = 2131689477;

  public static final int fragment_fade_exit = 2131689478;

  public static final int fragment_open_enter = 2131689479;

  public static final int fragment_open_exit = 2131689480;

  public static final int linear_indeterminate_line1_head_interpolator = 2131689481;

  public static final int linear_indeterminate_line1_tail_interpolator = 2131689482;

  public static final int linear_indeterminate_line2_head_interpolator = 2131689483;

  public static final int linear_indeterminate_line2_tail_interpolator = 2131689484;

  public static final int mtrl_btn_state_list_anim = 2131689485;

  public static final int mtrl_btn_unelevated_state_list_anim = 2131689486;

  public static final int mtrl_card_state_list_anim = 2131689487;

  public static final int mtrl_chip_state_list_anim = 2131689488;

  public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2131689489;

  public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2131689490;

  public static final int mtrl_extended_fab_hide_motion_spec = 2131689491;

  public static final int mtrl_extended_fab_show_motion_spec = 2131689492;

  public static final int mtrl_extended_fab_state_list_animator = 2131689493;

  public static final int mtrl_fab_hide_motion_spec = 2131689494;

  public static final int mtrl_fab_show_motion_spec = 2131689495;

  public static final int mtrl_fab_transformation_sheet_collapse_spec = 2131689496;

  /**
   * Last entry; its value 2131689497 is 25 above the first, one step for each remaining field.
   */
  public static final int mtrl_fab_transformation_sheet_expand_spec = 2131689497;
}
