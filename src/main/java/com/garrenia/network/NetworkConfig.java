/*
 * Process-wide singleton holding the base URL, a CDN URL and two filter lists. NetworkAgent reads
 * the base URL and URL filters to build request URLs, and CachedRequest reads the base URL for its
 * cache key. Fields start as empty strings and empty lists.
 */
package com.garrenia.network;

import java.util.ArrayList;
import java.util.List;

public class NetworkConfig {

    private static NetworkConfig config;

    private String baseUrl = "";
    private String cdnUrl = "";
    private List<UrlFilterProtocol> urlFilters = new ArrayList<UrlFilterProtocol>();
    private List<CacheDirPathFilterProtocol> cacheDirPathFilters = new ArrayList<CacheDirPathFilterProtocol>();

    public static NetworkConfig getInstance() {
        if (config == null) {
            synchronized (NetworkConfig.class) {
                if (config == null) {
                    config = new NetworkConfig();
                }
            }
        }
        return config;
    }

    private NetworkConfig() {

    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public List<UrlFilterProtocol> getUrlFilters() {
        return urlFilters;
    }

    public void setUrlFilters(List<UrlFilterProtocol> urlFilters) {
        // Replaces the whole list; later addUrlFilter calls append to this one, and a null list
        // would throw when buildRequestUrl iterates it.
        this.urlFilters = urlFilters;
    }

    public List<CacheDirPathFilterProtocol> getCacheDirPathFilters() {
        return cacheDirPathFilters;
    }

    public void setCacheDirPathFilters(List<CacheDirPathFilterProtocol> cacheDirPathFilters) {
        this.cacheDirPathFilters = cacheDirPathFilters;
    }
    
    public void addUrlFilter(UrlFilterProtocol filter) {
        this.urlFilters.add(filter);
    }
    
    public void addCacheDirPathFilter(CacheDirPathFilterProtocol filter) {
        this.cacheDirPathFilters.add(filter);
    }

    public interface CacheDirPathFilterProtocol {
        String filterCacheDirPath(String originPath, BaseRequest request);
    }

    public interface UrlFilterProtocol {
        /**
         * Receives the previous filter's output and returns the URL for the next filter.
         */
        String filterUrl(String origianUrl, BaseRequest request);
    }

}
