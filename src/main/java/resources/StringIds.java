/*
 * Holds nine public int fields that are not final, in ascending value order, and any code can
 * reassign them.
 */
package resources;

public abstract class StringIds {
   public static int a = 2131099670;
   public static int b = 2131099671;
   public static int c = 2131099707;
   public static int d = 2131099708;
   public static int e = 2131099709;
   public static int f = 2131099769;
   public static int g = 2131099770;
   public static int h = 2131099772;
   public static int i = 2131099773;
}
