package kotlinx.coroutines;

public final class e_2
{
  /**
   * Forwards unchanged to p.a; the overload with mask and marker passes those through too.
   */
  public static final xi a(qn scope, a.e.w context, CoroutineStart start, a.d.a.v<? super qn, ? super a.e.p<? super a.v>, ? extends Object> block)
  {
    return p.a(scope, context, start, block);
  }

  public static xi a(qn scope, a.e.w context, CoroutineStart start, a.d.a.v block, int mask, Object marker)
  {
    return p.a(scope, context, start, block, mask, marker);
  }
}
