package kotlinx.coroutines.e;

/**
 * Ordinal lookup table used when switching on a_2.e.
 */
public final class j
{
  public static final int[] $SwitchMap$kotlinx$coroutines$e$a_2$e = new int[a_2.e.values().length];

  /**
   * Numbering starts at 1; a state missing here reads 0 and goes to the default branch.
   */
  static
  {
    $SwitchMap$kotlinx$coroutines$e$a_2$e[a_2.e.PARKING.ordinal()] = 1;
    $SwitchMap$kotlinx$coroutines$e$a_2$e[a_2.e.BLOCKING.ordinal()] = 2;
    $SwitchMap$kotlinx$coroutines$e$a_2$e[a_2.e.CPU_ACQUIRED.ordinal()] = 3;
    $SwitchMap$kotlinx$coroutines$e$a_2$e[a_2.e.DORMANT.ordinal()] = 4;
    $SwitchMap$kotlinx$coroutines$e$a_2$e[a_2.e.TERMINATED.ordinal()] = 5;
  }
}
