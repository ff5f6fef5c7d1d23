/*
 * Builds a three-column grid that fetches wallpapers from MediaService one page at a time and
 * appends each page, with ad rows inserted, to the adapter. onCreateView sets up the view, the
 * service, the adapter and a scroll listener, and onViewCreated empties the shared slide list and
 * asks for the first page. loadPage is the single fetch path: scrolling and Reload both call it,
 * and currentPage, isLoading and isLastPage are the state the scroll listener reads before calling
 * again. layout, createAdapter, request and addPage are package-level hooks a subclass overrides
 * to reuse this paging with another layout, adapter and endpoint.
 */
package com.ralririx.del.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralririx.del.Adapter.MainWallpaperAdapter;
import com.ralririx.del.Api.MediaApiBaseUrl;
import com.ralririx.del.Api.MediaService;
import com.ralririx.del.MainActivity;
import com.ralririx.del.Modules.Images;
import com.ralririx.del.Modules.Wallpaper;
import com.ralririx.del.R;
import com.ralririx.del.SettingsClass;
import com.ralririx.del.SplashActivity;
import com.ralririx.del.Utily.PaginationScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home grid of still wallpapers from get_home_img_list, a page at a time, with ad rows
 * (Wallpaper type 1) spanning the grid. A failed page shows the error layout; Reload asks again.
 */
public class MainFragment extends Fragment {
    /**
     * Number sent for the first request; a subclass resets currentPage to it to start over.
     */
    public static final int PAGE_START = 1;
    /**
     * Index of the first ad row in each page, so it sits before the page's 10th wallpaper.
     */
    public static final int NATIVE_BEGIN_FROM = 9;
    /**
     * Wallpapers between two ad rows; the loop steps by this plus one to skip over the inserted
     * row.
     */
    public static final int NUMBER_OF_ADS = 15;
    /**
     * Static, so one list shared by every instance and readable from other classes; it holds only
     * wallpapers, without ad rows, in load order.
     */
    public static ArrayList<Wallpaper> wallpapersForSlide = new ArrayList<>();
    MainWallpaperAdapter mainWallpaperAdapter;
    MediaService service;
    View view;
    /**
     * The page the next loadPage asks for; it moves on only after that page has been added.
     */
    int currentPage = PAGE_START;
    /**
     * Set from the moment a request goes out until a page arrives; after a failure it stays set.
     */
    boolean isLoading = false;
    boolean isLastPage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(layout(), container, false);
        service = MediaApiBaseUrl.getClient().create(MediaService.class);
        final RecyclerView.Adapter<?> adapter = createAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // Three columns. The span lookup below gives an ad row all 3, so it fills a line of its
        // own.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        // wallpapers take one column, ad rows the whole width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == MainWallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The listener reads these getters to decide whether to ask for more, and loadMoreItems is
        // where it asks.
        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                loadPage();
            }

            @Override
            public int getTotalPageCount() {
                // Reports currentPage, the page the next request would ask for.
                return currentPage;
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
        view.findViewById(R.id.btnReload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // onCreateView made a fresh, empty adapter, so the shared list is emptied too and both
        // fill again from page 1.
        wallpapersForSlide.clear();
        loadPage();
    }

    int layout() {
        return R.layout.fragment_main;
    }

    RecyclerView.Adapter<?> createAdapter() {
        // The ad network flag picks the constructor; the Facebook variant is handed the native ad
        // manager SplashActivity holds.
        if (SettingsClass.facebooksAds) {
            mainWallpaperAdapter = new MainWallpaperAdapter(MainActivity.activity, SplashActivity.mNativeAdsManager);
        } else {
            mainWallpaperAdapter = new MainWallpaperAdapter(MainActivity.activity);
        }
        return mainWallpaperAdapter;
    }

    Call<Images> request(int page) {
        return service.getCategoryAllImages("YOUR_API_KEY", page);
    }

    void addPage(List<Wallpaper> results) {
        // The adapter gets the page with ad rows, the slide list without them, so a position in
        // one is not a position in the other.
        wallpapersForSlide.addAll(results);
        mainWallpaperAdapter.addAll(withAdRows(results));
    }

    /**
     * Asks for currentPage; it advances only once that page is in, so Reload after a failure asks
     * for the same page again.
     */
    void loadPage() {
        isLoading = true;
        view.findViewById(R.id.layoutError).setVisibility(View.GONE);
        view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
        request(currentPage).enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, Response<Images> response) {
                // A non-2xx answer or an empty body goes through onFailure, so it shows the error
                // layout just as a network error does.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                addPage(response.body().getResults());
                // Judged with currentPage before the increment, so page 3's answer is tested as
                // page 3.
                isLastPage = isLastPage(response.body(), currentPage);
                currentPage++;
                isLoading = false;
            }

            @Override
            public void onFailure(Call<Images> call, Throwable t) {
                // A cancelled call, as SearchFragment makes when a new search starts, leaves the
                // layouts and flags to the request that replaced it.
                if (call.isCanceled()) return;
                // isLoading stays set, so scrolling asks for nothing more until Reload
                view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                view.findViewById(R.id.layoutError).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The page's wallpapers with an ad row (Wallpaper type 1) before the 10th and then every 16th.
     */
    static ArrayList<Object> withAdRows(List<Wallpaper> results) {
        // A copy, so the inserts below leave the caller's list as it was.
        ArrayList<Object> page = new ArrayList<Object>(results);
        // Example with 30 wallpapers: an ad goes in at 9 (size 31), then at 25 (size 32), and 41
        // is past the end, so the loop stops. Fifteen wallpapers, indices 10 to 24, lie between
        // the two ads. With 9 wallpapers or fewer, no ad row is added.
        for (int i = NATIVE_BEGIN_FROM; i < page.size(); i += NUMBER_OF_ADS + 1) {
            page.add(i, new Wallpaper(1));
        }
        return page;
    }

    /**
     * The server sends its total count and page size: page n is the last once n pages hold them
     * all, or when it came back empty.
     */
    static boolean isLastPage(Images images, int page) {
        // Example with a limit of 10 and a total of 25: page 2 gives 20 < 25, so it is not last;
        // page 3 gives 30 >= 25, so it is. An empty page is last whatever the counts say.
        return images.getResults().isEmpty() || page * images.getLimit() >= images.getTotalimage();
    }
}
