/*
 * Stand-in for the JPush SDK, which no registry serves: only what the app calls, written from
 * the app's callers. No network.
 */
package cn.jpush.android.api;

import java.util.Set;

/** Answer to {@link JPushInterface#setAlias}: code 0 means the alias is set. */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
