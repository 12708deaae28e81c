/*
 * Collects an owned game's purchase details: where it was bought, the date, the price paid, its
 * market value, and one currency shared by both amounts. Purchase locations come from a database
 * cursor that initViews opens and close releases, while currencies come from a fixed code array.
 * Saving turns each price field into Money only when it holds a number. Loading mirrors that and
 * falls back to a default currency when the price has none. An options-menu entry asks the
 * listener to manage the purchase locations table.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.Component;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base.CursorCloseableExtension;
import com.elrilin.vgcollectiontracker.library.assist.model.Money;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.PurchaseLocationDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.DateView;
import com.elrilin.vgcollectiontracker.library.views.MySpinner;
import com.elrilin.vgcollectiontracker.library.views.PriceEditText;

public class PurchaseComponent extends Component<OwnedGame> implements CursorCloseableExtension {

    /***********************************************************************************************
     * Variables
     **********************************************************************************************/
    private MySpinner spinnerPurchaseLocations;
    private DateView datePurchasedView;
    private PriceEditText priceEt;
    private PriceEditText marketValueEt;
    private MySpinner spinnerCurrencies;
    /**
     * Opened in initSpinnerPurchaseLocations and kept open for the location spinner's adapter;
     * close() releases it.
     */
    private Cursor spinnerPurchaseLocationCursor;
    /**
     * This is the menu id matched in onMenuItemClick.
     */
    int MENU_ITEM_ID_ADD_PURCHASE_LOCATION = 251;

    /***********************************************************************************************
     * Override super methods
     **********************************************************************************************/
    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        spinnerPurchaseLocations = (MySpinner)rootView.findViewById(R.id.spinnerPurchaseLocations);
        datePurchasedView = (DateView) rootView.findViewById(R.id.datePurchasedView);
        priceEt = (PriceEditText) rootView.findViewById(R.id.priceEdit);
        marketValueEt = (PriceEditText) rootView.findViewById(R.id.marketValueEdit);
        spinnerCurrencies = (MySpinner) rootView.findViewById(R.id.spinnerCurrencies);
        // Both spinners get their adapters here. setDefaults and bindGameToView select items in
        // them, so those must run afterwards.
        initSpinnerCurrencies();
        initSpinnerPurchaseLocations();
    }

    @Override
    public void setDefaults() {
        // The same call with null supplies the currency used in bindGameToView when a game has
        // none. New games and unpriced games therefore start on the same currency.
        String currencyCode = Utils.validateCurrencyCode(null);
        Utils.setSpinnerSelection(spinnerCurrencies, currencyCode);
    }

    protected void initSpinnerPurchaseLocations() {
        PurchaseLocationDAO purchaseLocationDAO = new PurchaseLocationDAO();
        // The cursor is kept in a field rather than closed here, so close() can release it later.
        spinnerPurchaseLocationCursor = purchaseLocationDAO.getSpinnerCursor("Purchase Location");
        Utils.setSpinnerAdapter(getActivity(),
                spinnerPurchaseLocations,
                purchaseLocationDAO.getTable().getNameColumn(),
                spinnerPurchaseLocationCursor);
    }

    protected void initSpinnerCurrencies() {
        Utils.setSpinnerAdapter(getActivity(), spinnerCurrencies, Utils.getCurrencyCodeArray());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.component_purchase;
    }

    @Override
    public void bindViewToGame(@NonNull OwnedGame game) {
        long locationId = spinnerPurchaseLocations.getSelectedItemId();
        Float price = priceEt.getPrice();
        // One currency is read once and applied to both amounts, so this method always saves the
        // price and the market value in the same currency.
        String curCode = String.valueOf(spinnerCurrencies.getSelectedItem());
        // An empty price field gives null, which is stored as no purchase price rather than as a
        // zero amount.
        Money money = price != null ? new Money(price, curCode) : null;

        Float marketValue = marketValueEt.getPrice();
        Money marketValueMoney = marketValue != null ? new Money(marketValue, curCode) : null;

        // The setters chain, and the final call reaches into the game's existing purchase location
        // object to set only its id.
        game.setDatePurchased(datePurchasedView.getDate())
                .setMarketValue(marketValueMoney)
                .setPurchasePrice(money)
                .getPurchaseLocation().setId(locationId);
    }

    @Override
    public void bindGameToView(@NonNull OwnedGame game) {
        Money price = game.getPurchasePrice();
        Money marketValue = game.getMarketValue();
        // A null amount shows an empty string. For example, a game that was never priced shows
        // both boxes blank.
        priceEt.setText(price != null ? String.valueOf(price.getAmount()) : "");
        marketValueEt.setText(marketValue != null ? String.valueOf(marketValue.getAmount()) : "");

        Utils.setSpinnerSelection(spinnerPurchaseLocations, game.getPurchaseLocation().getId());

        // The currency is taken from the purchase price only. A game that has just a market value
        // falls back to the default code.
        String currencyCode = price != null ? price.getCurrencyCode() : null;
        if (Utils.isEmpty(currencyCode)) {
            currencyCode = Utils.validateCurrencyCode(null);
        }

        spinnerCurrencies.setSelection(Utils.getIndex(spinnerCurrencies, currencyCode));
        datePurchasedView.setDate(game.getDatePurchased());
    }

    @Override
    public void close() {
        Utils.closeCursorIfOpen(spinnerPurchaseLocationCursor);
    }

    @Override
    protected void onCreateMenu(Menu menu) {
        // Uses group 1 and order 1, as LocationComponent does, with the label taken from the
        // purchase locations table.
        menu.add(1, MENU_ITEM_ID_ADD_PURCHASE_LOCATION,
                1, "Add " + Table.PURCHASE_LOCATIONS.getLabel());
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_ID_ADD_PURCHASE_LOCATION) {
            getComponentListener().onManageTable(Table.PURCHASE_LOCATIONS);
            return true;
        }
        return false;
    }

    @Override
    public boolean hasMenu() {
        return true;
    }
}
