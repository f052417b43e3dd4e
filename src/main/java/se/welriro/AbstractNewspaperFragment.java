package se.welriro;

import android.content.Context;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.widget.AbsListView;

import se.welriro.data.Newspaper;

public abstract class AbstractNewspaperFragment extends ListFragment {

    /**
     * Dummy implementation that does nothing. Used only when this fragment is not attached to an activity
     */
    protected static Callbacks sActivityCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(Newspaper newspaper, boolean open) {
            // Do nothing.
        }

        @Override
        public void syncAtStart() {
            // Do nothing.
        }
    };


    /**
     * Starts as the no-op callbacks, so calls made before attach or after detach do nothing.
     */
    protected Callbacks mCallbacks = sActivityCallbacks;

    /**
     * Attach an onScrollListener to the ListView that updates the swipe refresh state on every scroll.
     */
    protected void fixSwipeRefesh() {
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                setSwipeRefresh();
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement Callbacks. Attaching to any other activity throws.
        if (!(getActivity() instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Switching back to the no-op drops the reference to the detached activity.
        mCallbacks = sActivityCallbacks;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // A NullPointerException here is ignored and leaves the swipe state unchanged.
        try {
            setSwipeRefresh();
        } catch (NullPointerException e) {
        }
    }

    /**
     * Set swipe refresh based on whether list scrolled or not.
     */
    protected void setSwipeRefresh() {
        // Swipe is enabled for an empty list, or when row 0 is first and its top is at 0. While
        // action mode is on or the menu is hidden, the layout is left as it is. The host must be a
        // NewspaperActivity.
        boolean enablePullToRefresh = true;

        if (((NewspaperActivity) getActivity()).mActionMode == null && isMenuVisible()) {

            // A missing or empty list leaves swipe refresh enabled
            if (getListView() != null && (getListView() == null || (getListView().getChildCount()) == 0)) {
                enablePullToRefresh = true;
            } else if (getListView() != null && (getListView().getChildCount()) > 0) {
                boolean firstItemVisible = (getListView().getFirstVisiblePosition() == 0);
                boolean topOfFirstItemVisible = (getListView().getChildAt(0).getTop() == 0);
                enablePullToRefresh = firstItemVisible && topOfFirstItemVisible;
            } else {
                enablePullToRefresh = true;
            }

            ((NewspaperActivity) getActivity()).mSwipeLayout.setEnabled(enablePullToRefresh);
        }
    }

    /**
     * A callback interface that all activities containing this fragment must implement. This mechanism allows activities
     * to be notified of item selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onItemSelected(Newspaper newspaper, boolean open);

        void syncAtStart();
    }


}
