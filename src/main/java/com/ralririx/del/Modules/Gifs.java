/*
 * Gson model of one page of the GIF list response: the items under "video-status-image" become
 * LiveWallpaper objects, with totalgif and limit alongside. results starts as an empty list, so a
 * response without that key leaves it empty rather than null.
 */
package com.ralririx.del.Modules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Gifs {
    @SerializedName("totalgif")
    @Expose
    private int totalgif ;
    public int getTotalgif() {
        return totalgif;
    }

    public void setTotalgif(int totalgif) {
        this.totalgif = totalgif;
    }

    public List<LiveWallpaper> getResults() {
        return results;
    }

    @SerializedName("video-status-image")
    @Expose
    private List<LiveWallpaper> results = new ArrayList<>();


    public int getLimit() {
        return limit;
    }

    @SerializedName("limit")
    @Expose
    private int limit ;
    public void setResults(List<LiveWallpaper> results) {
        this.results = results;
    }

}
