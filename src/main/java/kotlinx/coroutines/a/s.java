package kotlinx.coroutines.a;

public final class s
{
  /**
   * Forwarding only: int, long and boolean lookups go to ad.a, the no-argument and String lookups
   * to m.a, with arguments passed unchanged.
   */
  public static final int a()
  {
    return m.a();
  }

  public static final int a(String name, int defaultValue, int minValue, int maxValue)
  {
    return ad.a(name, defaultValue, minValue, maxValue);
  }

  public static int a(String name, int defaultValue, int minValue, int maxValue, int mask, Object marker)
  {
    return ad.a(name, defaultValue, minValue, maxValue, mask, marker);
  }

  public static final long a(String name, long defaultValue, long minValue, long maxValue)
  {
    return ad.a(name, defaultValue, minValue, maxValue);
  }

  public static long a(String name, long defaultValue, long minValue, long maxValue, int mask, Object marker)
  {
    return ad.a(name, defaultValue, minValue, maxValue, mask, marker);
  }

  public static final String a(String name)
  {
    return m.a(name);
  }

  public static final boolean a(String name, boolean defaultValue)
  {
    return ad.a(name, defaultValue);
  }
}
