/*
 * Wraps one numbered action against an adapter so it can be posted as a Runnable or submitted as a
 * Callable; run() handles codes 0, 4, 11 and 12, and call() handles only 22.
 */
package com.velvovik.mediation

import com.velvovik.internal.content.BaseContentWrapper
import java.util.concurrent.Callable

class ActionTask(
    val agent: InterstitialAdapter,
    val action: Byte,
    val payload: Any? = null,
    val extra: Any? = null
) : Runnable, Callable<Any?> {

    override fun call(): Any? {
        // Only action 22 with a non-null payload does work here and returns true; everything else
        // returns false.
        if (action.toInt() == 22) {
            if (payload != null) {
                agent.onDestroyMainThread(payload)
                return true
            }
        }
        return false
    }

    override fun run() {
        try {
            when (action.toInt()) {
                0 -> {
                    agent.onRequestSuccess()
                }
                4  -> {
                    (payload as BaseContentWrapper).handle(agent)
                }
                11 -> try {
                    agent.onRequestMainThread()
                } catch (e: Throwable) {
                    // A failed main-thread request becomes a load failure with 360000 (6 * 60 *
                    // 1000) as the last argument, not a logged warning.
                    agent.onAdFailedToLoad(e.toString(), 0, 6 * 60 * 1000)
                }
                12 -> {
                    (payload as BaseContentWrapper).handleError(agent, extra as Throwable)
                }
            }
        } catch (e: Throwable) {
            agent.warning("Action ${action.toInt()} exception: $e")
        }
    }
}
