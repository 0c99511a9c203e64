/*
 * Starts a suspend lambda, with or without a receiver, whose result or exception is delivered to
 * the given continuation. The coroutine is first created without interception and then wrapped by
 * intercepted, so it is resumed through the ContinuationInterceptor, such as a dispatcher, in the
 * continuation's context. Resuming it with Unit begins running the body, because that first value
 * only starts execution and carries no data. Both functions throw through ParameterChecks if block
 * or continuation is null, while receiver may be null.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CoroutineStartKt {
    public static final <T> void startCoroutine(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation) {
        ParameterChecks.checkNotNullParameter(block, StringDecoder._se_v1("").intern());
        ParameterChecks.checkNotNullParameter(continuation, StringDecoder._se_v1("").intern());
        Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, continuation));
        Result.Companion companion = Result.Companion;
        intercepted.resumeWith(Unit.INSTANCE);
    }

    public static final <R, T> void startCoroutineWithReceiver(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> continuation) {
        ParameterChecks.checkNotNullParameter(block, StringDecoder._se_v1("").intern());
        ParameterChecks.checkNotNullParameter(continuation, StringDecoder._se_v1("").intern());
        Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, continuation));
        Result.Companion companion = Result.Companion;
        intercepted.resumeWith(Unit.INSTANCE);
    }
}
