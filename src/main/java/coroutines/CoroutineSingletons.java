/*
 * Defines three fixed coroutine marker constants, plus a cached list of all of them.
 */
package coroutines;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CoroutineSingletons {
   COROUTINE_SUSPENDED,
   UNDECIDED,
   RESUMED;

   /**
    * Built once from values() when the enum class loads, so it holds all three constants in
    * declaration order.
    */
   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
