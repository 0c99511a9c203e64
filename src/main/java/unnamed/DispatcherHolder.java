/*
 * Chooses the coroutine dispatcher once, at class initialization: Dispatchers.Default normally,
 * or, when a boolean flag read from Constants is set, a dispatcher element taken from
 * CoroutineContexts when one is available.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class DispatcherHolder {
   public static final CoroutineDispatcher defaultDispatcher;

   public static final CoroutineDispatcher createDefaultDispatcher() {
      CoroutineDispatcher coroutineDispatcher = Dispatchers.getDefault();
      if (!debug) {
         return coroutineDispatcher;
      } else {
         CoroutineContext.Element element = CoroutineContexts.getElement();
         // Falls back to Dispatchers.Default when the element is unavailable or is not a
         // dispatcher.
         if (!CoroutineElements.isUnavailable(element) && element instanceof CoroutineDispatcher) {
            coroutineDispatcher = (CoroutineDispatcher)element;
         }

         return coroutineDispatcher;
      }
   }

   public static final CoroutineDispatcher getDefaultDispatcher() {
      return defaultDispatcher;
   }

   public static final boolean debug;

   static {
      // debug must be assigned before createDefaultDispatcher runs, because that method reads the
      // flag; in the other order it would see the default false.
      debug = Constants.getBoolean(
         StringDecoder._se_v1(
            ""
         )
            .intern(),
         false
      );
      defaultDispatcher = createDefaultDispatcher();
   }
}
