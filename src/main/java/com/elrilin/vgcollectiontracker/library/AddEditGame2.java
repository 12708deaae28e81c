/*
 * Shows a RecyclerView of 30 colored squares, laid out by FlexboxLayoutManager in centered,
 * wrapping rows. Each square grows after a delay set by its position, and a click selects one item
 * at a time. onBaseCreate reads the background preference, sets up the list, then computes
 * targetImageSize from the two divider constants. initComponents builds one card per ComponentType
 * compatible with gameTable, hands each new Component the activity, extras and card, then adds the
 * component's view and records it in componentMap.
 */
package com.elrilin.vgcollectiontracker.library;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.MyViewHolder;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.ComponentMap;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.util.ComponentType;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;

import java.util.List;

import java8.util.J8Arrays;
import java8.util.stream.Collectors;

public class AddEditGame2 extends BaseActivity {
	public static final float divider01 = 1.5F;
	public static final float divider02 = 2.1F;
	ViewGroup componentList;
	/**
	 * False when the default_background preference is off. In that case initComponents gives each
	 * card the custom color, zero elevation and a white title.
	 */
	boolean defaultBg;
	private Bundle extras;
	RecyclerView recyclerView;

	/**
	 * The table whose compatible component types are shown. getComponentTypes and
	 * AddEditGame2$$Lambda$1 both read it.
	 */
	GameTable gameTable = GameTable.GAME_COLLECTION_TABLE;
	/**
	 * Filled by initComponents, with each component keyed by its type's component class.
	 */
	ComponentMap componentMap = new ComponentMap();
	BoxArtSize targetImageSize;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		// Preferences are read before the views are set up. targetImageSize is computed last, so
		// initViews cannot use it.
		initSettings(savedInstanceState);
		initViews();

