/*
 * Retrofit interface to the wallpaper server. Each method sends a GET to a path relative to the
 * base URL with query parameters, and returns a Call whose body parses as one page of Images or
 * Gifs. Paging follows the page number the caller passes.
 */
package com.ralririx.del.Api;

import com.ralririx.del.Modules.Gifs;
import com.ralririx.del.Modules.Images;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MediaService {
    @GET("get_home_img_list_popular")
    Call<Images> getPopularImages( @Query("api_key") String api_key,@Query("page") int page);
    @GET("get_home_img_list_recent")
    Call<Images> getRecentImages( @Query("api_key") String api_key,@Query("page") int page);
    @GET("get_home_gif_List")
    Call<Gifs> getAllGifs(@Query("api_key") String api_key, @Query("page") int page);
    @GET("get_trending_gif_List")
    Call<Gifs> getCategoryGif(@Query("api_key") String api_key, @Query("page") int page);

    @GET("get_img_list")
    Call<Images> getCategoryImages(@Query("api_key") String api_key,@Query("cat_id") String catId,@Query("page") int page);
    @GET("get_img_search")
    Call<Images> getSearchedImages(@Query("api_key") String api_key,@Query("search_value") String search,@Query("page") int page);

    /**
     * Overloads the category call by parameter list; this version sends a colour id and no api_key
     * to a different path.
     */
    @GET("get_image_by_color_id")
    Call<Images> getCategoryImages(@Query("cc_id") String colorId,@Query("page") int page);
    @GET("get_home_img_list")
    Call<Images> getCategoryAllImages( @Query("api_key") String api_key,@Query("page") int page);
}
