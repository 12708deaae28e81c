/*
 * Runs an add/edit screen for one row of the table named in the launching intent. onPreBaseCreate
 * reads the extras, builds the DAO and a table-specific AddEditFragment, and inflates that
 * fragment's layout into the content frame. onBaseCreate depends on those fields: it resolves the
 * row id, loads the existing row and initialises the fragment for insert or update. Saving,
 * unsaved-change checks and form resets are delegated to the fragment, while rowID and
 * presetObject hold the state that decides the next database operation. Colour results from the
 * grid dialog or the AmbilWarna picker reach the fragment only when it is a TagAddEditFragment.
 */
package com.elrilin.vgcollectiontracker.library;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.assist.MyOnDismissListener;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.assist.color.ColorObject;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.fragments.ColorEditFragment;
import com.elrilin.vgcollectiontracker.library.fragments.ColorFragment;
import com.elrilin.vgcollectiontracker.library.fragments.DialogContainerFragment;
import com.elrilin.vgcollectiontracker.library.fragments.addedit.AddEditFragment;
import com.elrilin.vgcollectiontracker.library.fragments.addedit.GenreAddEditFragment;
import com.elrilin.vgcollectiontracker.library.fragments.addedit.PlatformAddEditFragment;
import com.elrilin.vgcollectiontracker.library.fragments.addedit.RegionAddEditFragment;
import com.elrilin.vgcollectiontracker.library.fragments.addedit.TagAddEditFragment;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import yuku.ambilwarna.AmbilWarnaDialog;

public class AddEditInfo extends BaseActivity implements ColorFragment.ColorFragmentListener, AmbilWarnaDialog.OnAmbilWarnaListener
{
    private final static String FRAG_TAG = "addeditfrag";
    // constants
    public static final String INTENT_EXTRA_TABLE = "table";
    /**
     * Intent extra carrying the row id; a value above zero means the screen was opened for
     * editing.
     */
    public static final String INTENT_EXTRA_ID = "id";
    /**
     * Shares its string with INTENT_EXTRA_ID but is only used inside the picker dialog's argument
     * bundle, so the two never meet.
     */
    private static final String KEY_AMBIL_ID = "id";

    /**
     * Argument key for the starting colour, passed to both the colour grid dialog and the picker
     * dialog.
     */
    private static final String KEY_COLOR = "color";
    public static final String KEY_ISEDITING = "is_editing";
    /**
     * Saved-state key that carries mResult so a successful save still reports RESULT_OK after the
     * activity is recreated.
     */
    public static final String KEY_RESULT = "result";


    // instance fields
    private Table table;
    private BaseDAO<?> dao;
    private Bundle extras;
    /**
     * Row being edited; null means insert mode, and isEditing and getDBOperation are derived from
     * it alone.
     */
    private BaseObject presetObject;
    /**
     * Set once from the intent and used only for the title and the options menu; later saves do
     * not change it.
     */
    private boolean hasExtrasForEditing;
    /**
     * Zero means no row yet; set after a successful save, reset by addAnother, and persisted under
     * "_id".
     */
    private long rowID;
    private AddEditFragment addEditFragment;
    // id of the ColorEditFragment the open colour picker edits
    private int ambilId;

    /**
     * Stays at its default until a save succeeds, then becomes RESULT_OK.
     */
    int mResult;

    @Override
    protected void onBaseCreate(Bundle pSavedInstanceState)
    {
        // After recreation the saved rowID takes precedence over the intent, so a row inserted
        // during this session reopens as an edit. For example, intent id 0, a save inserts row 7,
        // then a rotation: rowID is 7, the row is fetched and the fragment is initialised with
        // UPDATE.
        if (pSavedInstanceState != null)
        {
            rowID = pSavedInstanceState.getLong("_id");
        }
        else
        {
            rowID = extras.getLong("id");
        }
        hasExtrasForEditing = extras.getLong(INTENT_EXTRA_ID) > 0;
        if (rowID > 0)
        {
            // When the fetch returns null, presetObject stays null and the screen falls back to
            // insert mode.
            presetObject = dao.fetchEntry(rowID); // can be null
        }


        // Must run after presetObject is resolved, because getDBOperation reads it.
        addFragment();

        String lLabel = table.getLabel();
        if (!hasExtrasForEditing)
        {
            setActionBarTitle("Add a " + lLabel);
        }
        else
        {
            setActionBarTitle("Edit " + lLabel);
        }

    }

    private void setActionBarTitle(String pTitle)
    {
        getSupportActionBar().setTitle(pTitle);
    }

    public void showColorGrid(int pCustomId, int pColor)
    {
        // The ColorEditFragment id is passed under "extra_arg" next to the current colour, so the
        // selection can be matched to its editor.
        DialogFragment lFrag = DialogContainerFragment.newInstance("Select color", ColorFragment.class);
        lFrag.getArguments().putInt("extra_arg", pCustomId);
        lFrag.getArguments().putInt(KEY_COLOR, pColor);
        showDialog(lFrag);
    }

