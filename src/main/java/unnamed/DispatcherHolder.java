package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public final class DispatcherHolder {
   public static final TaskDispatcher defaultDispatcher;

   public static final TaskDispatcher createDefaultDispatcher() {
      TaskDispatcher coroutineDispatcher = kotlinx.coroutines.b.h;
      if (!debug) {
         return coroutineDispatcher;
      } else {
         CoroutineContextElement element = CoroutineContexts.getElement();
         if (!CoroutineElements.isUnavailable(element) && element instanceof TaskDispatcher) {
            coroutineDispatcher = (TaskDispatcher)element;
         }

         return coroutineDispatcher;
      }
   }

   public static final TaskDispatcher getDefaultDispatcher() {
      return defaultDispatcher;
   }

   public static final boolean debug;

   static {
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
