/*
 * Assigns each of the four CoroutineStart constants a fixed case number from 1 to 4, stored at the
 * index given by its ordinal. A switch can therefore read its case number through these tables,
 * and any constant left unlisted reads 0.
 */
package kotlinx.coroutines;

/**
 * Ordinal lookup tables used when switching on CoroutineStart.
 */
public final class CoroutineStartWhenMappings
{
  public static final int[] $SwitchMap$kotlinx$coroutines$CoroutineStart = new int[CoroutineStart.values().length];
  /**
   * A second table holding the same four entries; it is filled after the first one in the static
   * block.
   */
  public static final int[] $SwitchMap$kotlinx$coroutines$CoroutineStart$;

  static
  {
    $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.DEFAULT.ordinal()] = 1;
    $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.ATOMIC.ordinal()] = 2;
    $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
    $SwitchMap$kotlinx$coroutines$CoroutineStart[CoroutineStart.LAZY.ordinal()] = 4;
    // The size comes from values().length when the class loads, so every ordinal is a valid index.
    $SwitchMap$kotlinx$coroutines$CoroutineStart$ = new int[CoroutineStart.values().length];
    $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.DEFAULT.ordinal()] = 1;
    $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.ATOMIC.ordinal()] = 2;
    $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.UNDISPATCHED.ordinal()] = 3;
    $SwitchMap$kotlinx$coroutines$CoroutineStart$[CoroutineStart.LAZY.ordinal()] = 4;
  }
}
