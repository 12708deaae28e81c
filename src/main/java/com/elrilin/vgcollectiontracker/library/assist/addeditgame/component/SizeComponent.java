/*
 * Edits a game's size as a number plus a unit chosen in a spinner, and stores it on the game as a
 * single long. On save, calcSize parses the text and converts it through the selected SizeUnit. On
 * load, HumanReadableSize splits the stored long back into a value and a unit, falling back to an
 * empty field and the default unit. initViews assigns both views and fills the spinner, so it must
 * run before any binding.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.HumanReadableSize;
import com.elrilin.vgcollectiontracker.library.assist.SizeUnit;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.CloseableSpinner;
import com.elrilin.vgcollectiontracker.library.views.PriceEditText;

public class SizeComponent extends Component<Game> {

    /**
     * Unit preselected on init and whenever a stored size cannot be shown.
     */
    private static final SizeUnit DEFAULT_SIZE_UNIT = SizeUnit.GB;
    private PriceEditText sizeEt;

    private CloseableSpinner spinnerSizeUnits;

    protected void initSpinnerSizeUnits() {
        // getSelectedUnit indexes SizeUnit.values() by spinner position, so the adapter order
        // built here must match the enum order.
        String[] allUnits = Utils.getStringArray(SizeUnit.class);
        Utils.setSpinnerAdapter(getActivity(), this.spinnerSizeUnits, allUnits);
        Utils.setSpinnerSelection(this.spinnerSizeUnits, DEFAULT_SIZE_UNIT.toString());
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        this.sizeEt = (PriceEditText) rootView.findViewById(R.id.sizeEdit);
        this.spinnerSizeUnits = (CloseableSpinner) rootView.findViewById(R.id.spinnerSizeUnits);
        initSpinnerSizeUnits();
    }

    public SizeUnit getSelectedUnit() {
        int selectedItemPosition = this.spinnerSizeUnits.getSelectedItemPosition();
        return SizeUnit.values()[selectedItemPosition];
    }

    long calcSize() {
        String sizeValueStr = sizeEt.getText().toString();
        double sizeValue = Utils.convertStringToDouble( sizeValueStr, Double.MAX_VALUE, 6 );
        // The selected unit's getSize turns the parsed amount into the long that is stored on the
        // game.
        return getSelectedUnit().getSize( sizeValue );
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_size;
    }

    @Override
    public void bindViewToGame(@NonNull Game game) {
        game.setSize( calcSize() );
    }

    @Override
    public void bindGameToView(@NonNull Game game) {
        long size = game.getSize();
        boolean isLegit = false;
        // Sizes of zero or below, and sizes HumanReadableSize reports as not legit, skip this
        // block and reach the reset below.
        if( size > 0 ) {
            HumanReadableSize humanReadable = new HumanReadableSize( size );
            isLegit = humanReadable.isLegit();
            if(isLegit) {
                sizeEt.setText("" + humanReadable.getValue());
                Utils.setSpinnerSelection(spinnerSizeUnits, humanReadable.getUnit().toString() );
            }
        }
        if ( !isLegit ) {
            sizeEt.setText("");
            Utils.setSpinnerSelection(spinnerSizeUnits, DEFAULT_SIZE_UNIT.toString() );

        }
    }
}
