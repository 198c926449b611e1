package kotlinx.coroutines;

/**
 * Ordinal lookup tables used when switching on CoroutineStart.
 */
public final class o
{
  public static final int[] $SwitchMap$kotlinx$coroutines$ww = new int[CoroutineStart.values().length];
  public static final int[] $SwitchMap$kotlinx$coroutines$ww$;

  /**
   * Case numbers start at 1, so a constant missing from the table reads 0 and takes the default
   * branch.
   */
  static
  {
    $SwitchMap$kotlinx$coroutines$ww[CoroutineStart.DEFAULT.ordinal()] = 1;
    $SwitchMap$kotlinx$coroutines$ww[CoroutineStart.ATOMIC.ordinal()] = 2;
    $SwitchMap$kotlinx$coroutines$ww[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
    $SwitchMap$kotlinx$coroutines$ww[CoroutineStart.LAZY.ordinal()] = 4;
    // Second, identical table; each switch that uses one reads its own copy.
    $SwitchMap$kotlinx$coroutines$ww$ = new int[CoroutineStart.values().length];
    $SwitchMap$kotlinx$coroutines$ww$[CoroutineStart.DEFAULT.ordinal()] = 1;
    $SwitchMap$kotlinx$coroutines$ww$[CoroutineStart.ATOMIC.ordinal()] = 2;
    $SwitchMap$kotlinx$coroutines$ww$[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
    $SwitchMap$kotlinx$coroutines$ww$[CoroutineStart.LAZY.ordinal()] = 4;
  }
}
