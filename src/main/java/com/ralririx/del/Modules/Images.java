/*
 * Gson model of one page of an image list response: a dataId string, totalimage and limit counts,
 * and the items under "video-status-image". results starts as an empty list, so a response lacking
 * that key leaves it empty.
 */
package com.ralririx.del.Modules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Images {
    @SerializedName("dataId")
    @Expose
    private String dataId ;

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public int getTotalimage() {
        return totalimage;
    }

    public int getLimit() {
        return limit;
    }

    public void setTotalimage(int totalimage) {
        this.totalimage = totalimage;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @SerializedName("totalimage")
    @Expose
    private int totalimage ;
    @SerializedName("limit")
    @Expose
    private int limit ;

    public List<Wallpaper> getResults() {
        return results;
    }

    public void setResults(List<Wallpaper> results) {
        this.results = results;
    }

    /**
     * Uses the same key as Gifs, but each item is read as a Wallpaper from id, image_name, image
     * and category_name.
     */
    @SerializedName("video-status-image")
    @Expose
    private List<Wallpaper> results = new ArrayList<>();



}
