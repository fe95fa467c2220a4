/*
 * Holds seventeen public int fields that are not final, and each value also appears in
 * StyleableIds.k0. Any code can reassign them, and later readers see the change.
 */
package resources;

public abstract class AttrIds {
   public static int a = 2130903042;
   public static int b = 2130903043;
   public static int c = 2130903045;
   public static int d = 2130903068;
   public static int e = 2130903071;
   public static int f = 2130903072;
   public static int g = 2130903089;
   public static int h = 2130903128;
   public static int i = 2130903130;
   public static int j = 2130903131;
   public static int k = 2130903132;
   public static int l = 2130903133;
   public static int m = 2130903138;
   public static int n = 2130903169;
   public static int o = 2130903227;
   public static int p = 2130903348;
   public static int q = 2130903349;
}
