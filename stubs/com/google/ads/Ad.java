/*
 * Stand-in for the legacy AdMob SDK (ad services are not rebuilt here): an ad that reports to an
 * AdListener.
 */
package com.google.ads;

public interface Ad {
}
