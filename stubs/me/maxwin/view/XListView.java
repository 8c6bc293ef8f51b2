// Replacement written for this app for the XListView library (me.maxwin.view): only the listener
// interface, which the app's own pull-to-refresh lists (FixedXListView) pass their callbacks to.
package me.maxwin.view;

public class XListView {

    /** Callbacks of the list, on the main thread. */
    public interface IXListViewListener {
        void onXListRefresh();

        void onLoadMore();
    }
}
