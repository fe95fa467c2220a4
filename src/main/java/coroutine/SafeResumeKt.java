/*
 * Starts a coroutine on its continuation interceptor in cancellable mode, resuming it with Unit.
 * If interception, creation or dispatch throws, the throwable first goes to the completion as a
 * failed result and is then rethrown unchecked, so both the completion and the caller see it.
 */
package coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class SafeResumeKt {
   public static final void startCancellable(Continuation continuation, Continuation completion) {
      try {
         Continuation intercepted = IntrinsicsKt.intercepted(continuation);
         // No onCancellation handler is passed.
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   // Hands the failure to the completion, then rethrows it to the caller
   public static final void resumeWithException(Continuation completion, Throwable e) {
      completion.resumeWith(ResultKt.createFailure(e));
      // sneakyThrow never returns; its RuntimeException return type only lets this be written as a
      // throw, so the compiler treats the method as ending here.
      throw sneakyThrow(e);
   }

   public static void startWithReceiverDefault(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
      // The bit with value 4 in mask drops the handler: mask 4 or 5 passes null, mask 3 keeps the
      // given onCancellation.
      if ((mask & 4) != 0) {
         onCancellation = null;
      }

      startWithReceiver(block, receiver, completion, onCancellation);
   }

   public static final void startWithReceiver(Function2 block, Object receiver, Continuation completion, Function1 onCancellation) {
      try {
         // The block becomes a coroutine with receiver as its receiver and completion as its
         // result target, and it is intercepted before its first resume.
         Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
         DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
      } catch (Throwable e) {
         resumeWithException(completion, e);
      }

   }

   // Throws any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
