package dortanex.tech.core;

/**
 * Base of the app's waterfall listeners. Each waterfall casts it to its own listener type.
 */
public interface WaterfallListener {
}
