/*
 * Tests SafeResumeKt's coroutine starters from Java, using Completion continuations that keep
 * whatever they are resumed with. A block that returns at once must reach the completion; a
 * dispatcher whose dispatch throws must both fail the completion and rethrow; startCancellable
 * must resume its continuation with Unit.
 */
package coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

import org.junit.Test;

public class SafeResumeKtTest {
  /** A completion that keeps the result it is resumed with. */
  static class Completion implements Continuation<Object> {
    final CoroutineContext context;
    Object result;

    Completion(CoroutineContext context) {
      this.context = context;
    }

    public CoroutineContext getContext() {
      return context;
    }

    /**
     * Kotlin's Result is an inline class, so from Java this is the plain value on success or a
     * Result.Failure.
     */
    public void resumeWith(Object result) {
      this.result = result;
    }
  }

  @Test
  public void startWithReceiverRunsTheBlock() {
    Completion completion = new Completion(EmptyCoroutineContext.INSTANCE);
    // The block returns without suspending, so its value is the result.
    SafeResumeKt.startWithReceiver((receiver, continuation) -> receiver + "!", "done", completion, null);
    assertEquals("done!", completion.result);
  }

  @Test
  public void failedDispatchReachesCompletionAndIsRethrown() {
    IllegalStateException rejected = new IllegalStateException("rejected");
    // A dispatcher is itself a coroutine context element, so it serves as the whole context.
    Completion completion = new Completion(new CoroutineDispatcher() {
      @Override
      public void dispatch(CoroutineContext context, Runnable block) {
        throw rejected;
      }
    });
    assertSame(rejected, assertThrows(IllegalStateException.class,
        () -> SafeResumeKt.startWithReceiver((receiver, continuation) -> receiver, "x", completion, null)));
    assertSame(rejected, ((Result.Failure) completion.result).exception);
  }

  @Test
  public void startCancellableResumesTheContinuation() {
    Completion continuation = new Completion(EmptyCoroutineContext.INSTANCE);
    SafeResumeKt.startCancellable(continuation, new Completion(EmptyCoroutineContext.INSTANCE));
    assertEquals(kotlin.Unit.INSTANCE, continuation.result);
  }
}