    private boolean isEditing()
    {
        return presetObject != null;
    }

    private VGCTConstants.DBOperation getDBOperation()
    {
        return isEditing() ? VGCTConstants.DBOperation.UPDATE : VGCTConstants.DBOperation.INSERT;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu variant follows the intent, not whether a row has been saved since.
        getMenuInflater().inflate(hasExtrasForEditing ? R.menu.ab_editinfo_menu : R.menu.ab_addinfo_menu, menu);
        // Only the tags table gets the extra item that opens a colour reference page.
        if (table == Table.TAGS)
        {
            menu.add(0, R.id.color_source_id, 0, R.string.menu_color_source);
        }
        return true;
    }

    public void handleColorPreviewClick(final ColorEditFragment pColorEditFrag)
    {
        openMenu(pColorEditFrag.getColorPreview(), pColorEditFrag);
    }

    private boolean handleOnMenuItemClick(MenuItem aItem, ColorEditFragment pColorEditFrag)
    {
        int lItemId = aItem.getItemId();
        // Both branches pass the editor's id and current colour, so whichever dialog opens knows
        // its starting colour and target. Always reports the click as handled.
        if (lItemId == R.id.colorFromList)
        {
            showColorGrid(pColorEditFrag.getId(), pColorEditFrag.getColor());
        }
        else if (lItemId == R.id.colorFromPicker)
        {
            Bundle lArgs = new Bundle();
            lArgs.putInt(KEY_COLOR, pColorEditFrag.getColor());
            lArgs.putInt(KEY_AMBIL_ID, pColorEditFrag.getId());

            // Goes through the activity's managed dialogs and ends in onCreateDialog with these
            // args.
            showDialog(AMBIL_WARNA, lArgs);
        }
        return true;
    }

