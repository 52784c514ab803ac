package api;

/**
 * Builds the analytics back end's HTTP requests; impl.RequestBuilderImpl is the one implementation.
 */
public interface RequestBuilder {
}
