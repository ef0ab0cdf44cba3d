// Stand-in for the Baidu Search SDK class com.baidu.mapapi.search.route.TransitRouteResult (only walking routes are searched here).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