    private void openMenu(View pFrom, final ColorEditFragment pColorEditFrag)
    {
        // The anonymous listener captures the editor fragment, so the chosen item is applied to
        // the preview that was tapped.
        PopupMenu popupDes = new PopupMenu(this, pFrom);
        popupDes.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                return handleOnMenuItemClick(item, pColorEditFrag);
            }
        });
        Menu menu = popupDes.getMenu();
        MenuInflater menuInflater = popupDes.getMenuInflater();
        menuInflater.inflate(R.menu.popup_color_picker, menu);
        initPopupMenu(menu);

        popupDes.show();
    }

    private void initPopupMenu(Menu pMenu)
    {
    }

    @Override
    public void onBackPressed()
    {
        if (isAllDataSaved())
        {
            super.onBackPressed();
        }
        else
        {
            onFinishActivityDialog();
        }
    }

    protected void onFinishActivityDialog()
    {
        // Discard finishes without saving. Save calls save(true), which finishes only when
        // saveData succeeds, so a failed save leaves the activity open.
        onUnsavedDataDialog2(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                AddEditInfo.this.finish();
                // user wants to discard
            }
        }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                AddEditInfo.this.save(true);
                // user wants to save
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Forwards the destroy to the form fragment before the activity tears down.
        getAddEditFragment().onDestroy();
        super.onDestroy();
    }

    private void addAnother()
    {
        // Clearing the row state makes the next getDBOperation return INSERT; the fragment then
        // resets its fields.
        presetObject = null;
        rowID = 0;

        getAddEditFragment().onAddAnother();
    }

    private void setResultSuccess()
    {
        mResult = RESULT_OK;
        // Stored in mResult as well so onSaveInstanceState can carry it across recreation.
        setResult(mResult);
    }

    /**
     * @param pFinishAfter finish the activity after saving; otherwise just update members (rowID, presetObject)
     */
    private void save(boolean pFinishAfter)
    {
        AddEditFragment lUtil = getAddEditFragment();
        boolean result = lUtil.saveData();

        if (result)
        {
            setResultSuccess();
            if (pFinishAfter)
            {
                finish();
                return;
            }
        }
        // After a non-finishing successful save, the activity adopts the object the fragment
        // saved. A first save that inserts makes presetObject non-null, so the fragment switches
        // to UPDATE for later saves. On failure nothing changes.
        if (result)
        {
            presetObject = lUtil.getPresetObj();
            rowID = presetObject.getId();
            lUtil.setDBOperation(getDBOperation());
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args)
    {
        // Builds the picker from the passed colour and remembers which editor it targets.
        if (id == AMBIL_WARNA)
        {
            int color = args.getInt(KEY_COLOR);
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, this);
            // Kept so getAmbilId can report which colour editor the open picker belongs to.
            ambilId = args.getInt(KEY_AMBIL_ID);
            Dialog realDialog = dialog.getDialog();
            realDialog.setOnDismissListener(new MyOnDismissListener(this, id));
            return realDialog;
        }
        // Any other dialog id produces no dialog.
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int lItemId = item.getItemId();
        if (lItemId == R.id.save)
        {
            // Saves only when the fragment reports pending changes; otherwise a short message says
            // the table's entry is already up to date.
            if (!isAllDataSaved())
            {
                // Saves without finishing, so the user can keep editing the same row.
                save(false);
            }
            else
            {
                showMessageShort(StringUtils.format(R.string.alreadyUpToDate, table.getLabel()));
            }
            return true;
        }
        if (lItemId == R.id.addAnother)
        {
            // With nothing pending, the form resets directly; otherwise the user must confirm
            // discarding first.
            if (isAllDataSaved())
            {
                addAnother();
            }
            else
            {
                onAddAnotherWhenUnsavedDataDialog();
            }
            return true;
        }
        if (lItemId == R.id.color_source_id)
        {
            // Opens an external colour reference page for the tags table's colour values.
            Utils.openURL(this, "http://www.december.com/html/spec/color.html");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isAllDataSaved()
    {
        return getAddEditFragment().isAllDataSaved();
    }

    protected void onAddAnotherWhenUnsavedDataDialog()
    {
        // Offers only a discard path; confirming resets the form without saving.
        onUnsavedDataDialog(new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // user wants to discard
                addAnother();
            }
        });
    }

    /**
     * Two-button variant used on back press; it offers both discard and save.
     */
    protected void onUnsavedDataDialog2(DialogInterface.OnClickListener pDiscardListener, DialogInterface.OnClickListener pSaveListener)
    {
        mDialogUtils.getUnsavedDataWarningDialog(pDiscardListener, pSaveListener).show();
    }

    protected void onUnsavedDataDialog(DialogInterface.OnClickListener pDiscardListener)
    {
        mDialogUtils.getUnsavedDataWarningDialog(pDiscardListener).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onBaseCreate under the same "_id" key.
        outState.putLong("_id", rowID);
        outState.putInt(KEY_RESULT, mResult);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Reapplies a successful result so the caller still receives RESULT_OK after recreation.
        if (savedInstanceState.getInt(KEY_RESULT) == RESULT_OK)
        {
            setResultSuccess();
        }
    }

    private void addFragment()
    {
        AddEditFragment fragment = getAddEditFragment();
        VGCTConstants.DBOperation lDBOperation = getDBOperation();
        fragment.init(lDBOperation, presetObject);
    }

    private AddEditFragment getAddEditFragment()
    {
        return addEditFragment;
    }

    @Override
    public void onPreBaseCreate()
    {

        // The layout is set first so content_frame exists when the fragment layout is inflated
        // into it below.
        setContentView(R.layout.add_edit_info);

        extras = getIntent().getExtras();
        // The table extra decides both the DAO and the fragment subclass.
        table = (Table) extras.getSerializable(INTENT_EXTRA_TABLE);
        dao = DAOFactory.createDAO(table);

        addEditFragment = createAddEditFragment();
        // The fragment receives the activity and DAO before its layout is inflated and before init
        // is called in onBaseCreate.
        addEditFragment.initFirst(this, dao);
        ViewGroup lContentFrame = (ViewGroup) findViewById(R.id.content_frame);
        getLayoutInflater().inflate(addEditFragment.getLayoutResID(), lContentFrame, true);
    }

    /**
     * Four tables map to their own subclasses; every other table uses the base AddEditFragment.
     */
    private AddEditFragment createAddEditFragment()
    {
        AddEditFragment lFrag;
        if (table == Table.PLATFORMS)
        {
            lFrag = new PlatformAddEditFragment();
        }
        else if (table == Table.GENRES)
        {
            lFrag = new GenreAddEditFragment();
        }
        else if (table == Table.TAGS)
        {
            lFrag = new TagAddEditFragment();
        }
        else if (table == Table.REGION_CODES)
        {
            lFrag = new RegionAddEditFragment();
        }
        else
        {
            lFrag = new AddEditFragment();
        }
        return lFrag;
    }

    @Override
    public void onColorSelected(ColorObject pColorObject, int pPickerId)
    {
        // Colour results are meaningful only for the tag form; for other tables they are ignored.
        if (addEditFragment instanceof TagAddEditFragment)
        {
            ((TagAddEditFragment) addEditFragment).onColorSelected(pColorObject, pPickerId);
        }
    }

    /**
     * Dialog id checked in onCreateDialog to recognise the colour picker.
     */
    private static final int AMBIL_WARNA = 514;

    public int getAmbilId()
    {
        // Holds the editor id stored when the picker dialog was last created.
        return ambilId;
    }

    @Override
    public void onCancel(AmbilWarnaDialog dialog)
    {
        // cancel was selected by the user
    }

    @Override
    public void onOk(AmbilWarnaDialog dialog, int color)
    {
        // color is the color selected by the user.
        if (addEditFragment instanceof TagAddEditFragment)
        {
            ((TagAddEditFragment) addEditFragment).onOk(dialog, color);
        }

    }


}
