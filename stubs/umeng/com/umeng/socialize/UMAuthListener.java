// Stand-in for the Umeng share SDK's UMAuthListener (only used as a parameter type here).
package com.umeng.socialize;

/**
 * Declares no callback methods here, unlike the real SDK interface.
 */
public interface UMAuthListener {
}
