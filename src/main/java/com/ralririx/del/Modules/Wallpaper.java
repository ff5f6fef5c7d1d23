/*
 * Wallpaper entry, filled by Gson from image list responses or built from database rows by the
 * three-argument constructor. type marks the row kind: SearchWallpaperAdapter treats 1 as a native
 * ad slot and any other value as an image. So new Wallpaper(1) makes an ad placeholder with no
 * src. idCat and favorite change only through their setters.
 */
package com.ralririx.del.Modules;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wallpaper  {

    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("image_name")
    private String title;
    @Expose
    @SerializedName("image")
    private String src;

    private  int idCat;
    @Expose
    @SerializedName("category_name")
    private String  category;
    private  int favorite=0;
    private  int type=0;
    public Wallpaper(){
        this.type=0;
    }

    public Wallpaper(int type) {
        this.type = type;
    }


    /**
     * Unlike LiveWallpaper, src is stored unchanged; SearchWallpaperAdapter resolves a relative
     * name against the thumbs URL when binding.
     */
    public Wallpaper(int id,String title, String src) {
      this.id = id;
      this.src = src;
      this.title = title;
      type=0;

    }
    public Wallpaper(String src){

        this.src = src;
    }

    public int getId() {
        return id;
    }
    public int getIdCat() {
        return idCat;
    }

    public String getSrc() {
        return src;
    }

    public String getTitle() {
        return title;
    }
    public String getCategory() {
        return category;
    }
    /**
     * Returns the int flag rather than a boolean; it is 0 unless setFavorite changed it.
     */
    public int    isFavorite() {
        return favorite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdCat(int idCat) {
        this.idCat = idCat;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }
    public void setFavorite(int f) {
        this.favorite = f;
    }

    public int getType() {
        return type;
    }
}
