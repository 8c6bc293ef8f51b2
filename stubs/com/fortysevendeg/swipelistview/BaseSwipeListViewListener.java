// Replacement written for this app for SwipeListView's BaseSwipeListViewListener (com.fortysevendeg.swipelistview): callbacks of a SwipeListView, all doing nothing until overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    /** A tap on the front view of the row at position. */
    public void onClickFrontView(int position) {
    }

    /** Rows dismissed with SwipeListView.dismiss, positions in descending order. */
    public void onDismiss(int[] reverseSortedPositions) {
    }
}
