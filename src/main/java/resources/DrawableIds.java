/*
 * Holds eighteen public int fields that are not final, in ascending value order. Since they are
 * not compile-time constants, callers read them at run time and see any reassignment.
 */
package resources;

public abstract class DrawableIds {
   public static int a = 2131230760;
   public static int b = 2131230761;
   public static int c = 2131230762;
   public static int d = 2131230765;
   public static int e = 2131230766;
   public static int f = 2131230768;
   public static int g = 2131230800;
   public static int h = 2131230811;
   public static int i = 2131230812;
   public static int j = 2131230814;
   public static int k = 2131230831;
   public static int l = 2131230851;
   public static int m = 2131230886;
   public static int n = 2131230890;
   public static int o = 2131230892;
   public static int p = 2131230899;
   public static int q = 2131230920;
   public static int r = 2131230924;
}
