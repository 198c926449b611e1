package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

public final class Builders
{
  /**
   * Forwards unchanged to BuildersKt__Builders_commonKt.launch; in the overload with mask and
   * marker, bit 1 gives the context its default (empty) and bit 2 the start its default (DEFAULT).
   */
  public static final Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block)
  {
    return BuildersKt__Builders_commonKt.launch(scope, context, start, block);
  }

  public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker)
  {
    return BuildersKt__Builders_commonKt.launch(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 2) != 0 ? CoroutineStart.DEFAULT : start, block);
  }
}
