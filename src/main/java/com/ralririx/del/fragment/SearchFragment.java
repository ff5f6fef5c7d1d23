/*
 * Reuses MainFragment's grid, scroll paging and error handling with the search layout, a search
 * adapter and the search request swapped in, and adds a text field and button that start a search.
 * Nothing loads until the user searches, because onViewCreated only marks the last page as
 * reached. search cancels any request in flight, empties both lists, resets the paging state and
 * calls loadPage, which in turn calls the overridden request with the current words. Results go to
 * this class's own static wallpapersForSlide, so the home grid's list is left alone.
 */
package com.ralririx.del.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralririx.del.Adapter.SearchWallpaperAdapter;
import com.ralririx.del.MainActivity;
import com.ralririx.del.Modules.Images;
import com.ralririx.del.Modules.Wallpaper;
import com.ralririx.del.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The home grid's paging over get_img_search: the words typed are sent, the matches shown as
 * tiles. A new search replaces the old results.
 */
public class SearchFragment extends MainFragment {
    /**
     * Hides MainFragment's field of the same name, and code in MainFragment that names
     * wallpapersForSlide still reaches the parent's list.
     */
    public static ArrayList<Wallpaper> wallpapersForSlide = new ArrayList<>();
    SearchWallpaperAdapter searchWallpaperAdapter;
    EditText searchText;
    String query;
    /**
     * The latest call made through request, kept so that a new search can cancel it.
     */
    Call<Images> pending;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent inflates the layout returned by layout(), sets the view field used below and
        // installs the adapter from the overridden createAdapter.
        super.onCreateView(inflater, container, savedInstanceState);
        searchText = view.findViewById(R.id.searchText);
        view.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false for any other
                // action leaves it to the default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                search();
                return true;
            }
        });
        return view;
    }

    /**
     * super is not called, so there is no first load and the home grid's shared list is not
     * cleared.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // nothing to show before the first search
        isLastPage = true;
    }

    @Override
    int layout() {
        return R.layout.fragment_search;
    }

    @Override
    RecyclerView.Adapter<?> createAdapter() {
        return searchWallpaperAdapter = new SearchWallpaperAdapter(MainActivity.activity);
    }

    @Override
    Call<Images> request(int page) {
        // Uses query as it stands when the call is made, so later pages keep the words of the
        // latest search.
        return pending = service.getSearchedImages("YOUR_API_KEY", query, page);
    }

    @Override
    void addPage(List<Wallpaper> results) {
        wallpapersForSlide.addAll(results);
        searchWallpaperAdapter.addAll(withAdRows(results));
    }

    private void search() {
        query = searchText.getText().toString().trim();
        // Blank or whitespace-only input is ignored, and the current results stay on screen.
        if (query.isEmpty()) return;
        // an answer still on its way belongs to the old words
        if (pending != null) pending.cancel();
        wallpapersForSlide.clear();
        searchWallpaperAdapter.removeAll();
        // Back to page 1 with paging open again; loadPage sets isLoading itself, even if a failed
        // page left it set.
        currentPage = PAGE_START;
        isLastPage = false;
        loadPage();
    }
}
