package coroutines;

import enums.EnumEntries;
import enums.EnumEntriesKt;

/**
 * COROUTINE_SUSPENDED is the value returned by getCoroutineSuspended.
 */
public enum CoroutineSingletons {
   COROUTINE_SUSPENDED,
   UNDECIDED,
   RESUMED;

   private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
