package kotlinx.coroutines;

public final class pq
{
  /**
   * Both overloads forward to k.a with the same arguments.
   */
  public static final c a(xi job)
  {
    return k.a(job);
  }

  public static c a(xi job, int mask, Object marker)
  {
    return k.a(job, mask, marker);
  }
}
