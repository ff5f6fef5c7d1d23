/*
 * Model for one GIF item, read by Gson from id, gif_name and gif, with a type flag that is 0
 * unless the int constructor sets it.
 */
package com.ralririx.del.Modules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveWallpaper {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("gif_name")
    private String title;
    @Expose
    @SerializedName("gif")
    private String src;

    private  int type=0;
    public LiveWallpaper(){
        this.type=0;
    }

    public LiveWallpaper(int type) {
        this.type = type;
    }


    public LiveWallpaper(int id, String title, String src) {
        this.id = id;
        if(src.startsWith("http")) {
            this.src = src;
        }else{
            this.src = "file:///android_asset/" + src;
        }
        this.title = title;
        type=0;

    }
    /**
     * Stores src unchanged, with no asset prefix, and leaves type at 0.
     */
    public LiveWallpaper(String src){

        this.src = src;
    }

    public int getId() {
        return id;
    }

    public String getSrc() {
        return src;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }
}
