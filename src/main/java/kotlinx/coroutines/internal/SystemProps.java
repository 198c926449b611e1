package kotlinx.coroutines.internal;

public final class SystemProps
{
  /**
   * Forwarding only: int, long and boolean lookups go to SystemPropsKt__SystemProps_commonKt, the
   * processor count and String lookups to SystemPropsKt__SystemPropsKt, with arguments passed unchanged, but
   * that in the overloads with mask and marker, bit 4 gives the minimum its default (1) and bit 8
   * the maximum its default (the type's largest value).
   */
  public static final int getAVAILABLE_PROCESSORS()
  {
    return SystemPropsKt__SystemPropsKt.getAVAILABLE_PROCESSORS();
  }

  public static final int systemProp(String name, int defaultValue, int minValue, int maxValue)
  {
    return SystemPropsKt__SystemProps_commonKt.systemProp(name, defaultValue, minValue, maxValue);
  }

  public static int systemProp(String name, int defaultValue, int minValue, int maxValue, int mask, Object marker)
  {
    return SystemPropsKt__SystemProps_commonKt.systemProp(name, defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
  }

  public static final long systemProp(String name, long defaultValue, long minValue, long maxValue)
  {
    return SystemPropsKt__SystemProps_commonKt.systemProp(name, defaultValue, minValue, maxValue);
  }

  public static long systemProp(String name, long defaultValue, long minValue, long maxValue, int mask, Object marker)
  {
    return SystemPropsKt__SystemProps_commonKt.systemProp(name, defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Long.MAX_VALUE : maxValue);
  }

  public static final String systemProp(String name)
  {
    return SystemPropsKt__SystemPropsKt.systemProp(name);
  }

  public static final boolean systemProp(String name, boolean defaultValue)
  {
    return SystemPropsKt__SystemProps_commonKt.systemProp(name, defaultValue);
  }
}
