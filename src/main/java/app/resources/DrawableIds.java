/*
 * Groups integer values for icons and banners as public static non-final fields, so code reads
 * them at run time rather than inlining them, and any code can reassign them. All values are
 * distinct.
 */
package app.resources;

public abstract class DrawableIds {
  public static int iconAlpha = 2131230752;

  public static int iconBeta = 2131230753;

  public static int iconGamma = 2131230754;

  public static int iconDelta = 2131230755;

  public static int iconEpsilon = 2131230756;

  public static int iconZeta = 2131230757;

  public static int iconEta = 2131230758;

  /**
   * The icon values jump after iconEta, iconMu and iconXi, so no icon value can be computed from
   * its neighbour by a fixed offset.
   */
  public static int iconTheta = 2131230902;

  public static int iconIota = 2131230903;

  public static int iconKappa = 2131230904;

  public static int iconLambda = 2131230905;

  public static int iconMu = 2131230906;

  public static int iconNu = 2131230909;

  public static int iconXi = 2131230910;

  public static int iconOmicron = 2131230912;

  public static int iconPi = 2131230913;

  public static int iconRho = 2131230914;

  /**
   * The banner values run consecutively from bannerA to bannerZ, and iconAlpha follows bannerZ
   * directly.
   */
  public static int bannerA = 2131230726;

  public static int bannerB = 2131230727;

  public static int bannerC = 2131230728;

  public static int bannerD = 2131230729;

  public static int bannerE = 2131230730;

  public static int bannerF = 2131230731;

  public static int bannerG = 2131230732;

  public static int bannerH = 2131230733;

  public static int bannerI = 2131230734;

  public static int bannerJ = 2131230735;

  public static int bannerK = 2131230736;

  public static int bannerL = 2131230737;

  public static int bannerM = 2131230738;

  public static int bannerN = 2131230739;

  public static int bannerO = 2131230740;

  public static int bannerP = 2131230741;

  public static int bannerQ = 2131230742;

  public static int bannerR = 2131230743;

  public static int bannerS = 2131230744;

  public static int bannerT = 2131230745;

  public static int bannerU = 2131230746;

  public static int bannerV = 2131230747;

  public static int bannerW = 2131230748;

  public static int bannerX = 2131230749;

  public static int bannerY = 2131230750;

  public static int bannerZ = 2131230751;
}
