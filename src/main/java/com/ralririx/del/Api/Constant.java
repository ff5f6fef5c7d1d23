/*
 * Server URL prefixes built from SettingsClass.domainename when this class first loads, so a later
 * change to that domain does not update them.
 */
package com.ralririx.del.Api;

import com.ralririx.del.SettingsClass;

public class Constant {
    public static String base_url=SettingsClass.domainename+"/api/";
    public static String image_url=SettingsClass.domainename+"/images/";
    public static String image_url_thumbs=SettingsClass.domainename+"/images/thumbs/";
    public static String gif_url=SettingsClass.domainename+"/";
}
