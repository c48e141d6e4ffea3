/*
 * Drives an on-screen keyboard worked by key presses: three single-row letter lists sit above a
 * grid of search suggestions. Up and down move focus between the rows and the grid by setting the
 * focus flags together. Left and right move one index that all rows share, wrapping at both ends.
 * Highlights are applied by recolouring the child view at selected position minus first visible
 * position, and are retried from self-removing scroll listeners when a scroll has not yet laid
 * that child out. OK either edits the query and requests suggestions from three characters on, or
 * opens a result list for the chosen suggestion.
 */
package de.belvonia.livestream.fire_tv.menu_stati.content;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.TextView;

import de.belvonia.livestream.App;
import de.belvonia.livestream.R;
import de.belvonia.livestream.fire_tv.activities.MainActivityTV;
import de.belvonia.livestream.fire_tv.adapter.SearchLetterAdapterTV;
import de.belvonia.livestream.fire_tv.adapter.SearchSuggestionAdapterTV;
import de.belvonia.livestream.fire_tv.fragments.SearchListFragmentTV;
import de.belvonia.livestream.fire_tv.fragments.SearchListFragmentTV_;
import de.belvonia.livestream.utils.SearchSuggestionUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class to control the search menu
 */
public class MenuStatus_Search extends AbstractMenuStatus_Content {

