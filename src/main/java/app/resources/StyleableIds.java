/*
 * Holds index values and arrays of integer attribute values, all as public static non-final
 * fields. The index fields come in three runs that each restart at zero, with 5, 7 and 10 values,
 * the same counts as the entries of sizeAttrs, paddingAttrs and marginAttrs.
 */
package app.resources;

public abstract class StyleableIds {
  public static int styleableNone = 0;

  public static int styleableFirst = 1;

  public static int styleableSecond = 2;

  public static int styleableThird = 3;

  public static int styleableFourth = 4;

  public static int styleableIndexI = 0;

  public static int styleableFirstMode = 1;

  public static int styleableSecondMode = 2;

  public static int styleableThirdMode = 3;

  public static int styleableFourthMode = 4;

  public static int styleableFifthMode = 5;

  public static int styleableSixthMode = 6;

  public static int styleableIndexQ = 0;

  public static int styleableFirstState = 1;

  public static int styleableSecondState = 2;

  public static int styleableThirdState = 3;

  public static int styleableFourthState = 4;

  public static int styleableFifthState = 5;

  public static int styleableSixthState = 6;

  public static int styleableSeventhState = 7;

  public static int styleableEighthState = 8;

  public static int styleableNinthState = 9;

  /**
   * Each array lists its values in ascending order, and a value may appear in more than one array,
   * as the first value of sizeAttrs and borderAttrs shows.
   */
  public static int[] colorAttrs = {
    2130903265,
    2130903283
  };

  /**
   * The last two entries equal AttrIds.attrSpanSize and attrSpanCount.
   */
  public static int[] sizeAttrs = {
    16843173,
    16843551,
    16844359,
    2130903083,
    2130903211
  };

  public static int[] paddingAttrs = {
    2130903183,
    2130903184,
    2130903185,
    2130903186,
    2130903187,
    2130903188,
    2130903189
  };

  public static int[] marginAttrs = {
    16844082,
    16844083,
    16844095,
    16844143,
    16844144,
    2130903181,
    2130903190,
    2130903191,
    2130903192,
    2130903356
  };

  public static int[] textAttrs = {
    16843165,
    16843166,
    16843169,
    16843170,
    16843171,
    16843172,
    16843265,
    16843275,
    16844048,
    16844049,
    16844050,
    16844051
  };

  public static int[] borderAttrs = {
    16843173,
    16844052
  };
}
