/*
 * Runs a single-field add/edit form for one database table, drawing on views that the hosting
 * activity has already inflated. Call initFirst first, because it stores the DAO, its table and
 * the activity. Then call init, which records the object being edited and the operation, looks up
 * and limits the name field, queues the keyboard and fills in preset values. saveData builds an
 * entity from the field with getValueObject and inserts or updates it through the DAO. It then
 * reports the result and, on success, keeps the saved entity as the new preset. Subclasses widen
 * the form by overriding initViews, setPresets, getValueObject and getLayoutResID.
 */
package com.elrilin.vgcollectiontracker.library.fragments.addedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.ITable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

@SuppressLint("ShowToast")
public class AddEditFragment {

    private BaseActivity activity;
    protected BaseDAO<?> dao;
    protected VGCTConstants.DBOperation operation;
    protected String message;
    protected EditText valueEt;
    protected ITable table;
    protected View.OnClickListener mListener;
    protected BaseObject presetObj;

    protected DatabaseConnector dbConnector;

    /**
     * Must run before init, since initViews reads table and getView returns the activity stored
     * here.
     */
    public void initFirst(BaseActivity fragment, BaseDAO<?> selectedDAO) {
        dbConnector = DatabaseConnector.getInstance();
        this.dao = selectedDAO;
        table = selectedDAO.getTable();
        this.activity = fragment;
    }

    public void showKeyboard() {
        Utils.showKeyboard(valueEt);
    }

    public void init(VGCTConstants.DBOperation operation, BaseObject objToEdit) {
        presetObj = objToEdit;
        this.operation = operation;
        init2();
    }

    /**
     * Compares the form with the preset while ignoring ids: the new object's id is forced to 0 and
     * the preset's id is zeroed, then restored. For example, a preset with id 7 and name "RPG" and
     * a field holding "RPG" compare equal, and the preset gets id 7 back afterwards.
     */
    public boolean isAllDataSaved() {
        BaseObject newObj = getValueObject();
        // Ignore this field since we only care about the info like name
        newObj.setId(0);
        long oldId = 0;
        if (presetObj != null) {
            oldId = presetObj.getId();
            presetObj.setId(0);
        }

        boolean resultBool = newObj.equals(presetObj);

        if (VGCTApplication.isDeveloperMode()) {
            System.out.println("new: " + newObj.toString());
            System.out.println("old: " + (presetObj == null ? "null" : presetObj.toString()));
        }

        // The restore is required because getValueObject copies this id into the object that an
        // UPDATE writes.
        if (presetObj != null) {
            presetObj.setId(oldId);
        }

        return resultBool;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public BaseActivity getView() {
        return getActivity();
    }

    public Context getContext() {
        return getActivity();
    }

    public void setDBOperation(VGCTConstants.DBOperation operation) {
        this.operation = operation;
    }

    private void init2() {
        initViews();
        // Posting queues the keyboard request on the edit text's message queue, so it runs after
        // the rest of this setup has finished.
        valueEt.post(new Runnable() {

            @Override
            public void run() {
                Utils.showKeyboard(valueEt);
            }
        });
        setPresets();
    }

    /**
     * Clearing presetObj before setPresets empties the field, and getValueObject no longer copies
     * an old id, so the next save inserts a new row.
     */
    public void onAddAnother() {
        // Clear the presets
        presetObj = null;
        setPresets();
        operation = VGCTConstants.DBOperation.INSERT;
        Utils.showKeyboard(valueEt);
    }

    protected void setText(String text) {
        valueEt.setText(text);
        // Moves the cursor to the end of the inserted text.
        valueEt.setSelection(valueEt.length());

    }

    public void setEditTextMaxLength(int newMaxLength) {
        // Replaces every existing filter on the field with this single length filter.
        InputFilter[] inputs = new InputFilter[1];
        inputs[0] = new InputFilter.LengthFilter(newMaxLength);
        valueEt.setFilters(inputs);
    }

    public int getLayoutResID() {
        return R.layout.add_edit_dialog;
    }

    protected void setPresets() {
        setText(presetObj != null ? presetObj.getName() : "");
    }

    protected void initViews() {
        valueEt = (EditText) getView().findViewById(R.id.valueEdit);
        valueEt.setHint("Name");
        // Platform, genre and theme names are capped at 50 characters; all other tables allow 100.
        setEditTextMaxLength(Utils.matches(table, Table.PLATFORMS, Table.GENRES, Table.THEMES)
                ? 50
                : 100);
    }

    protected String getString() {
        return DatabaseConnector.validateForDb(valueEt.getText().toString());
    }

    protected String getErrorAlreadyExistsMessage() {
        return Utils.formatString("Error: %1$s must be unique", table.getLabel());
    }

    /**
     * The preset's id is carried over so an UPDATE targets the same row; the name is the field
     * text after DatabaseConnector.validateForDb.
     */
    public BaseObject getValueObject() {
        BaseObject newObj = dao.createNewEntityInstance();
        if (presetObj != null) {
            newObj.setId(presetObj.getId());
        }

        newObj.setName(getString());

        return newObj;
    }

    public BaseObject getPresetObj() {
        return presetObj;
    }

    /**
     * An empty name only sets a message. INSERT succeeds when the DAO returns a row id above 0,
     * and that id is stored on the object. UPDATE is attempted only for ids above 0. Either
     * failure shows the uniqueness message. When no branch sets message, it keeps its earlier
     * value, and if that is empty the generic unknown-error string is shown.
     */
    public boolean saveData() {
        boolean isDataSaved = false;
        String errorMessage = getErrorAlreadyExistsMessage();
        BaseObject valueObject = getValueObject();
        if (Utils.isEmpty(valueObject.getName())) {
            message = table.getLabel() + " field may not be empty";
        } else if (operation != null) {
            if (VGCTApplication.isDeveloperMode()) {
                System.out.println("trying to save: " + valueObject.toString());
            }
            switch (operation) {
                case INSERT:

                    long rowID = dao.insertEntry(valueObject);
                    isDataSaved = rowID > 0;
                    if (isDataSaved) {
                        valueObject.setId(rowID);
                        message = table.getLabel() + " Saved successfully";
                    } else {
                        message = errorMessage;
                    }

                    break;
                case UPDATE:

                    if (valueObject.getId() > 0) {
                        isDataSaved = dao.updateEntry(valueObject);
                    }
                    if (isDataSaved) {
                        message = table.getLabel() + " Updated successfully";
                    } else {
                        message = errorMessage;
                    }

                    break;
                default:
                    break;
            }
        }

        if (!Utils.isEmpty(message)) {
            showMessage(message);
        } else {
            showMessage(R.string.error_unknown);
        }
        // After a successful insert the preset now holds the new row id, so a later UPDATE and
        // isAllDataSaved both use the saved entity.
        if (isDataSaved) {
            presetObj = valueObject;
        }
        return isDataSaved;
    }

    protected void showMessage(String message) {
        getActivity().showMessage(message);
    }

    protected void showMessage(int resID) {
        showMessage(getActivity().getString(resID));
    }

    public void onDestroy() {

    }
}
