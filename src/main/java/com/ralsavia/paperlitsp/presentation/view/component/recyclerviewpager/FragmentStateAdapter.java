/*
 * Hosts one Fragment per RecyclerView item inside a container view whose id is freshly generated
 * for each holder. When a holder's view attaches to the window, the subclass's createFragment
 * result is put into that container, tagged with a key derived from the item. When the view
 * detaches or the holder is recycled, the fragment's state is saved into savedStates under the
 * same key and the fragment is removed. That state is handed back to createFragment the next time
 * the item attaches. All fragment work shares the curTransaction field, and each path commits and
 * executes it at once.
 */
package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ralsavia.android.luganohockey.R;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

@TargetApi(12)
public abstract class FragmentStateAdapter extends RecyclerView.Adapter {

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycling is handled like a detach: the item's fragment, if still present, is saved and
        // removed.
        destroyHolder((FragmentViewHolder) holder);
    }

    /**
     * Supplies container view ids, given the ids handed out so far.
     */
    public interface IdGenerator {
        int generateId(Set<Integer> usedIds);
    }

    private IdGenerator idGenerator;

    private final FragmentManager fragmentManager;
    private FragmentTransaction curTransaction = null;

    public abstract Fragment createFragment(int position, Fragment.SavedState savedState);

    /**
     * Callback to inform the user that fragment is no more attached to the activity.
     */
    public abstract void onFragmentDetached(int position, Fragment fragment);

    /**
     * Fragment states keyed by getItem's key, so a page coming back into view is recreated with
     * its earlier state.
     */
    private SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();

    /**
     * Every container id handed out by inflateHolder; passed to the id generator on each request.
     */
    private Set<Integer> itemIds;

    public FragmentStateAdapter(FragmentManager fragmentManager) {
        super();
        itemIds = new HashSet<>();

        // The default generator takes the absolute value of a random int and does not read
        // usedIds, so uniqueness depends on the window check in generateViewId.
        idGenerator = new IdGenerator() {
            private Random random = new Random();

            @Override
            public int generateId(Set<Integer> usedIds) {
                return Math.abs(random.nextInt());
            }
        };

        this.fragmentManager = fragmentManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return inflateHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FragmentViewHolder fragmentViewHolder = (FragmentViewHolder) holder;

        bindHolder(fragmentViewHolder, position);
    }

    public void destroyHolder(FragmentViewHolder holder) {
        // If no fragment is found, the transaction begun here stays uncommitted in curTransaction
        // and is reused by the next caller.
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        int item = getItem(holder.getAdapterPosition());
        // Tags are the decimal text of the item key, e.g. key 3 gives tag "3".
        Fragment fragment = fragmentManager.findFragmentByTag("" + item);
        if (fragment != null) {
            Fragment.SavedState fss = fragmentManager.saveFragmentInstanceState(fragment);
            savedStates.put(item, fss);
            curTransaction.remove(fragment);

            // Committing and executing at once removes the fragment before the container's views
            // are cleared below; nulling curTransaction makes the next call begin a new one.
            curTransaction.commit();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }

        if (holder.itemView instanceof ViewGroup) {
            ((ViewGroup) holder.itemView).removeAllViews();
        }

        super.onViewRecycled(holder);
    }

    public FragmentViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvp_fragment_container, parent, false);
        // Fragment transactions find their container by id, so the id must not clash with any
        // other view in the window.
        int id = generateViewId(parent);
        View container = view.findViewById(R.id.rvp_fragment_container);
        container.setId(id);
        itemIds.add(id);
        return new FragmentViewHolder(view);

    }

    /**
     * Loops until the candidate matches no view under the activity window's decor view; with a
     * non-Activity context the first candidate is returned unchecked.
     */
    private int generateViewId(ViewGroup parent) {
        /*
         Generate an id that is not used by any view of the current window
         */
        int id = idGenerator.generateId(itemIds);

        while (true) {
            if (!(parent.getContext() instanceof Activity)) return id;
            Window window = ((Activity) parent.getContext()).getWindow();
            //id not used in current window: don't regenerate id
            if (window.getDecorView().findViewById(id) == null) {
                return id;
            }
            id = idGenerator.generateId(itemIds);
        }
    }

    /**
     * Empty hook for subclasses; fragments are attached on window attach, not here.
     */
    public void bindHolder(FragmentViewHolder holder, int position) {
    }

    /**
     * With getItemId returning -1 (no id), position 0 maps to key 1; with id 42 the key is 42 at
     * any position. The cast keeps only the low 32 bits of a long id.
     */
    private int getItem(int position) {
        long itemId = getItemId(position);
        return itemId == -1L
                ? position + 1
                : (int) itemId;
    }

    public FragmentViewHolder wrapHolder(View view) {
        return new FragmentViewHolder(view);
    }

    /**
     * Fragments follow the item view's window attachment rather than binding.
     */
    public class FragmentViewHolder extends RecyclerView.ViewHolder implements View.OnAttachStateChangeListener {

        public FragmentViewHolder(final View itemView) {
            super(itemView);
            itemView.addOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
            if (curTransaction == null) {
                curTransaction = fragmentManager.beginTransaction();
            }

            int item = getItem(getLayoutPosition());
            Fragment.SavedState savedState = savedStates.get(item);
            // A null result adds nothing and leaves the transaction open for reuse.
            Fragment fragment = createFragment(getLayoutPosition(), savedState);

            if (fragment != null) {
                // replace drops whatever fragment already sits in this container and tags the new
                // one for lookup on detach.
                curTransaction.replace(itemView.getId(), fragment, "" + item);

                curTransaction.commit();
                curTransaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            int item = getItem(getLayoutPosition());
            String tag = "" + item;
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                if (curTransaction == null) {
                    curTransaction = fragmentManager.beginTransaction();
                }

                // saveFragmentInstanceState needs the fragment still added, so it runs before the
                // removal.
                Fragment.SavedState fss = fragmentManager.saveFragmentInstanceState(fragment);
                savedStates.put(item, fss);
                curTransaction.remove(fragment);
                try {
                    // This commit is allowed even after the activity has saved its state; any
                    // exception from commit or execution is swallowed, and finally resets
                    // curTransaction either way.
                    curTransaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                } catch (Exception ex) {
                    // a failed commit is ignored
                } finally {
                    curTransaction = null;
                }

                // Called whether or not the commit succeeded.
                onFragmentDetached(getLayoutPosition(), fragment);
            }
        }
    }
}
