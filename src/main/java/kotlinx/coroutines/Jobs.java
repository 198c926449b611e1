package kotlinx.coroutines;

public final class Jobs
{
  /**
   * Both overloads forward to JobKt__JobKt.Job; in the second, bit 1 of the mask gives the
   * parent its default (none).
   */
  public static final CompletableJob Job(Job job)
  {
    return JobKt__JobKt.Job(job);
  }

  public static CompletableJob Job(Job job, int mask, Object marker)
  {
    return JobKt__JobKt.Job((mask & 1) != 0 ? null : job);
  }
}
