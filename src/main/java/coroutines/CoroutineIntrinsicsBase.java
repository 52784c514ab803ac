/*
 * Exposes the COROUTINE_SUSPENDED enum constant through a static getter, on top of the inherited
 * CoroutineIntrinsicsJvm behaviour.
 */
package coroutines;

import org.jetbrains.annotations.NotNull;

class CoroutineIntrinsicsBase extends CoroutineIntrinsicsJvm {
   @NotNull
   public static Object getCoroutineSuspended() {
      return CoroutineSingletons.COROUTINE_SUSPENDED;
   }

   public CoroutineIntrinsicsBase() {
   }
}
