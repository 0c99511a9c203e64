/*
 * Checks that both CoroutineStartKt starters run a block and pass its return value to the
 * completion continuation. startCoroutine takes a block that receives only the continuation, and
 * startCoroutineWithReceiver takes one that also gets a receiver.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

public class CoroutineStartKtTest {

    @Test
    public void startRunsTheBlockAndResumesTheCompletionWithItsResult() {
        List<Object> results = new ArrayList<>();
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                results.add(result);
            }
        };
        // The block returns without suspending, so the completion is resumed before the call
        // returns and the results arrive in call order.
        CoroutineStartKt.startCoroutine(continuation -> "done", completion);
        CoroutineStartKt.startCoroutineWithReceiver((receiver, continuation) -> receiver + "!", "hi", completion);
        assertEquals(Arrays.asList("done", "hi!"), results);
    }
}
