/*
 * Gathers coroutine start and interception helpers into one static facade. Each method forwards
 * its arguments unchanged to the static method of the same name in CoroutineIntrinsicsJvm or
 * CoroutineIntrinsicsBase, so callers need only this class and no state is kept here.
 */
package coroutines;

import functions.CoroutineBlock;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class CoroutineIntrinsicsKt extends CoroutineIntrinsicsBase {
   @NotNull
   public static Continuation createCoroutineUnintercepted(@NotNull Function2 function, Object receiver, @NotNull Continuation completion) {
      return CoroutineIntrinsicsJvm.createCoroutineUnintercepted(function, receiver, completion);
   }

   @NotNull
   public static Continuation intercepted(@NotNull Continuation continuation) {
      return CoroutineIntrinsicsJvm.intercepted(continuation);
   }

   public static Object startCoroutineOrReturn(@NotNull CoroutineBlock block, Object receiver, Object param, @NotNull Continuation completion) {
      return CoroutineIntrinsicsJvm.startCoroutineOrReturn(block, receiver, param, completion);
   }

   /**
    * Hides the base class's static getter of the same signature but delegates to it, so both class
    * names return the same COROUTINE_SUSPENDED constant.
    */
   @NotNull
   public static Object getCoroutineSuspended() {
      return CoroutineIntrinsicsBase.getCoroutineSuspended();
   }
}
