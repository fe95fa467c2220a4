/*
 * Three mutable static int values; being non-final, they are read at run time, not inlined.
 */
package app.resources;

public abstract class AttrIds {
  public static int attrSpanSize = 2130903083;

  public static int attrSpanCount = 2130903211;

  public static int attrLayoutMode = 2130903245;
}
