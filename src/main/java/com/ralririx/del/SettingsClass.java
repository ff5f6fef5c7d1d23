package com.ralririx.del;

/**
 * App-wide settings kept as mutable statics. Other classes read them directly, so a change at
 * runtime applies to every later read.
 */
public class SettingsClass {
    //email address that wallpaper reports are sent to
    public static String supportEmail = "";
    public static String domainename = "http://wallpapers.example";
    //admob interstitial id
    public static String admobInterstitial = "";
    public static String fbInterstitial="";
    //admob banner id
    public static String admBanner = "";
    public static String fbBanner="";
    //admob native id
    public static String admobNative = "";
    public static String fbNative="";
    //admob native original
    public static String admobNativeOrig = "";
    //frequency of interstitial ads
    public static int freequenceInterstitial = 5;
    //market link for more apps
    public static String more_apps_url = "";
    //whether facebook ads are used
    public static boolean facebooksAds = false;

}
