package api;

/**
 * Keeps analytics events whose upload failed; impl.EventStoreImpl is the one implementation.
 */
public interface EventStore {
}
