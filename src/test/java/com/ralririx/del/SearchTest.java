/*
 * Runs searches from MainActivity's search tab against the backend. search() types the words, taps
 * the button, and waits until the grid holds the expected tile count and the loading spinner is
 * hidden. Results are read from SearchFragment.wallpapersForSlide. The tests check matching
 * titles, mixed-case queries, that a new search replaces the old results, and that a search with
 * no match shows no error. They also check that tapping a tile opens SlidePreviewActivity on that
 * wallpaper, and that paging stops once two full pages hold every match.
 */
package com.ralririx.del;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralririx.del.Modules.Wallpaper;
import com.ralririx.del.fragment.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity main;
    private RecyclerView grid;

    @Before
    public void openSearchTab() throws Exception {
        // The backend is shared, so a failure flag left by another test is cleared.
        Host.backend().failApi = false;
        main = Host.launch();
        main.findViewById(R.id.tab_search).performClick();
        // The search fragment's views appear only after the tab switch commits.
        Host.runUntil(() -> main.findViewById(R.id.searchText) != null);
        grid = main.findViewById(R.id.recyclerView);
    }

    @Test
    public void typedWordsShowTheirTilesAndATapOpensThePager() {
        search("blue", 4);
        assertEquals(List.of("Blue Lagoon", "Blue Night", "Blue Ocean", "Blue Sky"), titles());
        // Tile 2 is the third match, "Blue Ocean", and the pager must open on it.
        Host.runUntil(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.wallpaperimage).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SlidePreviewActivity.class.getName(), intent.getComponent().getClassName());
        SlidePreviewActivity pager = Robolectric.buildActivity(SlidePreviewActivity.class, intent).setup().get();
        assertEquals("Blue Ocean", ((TextView) pager.findViewById(R.id.imagenametv)).getText().toString());
    }

    @Test
    public void aNewSearchReplacesTheOldResultsAndNoMatchIsNoError() {
        search("blue", 4);
        // "Sunset SKY" matches "Sunset Sky" despite the different case and replaces the four blue
        // results.
        search("Sunset SKY", 1);
        assertEquals(List.of("Sunset Sky"), titles());
        search("zebra", 0);
        assertEquals(List.of(), titles());
        // No match leaves an empty grid with the error layout hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layoutError).getVisibility());
    }

    @Test
    public void pagesUntilTheLast() {
        search("e", 11); // 20 titles hold an "e": 10 and an ad row
        Host.scrollToEnd(grid);
        Host.runUntil(() -> grid.getAdapter().getItemCount() == 22);
        // The spinner stays hidden and the slide list holds 20, so the second scroll sent no third
        // request.
        Host.scrollToEnd(grid); // two full pages hold all 20: nothing more is asked for
        assertEquals(View.GONE, main.findViewById(R.id.progress_loading).getVisibility());
        assertEquals(20, SearchFragment.wallpapersForSlide.size());
    }

    private void search(String words, int tiles) {
        ((EditText) main.findViewById(R.id.searchText)).setText(words);
        main.findViewById(R.id.searchBtn).performClick();
        // The count alone could match before the answer arrives, for example 0 if old results are
        // cleared first, so the hidden spinner is also awaited.
        Host.runUntil(() -> grid.getAdapter().getItemCount() == tiles
                && main.findViewById(R.id.progress_loading).getVisibility() == View.GONE);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Titles in the order the fragment holds them, matching the grid's order.
        for (Wallpaper w : SearchFragment.wallpapersForSlide) titles.add(w.getTitle());
        return titles;
    }
}
