// Stand-in for the Facebook Audience Network SDK interface com.facebook.ads.Ad: any ad object
// handed to a listener.
package com.facebook.ads;

public interface Ad {
}
