// Stand-in for Audience Network: an ad unit (there is no ad server here).
package com.facebook.ads;

public interface Ad {
}
