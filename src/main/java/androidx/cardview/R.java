package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    public static final int cardBackgroundColor = 0x7f03009d;
    public static final int cardCornerRadius = 0x7f03009e;
    public static final int cardElevation = 0x7f03009f;
    public static final int cardMaxElevation = 0x7f0300a1;
    public static final int cardPreventCornerOverlap = 0x7f0300a2;
    public static final int cardUseCompatPadding = 0x7f0300a3;
    public static final int cardViewStyle = 0x7f0300a4;
    public static final int contentPadding = 0x7f030143;
    public static final int contentPaddingBottom = 0x7f030144;
    public static final int contentPaddingLeft = 0x7f030146;
    public static final int contentPaddingRight = 0x7f030147;
    public static final int contentPaddingTop = 0x7f030149;
    private attr() {}
  }

  public static final class color {
    public static final int cardview_dark_background = 0x7f05002c;
    public static final int cardview_light_background = 0x7f05002d;
    public static final int cardview_shadow_end_color = 0x7f05002e;
    public static final int cardview_shadow_start_color = 0x7f05002f;
    private color() {}
  }

  public static final class dimen {
    public static final int cardview_compat_inset_shadow = 0x7f060052;
    public static final int cardview_default_elevation = 0x7f060053;
    public static final int cardview_default_radius = 0x7f060054;
    private dimen() {}
  }

  public static final class style {
    public static final int Base_CardView = 0x7f120011;
    public static final int CardView = 0x7f120121;
    public static final int CardView_Dark = 0x7f120122;
    public static final int CardView_Light = 0x7f120123;
    private style() {}
  }

  public static final class styleable {
    public static final int[] CardView = { 0x101013f, 0x1010140, 0x7f03009d, 0x7f03009e, 0x7f03009f, 0x7f0300a1, 0x7f0300a2, 0x7f0300a3, 0x7f030143, 0x7f030144, 0x7f030146, 0x7f030147, 0x7f030149 };
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 6;
    public static final int CardView_cardUseCompatPadding = 7;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;
    private styleable() {}
  }
}
