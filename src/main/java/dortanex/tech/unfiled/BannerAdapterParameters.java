/*
 * Adapter parameters for banners, adding the config that holds the target container.
 */
package dortanex.tech.unfiled;

public interface BannerAdapterParameters extends AdapterParameters {

    BannerConfig getBannerConfig();
}