		targetImageSize = ImageUtils.getRightImageSizeList(divider01, divider02);
	}
	void initSettings(Bundle savedInstanceState) {
		// A missing preference counts as true, which keeps the default card look.
		defaultBg = prefs.getBoolean("default_background", true);
	}
	void initViews() {
		recyclerView = findViewById(R.id.recyclerview);
		// The adapter is set before the layout manager. RecyclerView skips layout until it has a
		// layout manager, so nothing is drawn in between.
		recyclerView.setAdapter(new Adapter());
		FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
		layoutManager.setAlignItems(AlignItems.FLEX_START);
		layoutManager.setFlexWrap(FlexWrap.WRAP);
		layoutManager.setJustifyContent(JustifyContent.CENTER);
		layoutManager.setFlexDirection(FlexDirection.ROW);
		recyclerView.setLayoutManager(layoutManager);

	}
	/**
	 * Streams every ComponentType constant and keeps, in enum order, those compatible with
	 * gameTable. An empty result means initComponents builds no cards.
	 */
	List<ComponentType> getComponentTypes() {
		return J8Arrays.stream(ComponentType.values()).filter(
				(ComponentType type) -> type.isCompatWith(gameTable)).
				collect(Collectors.<ComponentType>toList()
		);
	}
	@Override
	public void onPreBaseCreate() {
		// initViews looks up R.id.recyclerview in this layout, so the content view must be set
		// before initViews runs.
		setContentView(R.layout.add_edit_game2);
	}

	
	ViewGroup createCardview(ViewGroup root) {
		// attachToRoot is false: root only supplies layout params, and the caller adds the card
		// with addView itself.
		return (ViewGroup) getLayoutInflater().inflate(R.layout.cardview_compontent_part, root, false);
	}

	class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
		/**
		 * Layout position of the highlighted item, or -1 when nothing is selected.
		 */
		int selectedItem = -1;
		@Override
		@NonNull
		public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = getLayoutInflater().inflate(R.layout.grid_imageview_generic, parent, false);
			return new Holder(view);
		}
		@Override
		public void onBindViewHolder(@NonNull final Holder holder, int position) {
			// The cast requires the image view's parent in grid_imageview_generic to be a
			// FrameLayout.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.imageView.getLayoutParams();
			// Each bind first shows a 50x50 green square. The delayed task later enlarges this
			// same params object.
			layoutParams.width = 50;
			layoutParams.height = 50;
			holder.imageView.setImageDrawable(new ColorDrawable(0xFF00FF00));
			// grow each item after a delay staggered by its position
			getHandler().postDelayed(() -> {
				// Delay is position*50+50 ms: position 0 grows after 50 ms, position 3 after 200
				// ms and position 29 after 1500 ms. setLayoutParams is needed so the view
				// re-measures at the new size.
				layoutParams.width = 150;
				layoutParams.height = 200;
				holder.imageView.setImageDrawable(new ColorDrawable(0xFF0000FF));
				holder.imageView.setLayoutParams(layoutParams);
			}, (position * 50)+50);

			// Rebinding restores the highlight from selectedItem, since a recycled holder may
			// still carry another item's background.
			holder.setHighlighted(position == selectedItem);
			holder.setOnViewHolderClickListener(new BaseCursorAdapter.OnViewHolderClickListener<Holder>() {
				@Override
				public void onViewHolderClick(Holder viewHolder, int position, long id) {
					// The old highlight is cleared only if that position is currently laid out. An
					// off-screen item gets the right background when it is rebound.
					if (selectedItem != -1) {
						Holder oldHolder = (Holder) recyclerView.findViewHolderForLayoutPosition(selectedItem);
						if (oldHolder != null)
							oldHolder.setHighlighted(false);
					}

					// Clicking the selected item again deselects it. With selectedItem 4, a click
					// on 4 leaves nothing highlighted and resets it to -1; a click on 7 highlights
					// 7 and stores 7.
					viewHolder.setHighlighted(selectedItem != position);
					if (selectedItem == position)
						selectedItem = -1;
					else
						selectedItem = position;
				}
			});
		}

		@Override
		public int getItemCount() {
			// Fixed count of 30 items; no data source backs them.
			return 30;
		}

		class Holder extends MyViewHolder {
			ImageView imageView;
			public Holder(View itemView) {
				super(itemView);
				imageView = itemView.findViewById(R.id.imageview);
			}
			void setHighlighted(boolean check) {
				if (check)
					itemView.setBackgroundResource(R.drawable.list_selector_pressed);
				else
					itemView.setBackgroundResource(R.drawable.transparant);
			}
		}
	}

	void initComponents(Bundle savedInstanceState) {
		// Builds one card per compatible type, in the order getComponentTypes returns them.
		for (ComponentType type: getComponentTypes()) {
			ViewGroup root = createCardview(componentList);
			final CardView card = root.findViewById(R.id.card_view);
			
			// The card is added to componentList before its title and content are filled in.
			componentList.addView(root);

			TextView title = root.findViewById(R.id.cardview_title);
			title.setText(type.getTitleUpperCase());

			// Only when defaultBg is false; otherwise the card keeps the styling from its layout.
			if (!defaultBg) {
				card.setCardBackgroundColor(getResources().getColor(R.color.card_background_color));
				card.setCardElevation(0);
				title.setTextColor(Color.WHITE);
			}
			
			ViewGroup container = root.findViewById(R.id.component_container);
			// Each type gets a fresh Component. The activity, extras and card root are set before
			// onCreateView, so they are already in place while it builds the view.
			Component tempComponent = type.newComponentInstance();
			
			tempComponent.setActivity(this);
			tempComponent.setExtras(extras);
			tempComponent.setCardRoot(root);
			
			View tempComponentView = tempComponent.onCreateView(getLayoutInflater(), container, savedInstanceState);			
			container.addView(tempComponentView);
			// Registered under the type's component class, so a lookup by that class finds this
			// instance.
			componentMap.put(type.getComponentClass(), tempComponent);
		}
	}
}
