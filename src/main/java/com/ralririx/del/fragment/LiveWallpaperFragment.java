/*
 * Shows a three-column grid of live wallpapers fetched page by page from a remote media service,
 * with full-row native ad placeholders mixed into each page. onCreateView resets the shared static
 * paging state, builds the adapter and starts loadFirstPage, either on the next main-thread pass
 * or one second after starting ad loading. Scrolling near the end then calls loadNextPage through
 * the pagination listener, and the Reload button retries the first page until it has loaded, then
 * asks for the next page. Each response is copied into arrayList, appended to wallpapersForSlide,
 * padded with placeholders by LoadHomeNativeAds and insertAdsInMenuItems, and handed to the
 * adapter.
 */
package com.ralririx.del.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdsManager;
import com.ralririx.del.Adapter.LiveWallpaperAdapter;
import com.ralririx.del.Api.MediaApiBaseUrl;
import com.ralririx.del.Api.MediaService;
import com.ralririx.del.MainActivity;
import com.ralririx.del.Modules.Gifs;
import com.ralririx.del.Modules.LiveWallpaper;
import com.ralririx.del.Modules.Wallpaper;
import com.ralririx.del.R;
import com.ralririx.del.SettingsClass;
import com.ralririx.del.SplashActivity;
import com.ralririx.del.Utily.PaginationScrollListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveWallpaperFragment extends Fragment {

    /**
     * These fields are static, so their values are shared by every instance of this fragment;
     * onCreateView resets the paging state for each new view.
     */
    public static int TOTAL_ITEMS_PER_PAGES = 10;
    /**
     * Index within each page's list where the first ad placeholder goes.
     */
    public static final int NATIVE_BEGIN_FROM = 9;
    /**
     * LoadHomeNativeAds adds one placeholder per NUMBER_OF_ADS items, while insertAdsInMenuItems
     * spaces slots NUMBER_OF_ADS + 1 apart: 9, 25, 41 and so on.
     */
    public static final int NUMBER_OF_ADS = 15;
    public static boolean isLoading = false;
    public static boolean isLastPage = false;
    public static final int PAGE_START = 1;
    ArrayList<Object> arrayList = new ArrayList<>();
    public static int currentPage = PAGE_START;
    /**
     * totalpage holds the response's getTotalgif value, and divide holds the page number at which
     * paging ends.
     */
    public static int totalpage;
    public static int divide;
    public static LiveWallpaperAdapter liveWallpaperAdapter;
    /**
     * Cleared only in onCreateView, so it grows with the placeholders added for each page, and
     * every call of insertAdsInMenuItems tries all of them.
     */
    public static ArrayList<LiveWallpaper> mNativeAds = new ArrayList<>();
    public static int i;
    public static  NativeAdsManager mNativeAdsManager;
    public static ArrayList<LiveWallpaper> wallpapersForSlide = new ArrayList<>();
    public static View view;
    RecyclerView recyclerView ;
    /**
     * Keeps the scroll listener from requesting a next page before the first page has arrived.
     */
    public static boolean firstloaded = false;
    public static LinearLayout layoutError;
    public static Button btnReload;
    /**
     * Chooses what Reload does: false retries the first page, true requests the next one.
     */
    Boolean wallpaperLoadedFirst = false;
    public static CardView ooops;
    public static MediaService serviceAllFiles;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_wallpaper, container, false);
        layoutError = view.findViewById(R.id.layoutError);
        btnReload = view.findViewById(R.id.btnReload);
        serviceAllFiles = MediaApiBaseUrl.getClient().create(MediaService.class);
        ooops = view.findViewById(R.id.ooops);
        ooops.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        currentPage = PAGE_START;
        isLoading = false;
        isLastPage = false;
        firstloaded = false;
        wallpapersForSlide.clear();
        mNativeAds.clear();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Without the flag the adapter is built here from the activity alone; with it, it is built
        // below with the shared ads manager. In both cases liveWallpaperAdapter is set before the
        // span lookup, which reads it, runs.
        if (!SettingsClass.facebooksAds)
        {
            liveWallpaperAdapter = new LiveWallpaperAdapter(MainActivity.activity);
            recyclerView.setAdapter(liveWallpaperAdapter);
        }
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // regular items take one column, native ads span the whole row
                switch (liveWallpaperAdapter.getItemViewType(position)) {

                    case LiveWallpaperAdapter.MENU_ITEM_VIEW_TYPE:
                        return 1;
                    case LiveWallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE:
                        return 3;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {

            @Override
            protected void loadMoreItems() {

                // isLoading is set before loadNextPage so further scroll events don't start a
                // second request for the same page.
                if (!isLastPage && firstloaded) {

                    if (!isLoading && !isLastPage) {

                        view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                        isLoading = true;
                        loadNextPage();


                    }

                }
            }



            @Override
            public int getTotalPageCount() {
                return totalpage;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });


        arrayList.clear();

        if (SettingsClass.facebooksAds) {

            // Reuses the ads manager SplashActivity already holds instead of creating one here.
            mNativeAdsManager = SplashActivity.mNativeAdsManager;

            liveWallpaperAdapter = new LiveWallpaperAdapter(getActivity(), mNativeAdsManager);
            recyclerView.setAdapter(liveWallpaperAdapter);

            loadFirstPage();
        }
        else {
            if (!SplashActivity.nativeLoaded) {
                // Starts native ad loading and waits 1000 ms before requesting the first page.
                SplashActivity.LoadNativeAds(SplashActivity.activity, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage();

                    }
                }, 1000);
            } else {


                // loadFirstPage changes views: the main thread's work
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage();

                    }
                });

            }


        }

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the first page failed, this repeats the same adapter and ad-loading choice as
                // onCreateView.
                if (!wallpaperLoadedFirst) {

                    if (SettingsClass.facebooksAds) {

                        mNativeAdsManager = SplashActivity.mNativeAdsManager;

                        liveWallpaperAdapter = new LiveWallpaperAdapter(getActivity(), mNativeAdsManager);
                        recyclerView.setAdapter(liveWallpaperAdapter);

                        loadFirstPage();
                    }
                    else {
                        if (!SplashActivity.nativeLoaded) {
                            SplashActivity.LoadNativeAds(SplashActivity.activity, false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadFirstPage();

                                }
                            }, 1000);
                        } else {
                            loadFirstPage();
                        }




                    }
                } else {
                    // Unlike scrolling, this path doesn't check isLoading, so it can request a
                    // page again after loadNextPage left isLoading true.
                    if (!isLastPage) {
                        view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                        isLoading = true;
                        loadNextPage();


                    }
                }

            }
        });
        return view;
    }

    private void loadFirstPage() {

        // The shimmer stands in for the grid until the response arrives.
        layoutError.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        view.findViewById(R.id.shimmerWallpapers).setVisibility(View.VISIBLE);

        arrayList.clear();
        getImagesList().enqueue(new Callback<Gifs>() {


            @Override
            public void onResponse(Call<Gifs> call, Response<Gifs> response) {
                Log.e("RESPONSE bxd",""+response);
                // an error status has no body: shown as a failure, so Reload asks again
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                totalpage = getPages(response);
                // For example, totalgif 45 and limit 10 give 45 / 10 = 4, plus one, so divide is
                // 5.
                divide = (totalpage / getLimits(response));
                divide = divide + 1;
                arrayList.addAll(fetchResults(response));
                // Copied before LoadHomeNativeAds inserts placeholders, so the slide list holds
                // only fetched wallpapers.
                wallpapersForSlide.addAll((Collection<? extends LiveWallpaper>) (Collection) arrayList);
                LoadHomeNativeAds();
                liveWallpaperAdapter.addAll(arrayList);
                if (currentPage > divide)
                    isLastPage = true;
                // currentPage moves on only after a successful response, so a retry asks for the
                // same page.
                currentPage++;
                wallpaperLoadedFirst = true;
                firstloaded = true;


                // The grid is revealed and isLoading cleared one second after the items reach the
                // adapter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.shimmerWallpapers).setVisibility(View.GONE);
                        isLoading = false;
                    }
                }, 1000);

            }

            @Override
            public void onFailure(Call<Gifs> call, Throwable t) {
                view.findViewById(R.id.shimmerWallpapers).setVisibility(View.GONE);

                layoutError.setVisibility(View.VISIBLE);
                // Reset so that Reload takes the first-page path again.
                wallpaperLoadedFirst = false;
            }
        });

    }

    private void loadNextPage() {

        layoutError.setVisibility(View.GONE);
        Log.d("ContentValues", "loadNextPage: " + currentPage);

        arrayList.clear();
        getImagesList().enqueue(new Callback<Gifs>() {
            @Override
            public void onResponse(Call<Gifs> call, Response<Gifs> response) {

                try {


                    if (response.isSuccessful()) {
                        // A successful response with a null body throws here and lands in the
                        // catch below, which shows the same error layout.
                        if (response.body().getResults().size() != 0) {

                            // isLoading is cleared only on this branch, so after an empty page or
                            // an error the scroll listener stops requesting and only Reload can
                            // continue.
                            isLoading = false;
                            arrayList.addAll(fetchResults(response));
                            // With divide 5, loading page 5 sets isLastPage, then currentPage
                            // becomes 6 and the listener asks for nothing more.
                            if (currentPage == divide)
                                isLastPage = true;
                            wallpapersForSlide.addAll((Collection<? extends LiveWallpaper>) (Collection) arrayList);
                            LoadHomeNativeAds();
                            liveWallpaperAdapter.addAll(arrayList);
                            currentPage++;
                            view.findViewById(R.id.progress_loading).setVisibility(View.GONE);

                        } else {
                            view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                        }

                    } else {
                        // as a failed request: the error layout, and Reload asks again
                        layoutError.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                    }


                } catch (Exception e) {


                    Log.e("tito1 :", e.getMessage());
                    layoutError.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.progress_loading).setVisibility(View.GONE);

                }





            }

            @Override
            public void onFailure(Call<Gifs> call, Throwable t) {

                t.printStackTrace();
                layoutError.setVisibility(View.VISIBLE);
                view.findViewById(R.id.progress_loading).setVisibility(View.GONE);

            }
        });


    }

    /**
     * Walks every stored placeholder at slots 9, 25, 41 and so on, inserting each in place so
     * later items shift one position right. With a 10-item page, only slot 9 fits: the placeholder
     * becomes the tenth element and the old tenth item moves to index 10.
     */
    public void insertAdsInMenuItems(List<Object> allMenuItems) {

        if (mNativeAds.size() <= 0) {
            return;
        }

        int index = NATIVE_BEGIN_FROM;
        for (LiveWallpaper ads : mNativeAds) {
            try {

                // An element at the slot that reports type 1 is left alone instead of getting a
                // second placeholder beside it.
                if (((Wallpaper) allMenuItems.get(index)).getType() != 1) {
                    allMenuItems.add(index, ads);
                }

            } catch (Exception e) {

                try {

                    // Reached when the lookup or cast throws, as when the slot lies past the end
                    // of the list; an add there beyond the list size throws too and is ignored, so
                    // slots outside the list get nothing.
                    allMenuItems.add(index, ads);

                } catch (Exception ex) {
                }

            }

            index = index + NUMBER_OF_ADS + 1;
        }
    }

    /**
     * Adds placeholders for the current page, then places all stored ones into arrayList.
     */
    public void LoadHomeNativeAds() {


        if (arrayList.size() > 0) {

            i = NATIVE_BEGIN_FROM;

            // For a 10-item page: i starts at 9, 9 <= 10 adds one placeholder, i becomes 24 and
            // the loop stops, so one placeholder per call. An empty page adds none.
            while (i <= arrayList.size()) {

                mNativeAds.add(new LiveWallpaper(1));
                i = i + NUMBER_OF_ADS;
            }

        }

        insertAdsInMenuItems(arrayList);
    }

    /**
     * Builds the request for the current page of live wallpapers.
     */
    private Call<Gifs> getImagesList() {
        // The page requested is currentPage, which the callbacks increment only after a
        // successful, non-empty response.
        return serviceAllFiles.getAllGifs("YOUR_API_KEY",currentPage);
    }
    /**
     * Total count from the response body, used with getLimits to compute divide.
     */
    private int getPages(Response<Gifs> response) {
        return response.body().getTotalgif();
    }
    /**
     * Items per page reported by the server; it is the divisor in the divide computation.
     */
    private int getLimits(Response<Gifs> response) {
        return response.body().getLimit();
    }

    /**
     * The page's wallpapers, added to arrayList in the order the server returns them.
     */
    private List<LiveWallpaper> fetchResults(Response<Gifs> response) {
        return response.body().getResults();
    }


}
