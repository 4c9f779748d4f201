/*
 * Adds item clicks to a RecyclerView. A child-attach listener gives every attached child the one
 * shared click listener, which asks the RecyclerView for that child's adapter position and passes
 * it on. Create the helper with addTo, then call setOnItemClickListener.
 */
package album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every child of a RecyclerView a click listener that reports the child's adapter position.
 */
public class RecyclerItemClickHelper {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    /**
     * One listener object serves all children and reads listener only when a click happens, so the
     * listener must be set before any item is tapped. The position can be RecyclerView.NO_POSITION
     * if the child is no longer bound.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onItemClicked(recyclerView, recyclerView.getChildAdapterPosition(v), v);
        }
    };

    private RecyclerItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The listener is set on attach, so recycled views get it again each time they return on
        // screen. Detaching leaves it in place.
        recyclerView.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(View view) {
                        view.setOnClickListener(clickListener);
                    }

                    @Override
                    public void onChildViewDetachedFromWindow(View view) {
                    }
                });
    }

    public static RecyclerItemClickHelper addTo(RecyclerView recyclerView) {
        return new RecyclerItemClickHelper(recyclerView);
    }

    public RecyclerItemClickHelper setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        // Returning this lets addTo(...).setOnItemClickListener(...) be chained.
        return this;
    }
}
