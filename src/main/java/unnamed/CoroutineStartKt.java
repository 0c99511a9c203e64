package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.Result;
import kotlin.coroutines.intrinsics.IntrinsicsKt__IntrinsicsJvmKt;

public final class CoroutineStartKt {
    public static final <T> void startCoroutine(SuspendBlock<? super ContinuationHandle<? super T>, ? extends Object> block, ContinuationHandle<? super T> continuation) {
        ParameterChecks.checkNotNullParameter(block, StringDecoder._se_v1("").intern());
        ParameterChecks.checkNotNullParameter(continuation, StringDecoder._se_v1("").intern());
        ContinuationHandle intercepted = IntrinsicsKt__IntrinsicsJvmKt.c(IntrinsicsKt__IntrinsicsJvmKt.a(block, continuation));
        Result.a companion = Result.Companion;
        intercepted.resumeWith(Result.constructor_impl(UnitValue.INSTANCE));
    }

    public static final <R, T> void startCoroutineWithReceiver(SuspendReceiverBlock<? super R, ? super ContinuationHandle<? super T>, ? extends Object> block, R receiver, ContinuationHandle<? super T> continuation) {
        ParameterChecks.checkNotNullParameter(block, StringDecoder._se_v1("").intern());
        ParameterChecks.checkNotNullParameter(continuation, StringDecoder._se_v1("").intern());
        ContinuationHandle intercepted = IntrinsicsKt__IntrinsicsJvmKt.c(IntrinsicsKt__IntrinsicsJvmKt.b(block, receiver, continuation));
        Result.a companion = Result.Companion;
        intercepted.resumeWith(Result.constructor_impl(UnitValue.INSTANCE));
    }
}
