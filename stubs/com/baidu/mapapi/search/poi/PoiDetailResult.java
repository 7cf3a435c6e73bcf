/*
 * Stand-in for the Baidu map SDK's search (not served): the details of one place (the stand-in
 * makes no detail searches).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
