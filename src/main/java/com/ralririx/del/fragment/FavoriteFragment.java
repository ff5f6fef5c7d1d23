/*
 * Shows the favourite wallpapers from MainActivity.mDBHelper in a three-column grid, ten items per
 * page, with full-width native-ad placeholders mixed in. onCreateView and setRecyclerView both
 * reset the paging flags, reload the favourites into the static arrayList and insert ad
 * placeholders. They then call loadWallpapers, either at once, on the next main-loop pass, or
 * after a 1000 ms wait for AdMob ads still loading. All state is static, so loadWallpapers,
 * LoadHomeNativeAds and the scroll listener share one list, one adapter and one page counter. The
 * scroll listener raises currentPage and posts loadWallpapers to append the next page.
 */
package com.ralririx.del.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdsManager;
import com.ralririx.del.Adapter.FavoriteWallpaperAdapter;
import com.ralririx.del.MainActivity;
import com.ralririx.del.Modules.Wallpaper;
import com.ralririx.del.R;
import com.ralririx.del.SettingsClass;
import com.ralririx.del.SplashActivity;
import com.ralririx.del.Utily.PaginationScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {
    public static final int PAGE_START = 1;
    public static final int NATIVE_BEGIN_FROM = 0;
    /**
     * Used both as the step for counting placeholders and, plus one, as the spacing between them,
     * so ads land at positions 0, 10, 20 and so on.
     */
    public static final int NUMBER_OF_ADS = 9;
    /**
     * Number of pages, computed on the first load as item count / 10 + 1.
     */
    public static int divide = 0;
    public static ArrayList<Object> arrayList = new ArrayList<Object>();
    public static FavoriteWallpaperAdapter favoriteWallpaperAdapter;
    public static RecyclerView recyclerView;
    public static int i;
    public static boolean isLoading = false;
    public static boolean isLastPage = false;
    public static boolean firstloaded = false;
    public static int TOTAL_ITEMS_PER_PAGES = 10;
    public static int currentPage = PAGE_START;
    /**
     * Despite its use as a page count by the scroll listener, this holds the number of items in
     * arrayList after ad placeholders are inserted.
     */
    public static int totalpage;
    public static View view;
    public static CardView ooops;
    public static NativeAdsManager mNativeAdsManager;
    /**
     * Ad placeholder entries of type 1, rebuilt for each list load.
     */
    public static ArrayList<Wallpaper> mNativeAds = new ArrayList<>();
    /**
     * Only type-0 wallpapers from the pages shown so far, in display order.
     */
    public static ArrayList<Wallpaper> wallpapersForSlide = new ArrayList<>();

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_favorite_wallpaper, container, false);
        ooops = view.findViewById(R.id.ooops);

        ooops.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        currentPage = PAGE_START;
        isLoading = false;
        isLastPage = false;

        firstloaded = false;

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // For AdMob, the adapter is created before loading; the Facebook branch below creates its
        // adapter with the ads manager instead.
        if (!SettingsClass.facebooksAds) {
            favoriteWallpaperAdapter = new FavoriteWallpaperAdapter(MainActivity.activity);
            recyclerView.setAdapter(favoriteWallpaperAdapter);
        }

        recyclerView.addOnScrollListener(new PaginationScrollListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // A new page loads only after the first page, when not at the end and not already
                // loading. isLoading is set here and cleared at the end of loadWallpapers, which
                // keeps scroll events from loading a page twice.
                if (!isLastPage) {
                    if (firstloaded) {
                        if (!isLoading) {
                            view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                            isLoading = true;
                            currentPage += 1;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadWallpapers();
                                }
                            }, 10);
                        }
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
        arrayList.addAll(MainActivity.mDBHelper.getWallpapersFavorite());

        if (SettingsClass.facebooksAds) {
            mNativeAdsManager = SplashActivity.mNativeAdsManager;
            LoadHomeNativeAds();
            favoriteWallpaperAdapter = new FavoriteWallpaperAdapter(getActivity(), mNativeAdsManager);
            recyclerView.setAdapter(favoriteWallpaperAdapter);
            loadWallpapers();
        } else {
            // AdMob ads not ready yet: start loading them and wait one second with the spinner
            // shown before building the list.
            if (!SplashActivity.nativeLoaded) {
                SplashActivity.LoadNativeAds(SplashActivity.activity, false);
                view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadHomeNativeAds();
                        loadWallpapers();
                        view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                    }
                }, 1000);
            } else {
                LoadHomeNativeAds();
                // loadWallpapers changes views and the adapter: the main thread's work
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadWallpapers();
                    }
                });
            }
        }

        // wallpapers take one column, native ads span the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Wallpapers take one of the three columns, ads take all three; any other type
                // returns -1.
                switch (favoriteWallpaperAdapter.getItemViewType(position)) {
                    case FavoriteWallpaperAdapter.MENU_ITEM_VIEW_TYPE:
                        return 1;
                    case FavoriteWallpaperAdapter.UNIFIED_NATIVE_AD_VIEW_TYPE:
                        return 3;
                    default:
                        return -1;
                }
            }
        });
        return view;
    }

    /**
     * Appends the page named by currentPage from arrayList to the adapter and to
     * wallpapersForSlide. With 25 favourites, 3 placeholders give 28 items and divide = 28 / 10 +
     * 1 = 3. Pages 1 and 2 add items 0–9 and 10–19, and page 3 is last and adds 20–27.
     */
    public static void loadWallpapers() {
        // The empty-state card is only ever shown here. onCreateView and setRecyclerView hide it.
        if (arrayList.size() <= 0) {
            ooops.setVisibility(View.VISIBLE);
        }
        if (!firstloaded) {
            // a new list: the pager opened from a tile gets this list's wallpapers only
            wallpapersForSlide.clear();
            // Runs after LoadHomeNativeAds, so the count and page slices include the inserted
            // placeholders.
            totalpage = arrayList.size();
            divide = totalpage / TOTAL_ITEMS_PER_PAGES;
            divide++;
            firstloaded = true;
            if (currentPage < divide) {
                isLastPage = false;
            } else {
                isLastPage = true;
            }
            if (!isLastPage) {
                favoriteWallpaperAdapter.addAll(arrayList.subList(0, TOTAL_ITEMS_PER_PAGES));
                for (int i = 0; i < TOTAL_ITEMS_PER_PAGES; i++) {
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));
                    }
                }
            } else {
                favoriteWallpaperAdapter.addAll(arrayList.subList(0, totalpage));
                for (int i = 0; i < totalpage; i++) {
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));
                    }
                }
            }
        } else {

            // After the first load the last page is the one equal to divide; only that page's
            // slice runs to totalpage instead of a full ten.
            if (currentPage != divide) {
                isLastPage = false;
            } else {
                isLastPage = true;
            }
            if (!isLastPage) {
                favoriteWallpaperAdapter.addAll(arrayList.subList(((currentPage - 1) * TOTAL_ITEMS_PER_PAGES), ((currentPage) * TOTAL_ITEMS_PER_PAGES)));
                for (int i = ((currentPage - 1) * TOTAL_ITEMS_PER_PAGES); i < (currentPage * TOTAL_ITEMS_PER_PAGES); i++) {
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));
                    }
                }
            } else {
                favoriteWallpaperAdapter.addAll(arrayList.subList(((currentPage - 1) * TOTAL_ITEMS_PER_PAGES), totalpage));
                for (int i = ((currentPage - 1) * TOTAL_ITEMS_PER_PAGES); i < totalpage; i++) {
                    if (((Wallpaper) arrayList.get(i)).getType() == 0) {
                        wallpapersForSlide.add((Wallpaper) arrayList.get(i));
                    }
                }
            }
        }
        view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
        isLoading = false;
    }

    // places an ad placeholder at every tenth position unless one is already there
    public static void insertAdsInMenuItems(List<Object> wallpaperList) {
        if (mNativeAds.size() <= 0) {
            return;
        }
        // Each placeholder goes at the next ad slot unless a type-1 item already sits there.
        int index = NATIVE_BEGIN_FROM;
        for (Wallpaper ad : mNativeAds) {
            try {
                if (((Wallpaper) wallpaperList.get(index)).getType() != 1) {
                    wallpaperList.add(index, ad);
                }
            } catch (Exception ex) {
                try {
                    wallpaperList.add(index, ad);
                } catch (Exception e) {

                }
            }
            index = index + NUMBER_OF_ADS + 1;
        }
    }

    public static void LoadHomeNativeAds() {
        // placeholders for this list only; an earlier list's would be inserted again
        mNativeAds.clear();
        if (arrayList.size() > 0) {
            // One placeholder per step of nine, counting from zero up to and including the size:
            // 25 items give i = 0, 9, 18, so three placeholders. An empty list gets none.
            for (i = 0; i <= arrayList.size(); i = i + NUMBER_OF_ADS) {
                mNativeAds.add(new Wallpaper(1));
            }
        }
        insertAdsInMenuItems(arrayList);
    }

    /**
     * Reloads the favourites into the existing grid, for callers outside the fragment. It repeats
     * onCreateView's reset and loading steps and relies on the static view, recyclerView and ooops
     * from an earlier onCreateView.
     */
    public static void setRecyclerView(Context context) {

        currentPage = PAGE_START;
        isLoading = false;
        isLastPage = false;
        firstloaded = false;
        // Hidden here so loadWallpapers can show it again if the reloaded list is empty.
        ooops.setVisibility(View.GONE);
        arrayList.clear();
        if (!SettingsClass.facebooksAds) {
            favoriteWallpaperAdapter = new FavoriteWallpaperAdapter(MainActivity.activity);
            recyclerView.setAdapter(favoriteWallpaperAdapter);
        }

        arrayList.addAll(MainActivity.mDBHelper.getWallpapersFavorite());

        if (SettingsClass.facebooksAds) {
            mNativeAdsManager = SplashActivity.mNativeAdsManager;
            LoadHomeNativeAds();
            favoriteWallpaperAdapter = new FavoriteWallpaperAdapter(MainActivity.activity, mNativeAdsManager);
            recyclerView.setAdapter(favoriteWallpaperAdapter);
            loadWallpapers();
        } else {
            if (!SplashActivity.nativeLoaded) {
                SplashActivity.LoadNativeAds(SplashActivity.activity, false);
                view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoadHomeNativeAds();
                        loadWallpapers();
                        view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                    }
                }, 1000);
            } else {
                LoadHomeNativeAds();
                // loadWallpapers changes views and the adapter: the main thread's work
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadWallpapers();
                    }
                });
            }
        }
    }

}
