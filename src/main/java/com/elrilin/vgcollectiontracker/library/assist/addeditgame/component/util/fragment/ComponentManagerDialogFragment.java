/*
 * A dialog that can't be cancelled and lets the user reorder the component types of a table and
 * show or hide each one. newInstance stores the table and a copied list of types in the fragment
 * arguments. onCreateDialog inflates the layout, sets up the RecyclerView and wraps it in an
 * AlertDialog; the adapter builds a single ComponentManager from those arguments. Each row's
 * buttons change that shared manager, and OK or Reset then tells the hosting activity to refresh.
 * The host activity must implement ComponentManagerListener.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.MyViewHolder;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.ComponentManager;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.ComponentType;
import com.elrilin.vgcollectiontracker.library.database.table.ISpecialTable;
import com.elrilin.vgcollectiontracker.library.fragments.MyDialogFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ComponentManagerDialogFragment extends MyDialogFragment {

    private static final String KEY_TABLE = "table";
    private static final String KEY_VALUES = "values";

    public interface ComponentManagerListener {
        void onComponentsChanged();
    }

    /**
     * Casts the hosting activity, so a ClassCastException is thrown here if it doesn't implement
     * ComponentManagerListener.
     */
    private ComponentManagerListener getListener() {
        return (ComponentManagerListener) getActivity();
    }

    RecyclerView recyclerView;

    View root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With back press and outside taps ignored, the dialog closes only through OK or Reset,
        // and both notify the listener.
        setCancelable(false);
    }

    public static ComponentManagerDialogFragment newInstance(ISpecialTable table, Collection<ComponentType> values) {
        ComponentManagerDialogFragment fragment = new ComponentManagerDialogFragment();
        // The collection is copied into an ArrayList because ArrayList is Serializable, so the
        // values can be stored in the Bundle and survive fragment recreation.
        fragment.getOrCreateArgs().putSerializable(KEY_VALUES, new ArrayList<ComponentType>(values));
        fragment.getOrCreateArgs().putSerializable(KEY_TABLE, table);
        return fragment;
    }

    private List<ComponentType> getValues() {
        return (List<ComponentType>) getArguments().getSerializable(KEY_VALUES);
    }

    private ISpecialTable getTable() {
        return (ISpecialTable) getArguments().getSerializable(KEY_TABLE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.component_manager_fragment, null);
        // Kept as the anchor view for the Snackbar messages in showMessage.
        this.root = view;
        initViews(view);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.component_manger_fragment_title)
                .setView(view)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getListener().onComponentsChanged();
                    }
                })
                .setNeutralButton(R.string.reset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes through the adapter so the reset acts on the same ComponentManager
                        // instance the rows have been editing.
                        getAdapter().componentManager.resetPrefs();
                        getListener().onComponentsChanged();
                    }
                })
                .create();
    }

    void initViews(View view) {
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);
        initRecyclerView();
    }

    void showMessage(int resId) {
        showMessage(getActivity().getString(resId));
    }

    void showMessage(String message) {
        Snackbar.make(root, message, Snackbar.LENGTH_SHORT).show();
    }

    private ComponentTypeAdapter getAdapter() {
        return (ComponentTypeAdapter) recyclerView.getAdapter();
    }

    void initRecyclerView() {
        // A vertical, non-reversed list with a divider between rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        ComponentTypeAdapter adapter = new ComponentTypeAdapter();
        recyclerView.setAdapter(adapter);
    }

    class ComponentTypeAdapter extends RecyclerView.Adapter<ComponentTypeAdapter.CustomViewHolder> {

        /**
         * Initialised when the adapter is constructed, so the fragment arguments must already be
         * set. It is built once per adapter, so every row shares this state.
         */
        ComponentManager componentManager = new ComponentManager(getTable(), getValues());
        private LayoutInflater inflater;

        public ComponentTypeAdapter() {
            this.inflater = getActivity().getLayoutInflater();
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = inflater.inflate(R.layout.component_manager_fragment_row, viewGroup, false);
            return new CustomViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int i) {
            // The type is captured per bind. notifyItemMoved does not rebind a row, so this holder
            // keeps the same type after it moves.
            ComponentType componentType = componentManager.get(i);
            viewHolder.componentType.setText(componentType.getTitleResId());
            viewHolder.setVisibility(componentManager.isVisible(componentType));

            // Reads the current state from the manager on each tap instead of using a value
            // captured at bind time, so repeated taps alternate between shown and hidden.
            viewHolder.visibility.setOnClickListener(view -> {
                boolean visibility = !componentManager.isVisible(componentType);
                componentManager.setVisible(componentType, visibility);
                viewHolder.setVisibility(visibility);
            });

            viewHolder.up.setOnClickListener(view -> {
                // If moveUp returns false, a message is shown and nothing is saved or animated. On
                // success, the new order is saved right away, not when OK is pressed.
                if (componentManager.moveUp(componentType)) {
                    componentManager.saveSortedList();
                    // Uses getAdapterPosition rather than the bind index i, which goes stale after
                    // a move. For example, an item bound at 3 and moved up once now sits at 2, so
                    // a second tap must move it from 2 to 1.
                    int currentPos = viewHolder.getAdapterPosition();
                    int destPos = currentPos - 1;
                    notifyItemMoved(currentPos, destPos);
                } else {
                    showMessage(R.string.error_cannot_move_up);
                }
            });

            viewHolder.down.setOnClickListener(view -> {
                // Mirrors the up button. A false result from moveDown leaves the order and the
                // list unchanged and only shows the error message.
                if (componentManager.moveDown(componentType)) {
                    componentManager.saveSortedList();
                    int currentPos = viewHolder.getAdapterPosition();
                    // The destination is one below the live adapter position. For example, an item
                    // at 0 moves to 1.
                    int destPos = currentPos + 1;
                    notifyItemMoved(currentPos, destPos);
                } else {
                    showMessage(R.string.error_cannot_move_down);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from the manager, so it matches the list that get(i) indexes.
            return componentManager.getCount();
        }

        class CustomViewHolder extends MyViewHolder {

            TextView componentType;

            ImageView visibility;

            ImageView up;

            ImageView down;

            public CustomViewHolder(View view) {
                super(view);
                componentType = (TextView) view.findViewById(R.id.tv_component_type);
                visibility = (ImageView) view.findViewById(R.id.iv_visibility);
                up = (ImageView) view.findViewById(R.id.iv_move_up);
                down = (ImageView) view.findViewById(R.id.iv_move_down);
            }

            /**
             * Switches the icon between the open eye and the crossed-out eye. It only changes what
             * is shown; the state itself is stored in the ComponentManager.
             */
            public void setVisibility(boolean visible) {
                visibility.setImageResource(visible ? R.drawable.ic_eye : R.drawable.ic_eye_off);
            }
        }
    }
}
