/*
 * Stand-in for xUtils 2, which no registry serves with this API: only what the app calls, written
 * from the app's callers (DownGFTService and its DownloadCallback).
 */
package com.lidroid.xutils.http;

/** Handle on a running request, returned by HttpUtils.download; the app only keeps it. */
public class HttpHandler<T> {
}