    /**
     * Initialize the strings to be shown in the list
     */
    private String[] letters_one = {"A", "Ä", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M"};
    /**
     * All three rows hold 14 entries, which lets selectedItemRecyclerViews carry over unchanged
     * when focus moves between rows; a shorter row would leave that index past its end.
     */
    private String[] letters_two = {"N", "O", "Ö", "P", "Q", "R", "S", "T", "U", "Ü", "V", "W", "X", "Y"};
    /**
     * The last two entries are edit keys rather than characters. okButtonPressed matches the first
     * against this entity text and appends a space, and matches the second against Html.fromHtml
     * of "&larr;" and deletes one character.
     */
    private String[] letters_three = {"Z", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", ".", "&#9251;", "&larr;"};
    /**
     * Initialize the recycler views
     */
    private RecyclerView recyclerView_partOne;
    /**
     * Rows two and three get no layout listener in initStatus, so their letters are only coloured
     * once focus reaches them.
     */
    private RecyclerView recyclerView_partTwo;
    /**
     * Null whenever the layout lacks the view; every handler checks before use.
     */
    private RecyclerView recyclerView_partThree;
    /**
     * Initialize the grid_view field
     */
    private GridView grid_view_search;
    /**
     * Initialize the searchparam field
     */
    private TextView searchparam;
    /**
     * Variable to save the highlighted item inside a recycler view
     */
    private int selectedItemRecyclerViews = 0;
    /**
     * Variable to save the highlighted item inside the grid view
     */
    private int selectedItemGridView = 0;
    /**
     * Variables indicating which recycler view is focused
     */
    private boolean focus_partOne = true;
    /**
     * At most one of these flags is true at a time, and all four are false only if none was ever
     * set. When focus_results is true, getFocusedRecyclerView returns null, and the
     * letter-colouring helpers then do nothing.
     */
    private boolean focus_partTwo;
    /**
     * Set only by downButtonPressed from row two, or by upButtonPressed when leaving the grid at
     * its first item.
     */
    private boolean focus_partThree;
    /**
     * Set only when the grid has at least one item, so the grid handlers never start on an empty
     * list.
     */
    private boolean focus_results;

    /**
     * Constructor for the Search Menu Status Object
     *
     * @param activity MainActivityTV that controls this status menu
     */
    public MenuStatus_Search(MainActivityTV activity) {
        // The superclass stores the activity that initStatus reads. The views therefore have to be
        // looked up after the call, not before.
        super(activity);
        // Every key handler relies on the fields this fills in, so construction completes the
        // set-up before any key can arrive.
        initStatus();
    }

    /**
     * Looks up and fills the three letter rows, the suggestion grid and the query text, each
     * guarded against a missing view. Focus and selection fields keep their initial values, which
     * are row one and index 0.
     */
    @Override
    public void initStatus() {
        // Without an activity no view can be found, and all view fields stay null.
        if (activity != null) {
            //Sets the background color of left and right view
            View view1 = activity.findViewById(R.id.search_layout_leftBlocker);
            View view2 = activity.findViewById(R.id.search_layout_rightBlocker);
            if (view1 != null) {
                // getColor(int) on Resources takes no theme, so the colour comes straight from
                // resources.
                view1.setBackgroundColor(activity.getResources().getColor(R.color.color_drf));
            }
            if (view2 != null) {
                view2.setBackgroundColor(activity.getResources().getColor(R.color.color_drf));
            }
            //init the recycler views with the letters and the grid view with the last searches
            //for recyclerView_partOne
            recyclerView_partOne = (RecyclerView) activity.findViewById(R.id.search_letter_list_part_one);
            if (recyclerView_partOne != null) {
                recyclerView_partOne.setHasFixedSize(true);
                // One span with horizontal orientation lays the letters out as a single row that
                // scrolls sideways.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(App.getAppContext(),
                        1,
                        GridLayoutManager.HORIZONTAL,
                        false);
                recyclerView_partOne.setLayoutManager(mLayoutManager);
                SearchLetterAdapterTV mAdapter = new SearchLetterAdapterTV(letters_one);
                recyclerView_partOne.setAdapter(mAdapter);
                //select the first letter in the recycler view
                recyclerView_partOne.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The index doubles as child index here because nothing has scrolled yet,
                        // so the first visible position is 0.
                        View view = recyclerView_partOne.getChildAt(selectedItemRecyclerViews);
                        if (view != null && TextView.class.isInstance(view)) {
                            ((TextView) view).setTextColor(activity.getResources().getColor(R.color.color_drf));
                            // The listener removes itself only after colouring succeeds, so it
                            // keeps firing on later layouts until the child is present.
                            recyclerView_partOne.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
            //for recyclerView_partTwo
            recyclerView_partTwo = (RecyclerView) activity.findViewById(R.id.search_letter_list_part_two);
            if (recyclerView_partTwo != null) {
                recyclerView_partTwo.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(App.getAppContext(),
                        1,
                        GridLayoutManager.HORIZONTAL,
                        false);
                recyclerView_partTwo.setLayoutManager(mLayoutManager);
                SearchLetterAdapterTV mAdapter = new SearchLetterAdapterTV(letters_two);
                recyclerView_partTwo.setAdapter(mAdapter);
            }
            //for recyclerView_partThree
            recyclerView_partThree = (RecyclerView) activity.findViewById(R.id.search_letter_list_part_three);
            if (recyclerView_partThree != null) {
                recyclerView_partThree.setHasFixedSize(true);
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(App.getAppContext(),
                        1,
                        GridLayoutManager.HORIZONTAL,
                        false);
                recyclerView_partThree.setLayoutManager(mLayoutManager);
                SearchLetterAdapterTV mAdapter = new SearchLetterAdapterTV(letters_three);
                recyclerView_partThree.setAdapter(mAdapter);
            }
            //for grid view
            grid_view_search = (GridView) activity.findViewById(R.id.grid_view_search);
            if (grid_view_search != null) {
                // The stored last searches become the first suggestions shown. Wrapping them in an
                // ArrayList gives the adapter a resizable list instead of the fixed-size view that
                // Arrays.asList returns.
                ArrayList<String> mSearchAutoComp = new ArrayList<>(Arrays.asList(SearchSuggestionUtils.getLastSearches(activity)));
                SearchSuggestionAdapterTV mAdapter = new SearchSuggestionAdapterTV(mSearchAutoComp);
                grid_view_search.setAdapter(mAdapter);
                // Key navigation is done by this class, not by the GridView. Making it unfocusable
                // keeps the view from handling the remote keys itself, and selection only drives
                // scrolling.
                grid_view_search.setSelection(0);
                grid_view_search.setFocusable(false);
            }
            //for search_param
            searchparam = (TextView) activity.findViewById(R.id.fire_tv_search_param);
            if (searchparam != null) {
                // The query starts empty each time the status is created, whatever the layout held
                // before.
                searchparam.setText("");
            }
        }
    }

    /**
     * Function to get the focused recycler view
     */
    private RecyclerView getFocusedRecyclerView() {
        // Checked in order, so if two flags were ever true at once, the upper row would win.
        if (focus_partOne) {
            return recyclerView_partOne;
        } else if (focus_partTwo) {
            return recyclerView_partTwo;
        } else if (focus_partThree) {
            return recyclerView_partThree;
        }
        // Reached when the grid has focus, which tells callers that no letter row is active.
        return null;
    }

    /**
     * Behavior for pressed back button
     */
    @Override
    public void backButtonPressed() {
        // Leaving the search screen is left to the activity's own back handling.
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Behavior for pressed right button
     */
    @Override
    public void rightButtonPressed() {
        // In the grid, left and right do nothing; only up and down move there.
        if (!focus_results) {
            final RecyclerView recyclerView = getFocusedRecyclerView();
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                // Example: with 14 letters, indices 0 to 12 step forward by one, and index 13
                // wraps to 0 in the next branch.
                if (selectedItemRecyclerViews < recyclerView.getAdapter().getItemCount() - 1) {
                    selectedItemRecyclerViews++;
                    // A letter already on screen is recoloured at once: scrolling to it moves
                    // nothing, so no scroll event comes. Otherwise the child for the new index may
                    // not be laid out yet, and recolouring waits for a scroll event in which that
                    // child exists; then the listener removes itself.
                    recyclerView.scrollToPosition(selectedItemRecyclerViews);
                    // Colours straight away using the current first visible position. This covers
                    // the case where no scroll follows because the letter is already on screen.
                    setTextColorsRecyclerView(((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                    recyclerView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            int firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            // Example: if the first visible position is 4 and the selection is 6,
                            // the child at index 2 must exist before the colours are applied.
                            if (recyclerView.getChildAt(selectedItemRecyclerViews - firstVisibleItemPosition) != null) {
                                setTextColorsRecyclerView(firstVisibleItemPosition);
                                recyclerView.getViewTreeObserver().removeOnScrollChangedListener(this);
                            }
                        }
                    });
                } else if (selectedItemRecyclerViews == recyclerView.getAdapter().getItemCount() - 1) {
                    // Wrapping from the last entry back to 0 usually scrolls the row back to its
                    // start, so the listener below does the recolouring.
                    selectedItemRecyclerViews = 0;
                    recyclerView.scrollToPosition(selectedItemRecyclerViews);
                    setTextColorsRecyclerView(((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                    recyclerView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            int firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            if (recyclerView.getChildAt(selectedItemRecyclerViews - firstVisibleItemPosition) != null) {
                                setTextColorsRecyclerView(firstVisibleItemPosition);
                                recyclerView.getViewTreeObserver().removeOnScrollChangedListener(this);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Behavior for pressed left button
     */
    @Override
    public void leftButtonPressed() {
        if (!focus_results) {
            final RecyclerView recyclerView = getFocusedRecyclerView();
            // The index is only moved when a row has focus; it stays within 0 and itemCount minus
            // 1 because of the wrap branch below.
            if (selectedItemRecyclerViews > 0 && recyclerView != null) {
                // Moving left mostly hits a letter already on screen, so the immediate colouring
                // call below does the work and the listener waits for a later scroll.
                selectedItemRecyclerViews--;
                recyclerView.scrollToPosition(selectedItemRecyclerViews);
                setTextColorsRecyclerView(((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                recyclerView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        if (recyclerView.getChildAt(selectedItemRecyclerViews - firstVisibleItemPosition) != null) {
                            setTextColorsRecyclerView(firstVisibleItemPosition);
                            recyclerView.getViewTreeObserver().removeOnScrollChangedListener(this);
                        }
                    }
                });

            } else if (selectedItemRecyclerViews == 0 && recyclerView != null && recyclerView.getAdapter() != null) {
                // Wraps to the last entry, 13 for a 14-letter row, which may be off screen and
                // need the scroll listener.
                selectedItemRecyclerViews = recyclerView.getAdapter().getItemCount() - 1;
                recyclerView.scrollToPosition(selectedItemRecyclerViews);
                setTextColorsRecyclerView(((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                recyclerView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        int firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        if (recyclerView.getChildAt(selectedItemRecyclerViews - firstVisibleItemPosition) != null) {
                            setTextColorsRecyclerView(firstVisibleItemPosition);
                            recyclerView.getViewTreeObserver().removeOnScrollChangedListener(this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Behavior for pressed up button
     */
    @Override
    public void upButtonPressed() {
        // Up does nothing on row one, because no letter row lies above it.
        if (!focus_results) {
            if (!focus_partOne) {
                // Stays 0 if the focused row is missing, so colouring then treats the selection as
                // a plain child index.
                int firstVisibleItemPosition = 0;
                final RecyclerView recyclerView = getFocusedRecyclerView();
                if (recyclerView != null) {
                    firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // The old row is cleared before the flags change, because deselectRecyclerView
                    // acts on the row passed in while setTextColorsRecyclerView acts on whatever
                    // row has focus.
                    deselectRecyclerView(recyclerView, firstVisibleItemPosition);
                }
                if (focus_partTwo) {
                    focus_partOne = true;
                    focus_partTwo = false;
                    focus_partThree = false;
                    focus_results = false;
                } else if (focus_partThree) {
                    focus_partOne = false;
                    focus_partTwo = true;
                    focus_partThree = false;
                    focus_results = false;
                }
                // The first visible position measured on the row being left is reused to colour
                // the newly focused row at the same index.
                setTextColorsRecyclerView(firstVisibleItemPosition);
            }
        } else if (grid_view_search != null && selectedItemGridView == 0) {
            //deselect grid view
            focus_partOne = false;
            focus_partTwo = false;
            focus_partThree = true;
            focus_results = false;
            RecyclerView recyclerView = getFocusedRecyclerView();
            int firstVisibleItemPosition = 0;
            if (recyclerView != null) {
                firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                setTextColorsRecyclerView(firstVisibleItemPosition);
            }
            // The grid highlight is cleared after the letter is recoloured, so no suggestion stays
            // marked once focus is back on the letters.
            deselectGridView();
        } else if (selectedItemGridView > 0 && grid_view_search != null) {
            // Within the grid, up and down step one item at a time, whatever the number of
            // columns.
            selectedItemGridView--;
            grid_view_search.setSelection(selectedItemGridView);
            grid_view_search.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Colours on every scroll event while waiting, and stops listening once the
                    // selected item has a child view.
                    setBackgroundColorsGridView();
                    if (grid_view_search.getChildAt(selectedItemGridView - getDifferenceGridView(grid_view_search)) != null) {
                        grid_view_search.getViewTreeObserver().removeOnScrollChangedListener(this);
                    }
                }
            });
        }
    }

    /**
     * Behavior for pressed down button
     */
    @Override
    public void downButtonPressed() {
        // Down from a letter row always clears that row first, even when no move follows. This
        // happens from row three with an empty grid.
        if (!focus_results) {
            RecyclerView recyclerView = getFocusedRecyclerView();
            int firstVisibleItemPosition = 0;
            if (recyclerView != null) {
                firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                deselectRecyclerView(recyclerView, firstVisibleItemPosition);
            }
            if (focus_partOne) {
                focus_partOne = false;
                focus_partTwo = true;
                focus_partThree = false;
                focus_results = false;
            } else if (focus_partTwo) {
                focus_partOne = false;
                focus_partTwo = false;
                focus_partThree = true;
                focus_results = false;
            } else if (focus_partThree) {
                // An empty grid keeps focus on row three. The colouring call after this branch
                // then re-highlights the letter just cleared.
                if (grid_view_search != null && grid_view_search.getAdapter() != null && grid_view_search.getAdapter().getCount() > 0) {
                    focus_partOne = false;
                    focus_partTwo = false;
                    focus_partThree = false;
                    focus_results = true;
                    // Entering the grid always starts at its first item, wherever the previous
                    // grid selection was.
                    selectedItemGridView = 0;
                    grid_view_search.setSelection(selectedItemGridView);
                    setBackgroundColorsGridView();
                }
            }
            // After a move into the grid, no row has focus, so this call leaves all letters
            // uncoloured.
            setTextColorsRecyclerView(firstVisibleItemPosition);
        } else if (grid_view_search != null && grid_view_search.getAdapter() != null && selectedItemGridView < grid_view_search.getCount() - 1) {
            selectedItemGridView++;
            // Selection and listener registration run 100 ms later on the view's thread. The index
            // is already increased at that point, so fast repeated presses each count.
            grid_view_search.postDelayed(new Runnable() {
                @Override
                public void run() {
                    grid_view_search.setSelection(selectedItemGridView);
                    grid_view_search.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            // Unlike the up case, colours are applied only once the child for the
                            // new item exists.
                            if (grid_view_search.getChildAt(selectedItemGridView - getDifferenceGridView(grid_view_search)) != null) {
                                setBackgroundColorsGridView();
                                grid_view_search.getViewTreeObserver().removeOnScrollChangedListener(this);
                            }
                        }
                    });
                }
            }, 100);
        }
    }

    /**
     * Behavior for pressed ok button
     */
    @Override
    public void okButtonPressed() {
        // Read before the focus check; it is null in the grid, where only the suggestion branch
        // uses the state.
        RecyclerView recyclerView = getFocusedRecyclerView();
        if (activity != null) {
            if (!focus_results) {
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    int firstVisibleItemPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // The child index is the adapter position minus the first visible position,
                    // matching how the colouring helpers index children.
                    View view = recyclerView.getChildAt(selectedItemRecyclerViews - firstVisibleItemPosition);
                    if (view != null && TextView.class.isInstance(view)) {
                        TextView recyclerText = (TextView) view;
                        // Html.escapeHtml turns the displayed key text back into entity form, so
                        // this key is told apart from the other letters by comparing with the
                        // array's entity text.
                        if ("&#9251;".equals(Html.escapeHtml(recyclerText.getText()))) {
                            searchparam.setText(searchparam.getText().toString() + " ");
                        } else if (Html.fromHtml("&larr;").toString().equals(recyclerText.getText().toString())) {
                            if (searchparam.getText().toString().length() == 0) {
                                // Deleting from an empty query returns early, so the suggestion
                                // grid is left untouched.
                                return;
                            } else if (searchparam.getText().toString().length() == 1) {
                                searchparam.setText("");
                            } else {
                                searchparam.setText(searchparam.getText().toString().substring(0, searchparam.getText().toString().length() - 1));
                            }
                        } else {
                            // Any other key appends its shown text exactly, including letters with
                            // umlauts, digits and the dot.
                            searchparam.setText(searchparam.getText().toString() + recyclerText.getText().toString());
                        }
                        // Example: "AB" plus "C" gives "ABC", three characters, so suggestions are
                        // requested. Deleting back to "AB" empties the grid, and down from row
                        // three then keeps focus on the letters.
                        if (searchparam.getText().length() >= 3) {
                            if (activity != null) {
                                activity.sendAutocompleteResults(searchparam.getText().toString());
                            }
                        } else {
                            //empty the grid view
                            ArrayList<String> mSearchAutoComp = new ArrayList<>();
                            SearchSuggestionAdapterTV mAdapter = new SearchSuggestionAdapterTV(mSearchAutoComp);
                            // A fresh empty adapter replaces the old one, so stale suggestions
                            // vanish as soon as the query drops below three characters.
                            grid_view_search.setAdapter(mAdapter);
                        }
                    }
                }
            } else if (grid_view_search != null) {
                // The grid holds the suggestion strings themselves, so the selected item is the
                // search term to run.
                Object tempObject = grid_view_search.getItemAtPosition(selectedItemGridView);
                if (String.class.isInstance(tempObject)) {
                    // The builder passes the term to the result list fragment as its searchparam
                    // argument.
                    SearchListFragmentTV fragment = SearchListFragmentTV_.builder()
                            .searchparam((String) tempObject)
                            .build();
                    if (activity != null) {
                        // The chosen term is stored as a last search before the view changes. This
                        // is how it can appear among the grid's starting suggestions next time
                        // initStatus runs.
                        SearchSuggestionUtils.setLastSearches(activity, (String) tempObject);
                        activity.showSearchView(false);
                        activity.setSearchListView(fragment);
                    }

                }
            }
        }
    }

    /**
     * Behavior for pressed menu button
     */
    @Override
    public void menuButtonPressed() {
        //Disabled
    }

    /**
     * Behavior for pressed play button
     */
    @Override
    public void playButtonPressed() {
        //Disabled
    }

    /**
     * Behavior for pressed rewind button
     */
    @Override
    public void rewindButtonPressed() {
        //Disabled
    }

    /**
     * Behavior for pressed forward button
     */
    @Override
    public void forwardButtonPressed() {
        //Disabled
    }

    /**
     * Function to set the colors of the text inside the focused recyclerView. Highlights the selected letter
     * and resets the others
     *
     * @param firstVisibleItemPosition position of the first visible item inside the recycler view
     */
    protected void setTextColorsRecyclerView(int firstVisibleItemPosition) {
        // Acts on the focused row, not on a passed-in one. Callers must therefore set the focus
        // flags before calling it to colour the new row.
        RecyclerView recyclerView = getFocusedRecyclerView();
        if (activity != null && recyclerView != null && recyclerView.getAdapter() != null) {
            // Loops through itemCount inclusive. Indices past the child count return null from
            // getChildAt and are skipped by the null check.
            for (int i = 0; i <= recyclerView.getAdapter().getItemCount(); i++) {
                try {
                    TextView recyclerText = (TextView) recyclerView.getChildAt(i);
                    if (recyclerText != null) {
                        // Child i shows adapter position firstVisibleItemPosition plus i. Example:
                        // first visible 3 and selection 5 highlight child 2.
                        if (selectedItemRecyclerViews - firstVisibleItemPosition == i) {
                            //change color of text
                            recyclerText.setTextColor(activity.getResources().getColor(R.color.color_drf));
                        } else {
                            // Every other child is reset, so the old highlight is cleared in the
                            // same pass that sets the new one.
                            recyclerText.setTextColor(activity.getResources().getColor(R.color.color_text_black));
                        }
                    }
                } catch (ClassCastException e) {
                    //child is not a TextView
                }
            }
        }
    }

    /**
     * Function to set the colors of the text inside recyclerView. Important by leaving a recycler view to move to another recycler view
     *
     * @param recyclerView             RecyclerView to deselect
     * @param firstVisibleItemPosition position of the first visible item inside the recycler view
     */
    protected void deselectRecyclerView(RecyclerView recyclerView, int firstVisibleItemPosition) {
        // Clears every child of the given row to the plain text colour, whatever the selection. It
        // must be handed the old row before the focus flags move.
        if (activity != null && recyclerView != null) {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                for (int i = 0; i <= recyclerView.getAdapter().getItemCount(); i++) {
                    try {
                        TextView recyclerText = (TextView) recyclerView.getChildAt(i);
                        if (recyclerText != null) {
                            recyclerText.setTextColor(activity.getResources().getColor(R.color.color_text_black));
                        }
                    } catch (ClassCastException e) {
                        //child is not a TextView
                    }
                }
            }
        }
    }

    /**
     * Function to set the colors of the items inside the grid view. Highlights the selected item and resets the others
     */
    protected void setBackgroundColorsGridView() {
        // Highlights by both background and text colour, unlike the letter rows, which change only
        // text colour.
        if (activity != null && grid_view_search != null) {
            for (int i = 0; i <= grid_view_search.getChildCount(); i++) {
                // The same value on each pass; it maps child index i to adapter position first
                // visible plus i.
                int firstVisibleItemPosition = getDifferenceGridView(grid_view_search);
                try {
                    TextView gridText = (TextView) grid_view_search.getChildAt(i);
                    if (gridText != null) {
                        // Example: first visible 2 and selection 4 mark child 2 with the highlight
                        // background and white text.
                        if (selectedItemGridView - firstVisibleItemPosition == i) {
                            //change color of text
                            gridText.setBackgroundColor(activity.getResources().getColor(R.color.color_drf));
                            gridText.setTextColor(activity.getResources().getColor(R.color.color_text_white));
                        } else {
                            gridText.setBackgroundColor(activity.getResources().getColor(R.color.color_background_white));
                            gridText.setTextColor(activity.getResources().getColor(R.color.color_text_black));
                        }
                    }
                } catch (ClassCastException e) {
                    //child is not a TextView
                }
            }
        }
    }

    /**
     * Function to reset the colors of the items inside the grid view. Important by leaving the grid view to move to a recycler view
     */
    protected void deselectGridView() {
        // Resets only the children currently laid out, since off-screen items have no views.
        if (activity != null && grid_view_search != null) {
            for (int i = grid_view_search.getFirstVisiblePosition(); i <= grid_view_search.getLastVisiblePosition(); i++) {
                try {
                    // Converts the adapter position to a child index by subtracting the first
                    // visible position.
                    TextView gridText = (TextView) grid_view_search.getChildAt(i - grid_view_search.getFirstVisiblePosition());
                    if (gridText != null) {
                        gridText.setBackgroundColor(activity.getResources().getColor(R.color.color_background_white));
                        gridText.setTextColor(activity.getResources().getColor(R.color.color_text_black));
                    }
                } catch (ClassCastException e) {
                    //some items in the grid view aren't TextView's
                }
            }
        }
    }

    /**
     * Function to get the difference for a grid view with unvisible items at top
     *
     * @param grid_view_search is the grid view or null
     * @return the difference as integer. If grid view not found return 0
     */
    protected int getDifferenceGridView(GridView grid_view_search) {
        // Defaults to 0 for a missing grid, so child indices then equal adapter positions.
        int firstVisibleItemPosition = 0;
        if (grid_view_search != null) {
            firstVisibleItemPosition = grid_view_search.getFirstVisiblePosition();
        }
        return firstVisibleItemPosition;
    }
}
