/*
 * Holds three boolean resource IDs, 2131886080 through 2131886082, as compile-time constants that
 * callers compile in directly.
 */
package com.jallenia.water;

/**
 * bool资源类
 */
public final class R$bool {
  private R$bool() {
  }

  public static final int abc_action_bar_embed_tabs = 2131886080;

  public static final int abc_config_actionMenuItemAllCaps = 2131886081;

  public static final int mtrl_btn_textappearance_all_caps = 2131886082;
}
