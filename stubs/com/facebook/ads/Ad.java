/*
 * Stand-in for Facebook Audience Network's Ad (a service, not served).
 */
package com.facebook.ads;

public interface Ad {
    void destroy();
}
