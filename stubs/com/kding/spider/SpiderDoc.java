/* Stand-in for the maker's page fetcher: the fetched page (its callers read the text alone). */
package com.kding.spider;

public class SpiderDoc {
}
