/*
 * Maps each of the five WorkerState constants, indexed by ordinal, to a case number from 1 to 5 in
 * the order the entries are listed here; any state not listed reads 0, the default value for an
 * int array.
 */
package kotlinx.coroutines.scheduling;

/**
 * Ordinal lookup table used when switching on CoroutineScheduler.WorkerState.
 */
public final class WorkerStateWhenMappings
{
  /**
   * The length follows values() when the class loads, so every ordinal is in range.
   */
  public static final int[] $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState = new int[CoroutineScheduler.WorkerState.values().length];

  static
  {
    // PARKING gets case 1 whatever its ordinal is; for example, if its ordinal were 3, slot 3
    // would hold 1.
    $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.PARKING.ordinal()] = 1;
    $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.BLOCKING.ordinal()] = 2;
    $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
    $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.DORMANT.ordinal()] = 4;
    $SwitchMap$kotlinx$coroutines$scheduling$CoroutineScheduler$WorkerState[CoroutineScheduler.WorkerState.TERMINATED.ordinal()] = 5;
  }
}
