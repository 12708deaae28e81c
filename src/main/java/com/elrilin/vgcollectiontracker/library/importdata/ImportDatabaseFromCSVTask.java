/*
 * Restores the app database from CSV backup files as a background task that drives a progress
 * notification. It first copies the live database file to a temporary file. It then walks the
 * Table enum, clearing and refilling each table that has a CSV file name, and afterwards imports
 * the collection games, the wishlist games and the game images in that order. Each import counts
 * the file's lines to size the progress bar, resets its table, then reopens the file and inserts
 * row by row, sharing the progress and lineCount fields. If success ends false, the finally block
 * copies the temporary database back over the original. A missing CSV file is skipped as a
 * success, and the names of processed files feed the completion message.
 */
package com.elrilin.vgcollectiontracker.library.importdata;

import android.app.Service;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.OnMediaMountedReceiver;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamCacheObject;
import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.HumanReadableSize;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.assist.model.BoxArtTag;
import com.elrilin.vgcollectiontracker.library.assist.model.Difficulty;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.assist.model.Money;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.RegionCode;
import com.elrilin.vgcollectiontracker.library.assist.model.RegionCodeClass;
import com.elrilin.vgcollectiontracker.library.csv.CSVReader;
import com.elrilin.vgcollectiontracker.library.csv.ColumnValuesReader;
import com.elrilin.vgcollectiontracker.library.csv.GameColumnMap;
import com.elrilin.vgcollectiontracker.library.csv.GameImagesColumnMap;
import com.elrilin.vgcollectiontracker.library.csv.GameImagesReader;
import com.elrilin.vgcollectiontracker.library.csv.RowReader;
import com.elrilin.vgcollectiontracker.library.csv.VGCTCSVWriter;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.DeveloperDAO;
import com.elrilin.vgcollectiontracker.library.database.FormatDAO;
import com.elrilin.vgcollectiontracker.library.database.FranchiseDAO;
import com.elrilin.vgcollectiontracker.library.database.GameImagesDAO;
import com.elrilin.vgcollectiontracker.library.database.GenreDAO;
import com.elrilin.vgcollectiontracker.library.database.LanguageDAO;
import com.elrilin.vgcollectiontracker.library.database.LocationDAO;
import com.elrilin.vgcollectiontracker.library.database.PersonDAO;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.PublisherDAO;
import com.elrilin.vgcollectiontracker.library.database.PurchaseLocationDAO;
import com.elrilin.vgcollectiontracker.library.database.RegionCodeDAO;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAO;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.TagDAO;
import com.elrilin.vgcollectiontracker.library.database.ThemeDAO;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameImagesTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.utils.CSVUtils;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingFormatArgumentException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Import data from CSV files in memory card back up
 */
public class ImportDatabaseFromCSVTask extends AbstractImportTask<Void, Integer, Boolean> {
	
	/**
	 * Tag passed to Utils.MyLog for every log line written by this task.
	 */
	private static final String TAG = ImportDatabaseFromCSVTask.class.getSimpleName();

	/** The Constant importTaskTitle. */
    private static final String importTaskTitle = "Importing from CSV";
	
	/** The Constant importTaskMessageFormat. */
	public static final String importTaskMessageFormat = "Importing %s from storage...";
	
	/** The message. */
	private String importTaskMessage;
	
	/** The db connector. */
	private DatabaseConnector dbConnector;
	
	/** The progress. */
	private int progress;
	
	/** The line count. */
	private int lineCount;
	
	/** The csv separator. */
	private char csvSeparator;
	
	/** Names of the imported CSV files, used for the result message */
	private ArrayList<String> importedCsvFiles;
	
	/**
	 * Created lazily in saveGames the first time a titled row is read, then reused by
	 * getValidatedDate; every call to getValidatedDate in this code happens after that creation.
	 */
	private DateValidator dateValidator;
	
	private boolean hasResetGameTable;

	/**
	 * The %s placeholders here and in ERROR_MESSAGE02 receive the CSV file name; ERROR_MESSAGE06
	 * uses the positional %1$s for the same argument.
	 */
	private static final String ERROR_MESSAGE01 = "Error, wrong columns in %s or wrong column separator.\nInitial data restored.";
	private static final String ERROR_MESSAGE02 = "Error, %s has no column values.\nInitial data restored.";
	private static final String ERROR_MESSAGE04 = "Unknown Error Occurred.\nInitial data restored.";
	private static final String ERROR_MESSAGE06 = "Unknown Error Occurred when trying to open %1$s.\nInitial data restored.";

	public ImportDatabaseFromCSVTask(Service mService) {
		super(mService);

		// Capacity follows the number of tables the CSV writer exports, since at most one file
		// name per imported table is added.
		dbConnector = DatabaseConnector.getInstance();
        progress = 0;
        lineCount = 0;
        csvSeparator = CSVUtils.getCSVSeperatorSymbol();
        importedCsvFiles = new ArrayList<>(VGCTCSVWriter.TABLES.length);
	}
	
	/**
	 * Gets the cancel intent.
	 * 
	 * @return the cancel intent
	 */
	private Intent getCancelIntent(){
		// The flag cancel_csv_import travels in the extras of the notification's content intent,
		// so tapping the notification opens the main activity with a request to cancel this
		// import.
		final Bundle args = new Bundle();
        args.putBoolean("cancel_csv_import", true);
        return mNotifBuilder.createContentIntent(VGCTApplication.getActivities().getMainActivityClass(), args);
	}

	@Override
	protected void onTaskStarted() {
		// The cancel intent is attached before the notification text is set, so the first
		// notification shown can already cancel the task.
		mNotifBuilder.setContentIntent(getCancelIntent());
		mNotifBuilder
		.setBigMessage(importTaskMessage)
		.setTitle(importTaskTitle)
		.setTicker("Import CSV Task started...");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Without mounted storage the backup directory cannot be read, so the task fails early
		// with a localized error and no database copy is made.
		if(!OnMediaMountedReceiver.isSDMounted()){
			message = VGCTApplication.getInstance().getString(R.string.error_sdcard_is_not_mounted);
			return false;
		}
		
		if (isCancelled()){
			return false;
		}
		// The copy made here is the only recovery source; recoverDatabase in the finally block
		// copies it back over the live file when the import fails.
		tempdbFile = Utils.getCurrentAppTempFile("VGCollection.db");

		final File oldDBFile = DatabaseConnector.getDatabaseFile();
		if (!IOUtils.copyFile(oldDBFile, tempdbFile)) {
			message = "error, could not copy db file";
			return false;
		}
		else {
			if (isCancelled()){
				// Cancelling right after the copy removes the temporary file, since the database
				// has not been touched yet and nothing needs recovering.
				tempdbFile.delete();
				return false;
			}
		}
		
		boolean success = false;
		
		try{
			Table table;
			Table[] values = Table.values();
			String csvFileNameToUse;
			BaseDAO<?> dao;
			
			// Tables are imported in enum order and only those with a CSV file name are processed;
			// the loop stops at the first import that returns false, leaving later tables
			// untouched until recovery.
			for (int i = 0, length = values.length; i < length; i++) {
				table = values[i];
				csvFileNameToUse = table.getCsvFileName();
				if (csvFileNameToUse != null){
					// Importing Supported, Game and Link Tables
					dao = DAOFactory.createDAO(table);
					success = importTableFromCSV(dao, csvFileNameToUse);
				}
				
				if (!success) break;
			}// end for loop
			
			// The game table is cleaned only after every support and link table succeeded; the
			// three game imports are chained with short-circuit &&, so the wishlist and images
			// steps run only if the step before returned true.
			if (success) {
				dbConnector.cleanGameTable();
				if(importGameCollTableFromCSV() && importGameWishTableFromCSV() && importGameImagesTableFromCSV()) success = true;
				else success = false;
			}			
		} 
		catch (Exception e) {
			// An exception returns false, but the finally block below still runs and decides about
			// recovery from the current value of success.
			Utils.MyLog.e(TAG, null, e);
			return false;
		}
		
		finally {
			// put the copied database back if the import did not succeed
			if (!success && !IOUtils.recoverDatabase(tempdbFile, oldDBFile)){
				message += "\n failed to recover initial database.";
			}
		}
		return success;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (isCancelled()){
			return;
		}
		// values[0] is the row counter and values[1] the line count, matching the
		// publishProgress(++progress, lineCount) calls; with lineCount 10, a p of 11 would leave
		// the bar where it was.
		final int p = values[0];
		final int lineCount = values[1];
		mNotifBuilder.setBigMessage(importTaskMessage);
		if (p <= lineCount) {
			mNotifBuilder.setProgress(lineCount, p).update();
		}
	}

	@Override
	protected void onTaskCompleted(Boolean success) {
		// The message is built from success and passed to the base class, which finishes the
		// notification.
		final String overallMessage = generateMessage(success);		
		setTaskCompleted(overallMessage, success, false);
	}

	@Override
	protected void onTaskCancelled() {
		// Only logs the last message and shows a short toast; database recovery for a cancelled
		// run is left to the finally block in doInBackground.
		Utils.MyLog.d(TAG, "message: " + message);

        MyToast.newInstance()
	        .showShort("Import CSV Task Cancelled!");
	}
	
    public void initViews(){		
	}
	
	/**
	 * Formats an overall message that will be passed to 
	 * the base class
	 * 
	 * @param success whether the import succeeded
	 * @return the message
	 */
	private String generateMessage(boolean success){
		// On failure the message left by the failing step is returned unchanged.
		if (!success) {
			return message;
		}else{
			String overallMessage = "Nothing imported.";
			
			// create a message that looks like this:
			//	Imported CSV files:
			//		- xxxx.csv
			//		- xxxx.csv
			//		- xxxx.csv
			
			if (!importedCsvFiles.isEmpty()){
				// With two files the result reads "Imported CSV files:", then "- a.csv" and "-
				// b.csv" on their own lines; an empty list keeps "Nothing imported.".
				StringBuilder builder = new StringBuilder();
				builder.append("Imported CSV files:");
				for (String csvFileName : importedCsvFiles) {
					builder.append('\n');
					builder.append("- ");
					builder.append(csvFileName);
				}
				overallMessage = builder.toString();
			}
			
			return overallMessage;
		}
	}
	
	
	/**
	 * Read the Steam App id value from the game CSV row
	 * and link it to the owned game in the Steam cache
	 */
	private void handleSteamLink(final GameColumnMap columns, final OwnedGame ownedGame, 
			final SteamCacheDAO dao){
		// Only a positive steam_app_id is linked: an existing cache entry gets its collGameId
		// switched to this game, otherwise a new entry pairing the game id with the Steam id is
		// inserted. An SQLException is logged and swallowed, so a failed link never aborts the
		// game import.
		long steamId;
		try {
			steamId = columns.getLong("steam_app_id");
			if(steamId > 0){
				SteamCacheObject o = dao.fetchEntry(steamId);
				if(o == null){
					o = new SteamCacheObject(ownedGame.getId(), steamId);
					dao.insert(o);
				}else{
					o.collGameId = ownedGame.getId();
					dao.update(o);
				}
			}
		} catch (SQLException e) {
			Utils.MyLog.d(TAG, null, e);
		}
	}
	
	/**
	 * Tried in this order, each anchored with ^ and $ and matched case-insensitively, and the
	 * first match wins. readOwnedGameValues relies on index 2 being the minutes-only form and on a
	 * bare number, the last entry, being read as hours.
	 */
	private static final String[] TIME_PLAYED_PATTERNS = {
		"(\\d+)h (\\d+)m",
		"(\\d+)h",
		"(\\d+)m",
		"(\\d+):(\\d+)",	
		"(\\d+)"
	};
	
	private void readOwnedGameValues(final GameColumnMap columns, final OwnedGame ownedGame,
			final HashMap <Table, BaseDAO<?>> daoMap){
		Float purchasePrice, marketValue;
		String currencyToSet, ratingPercentageInput, ratingText, timePlayedInput;
		int ratingPercentage, timesCompleted, timePlayed, hoursPlayed;
		Money purchaseMoney, marketValueMoney;
		String highScore;
		Difficulty difficulty;
		String difficultyInput;
		int difficultyInt;
		long locationId, borrowedFromId, loanedToId, purchaseLocationId;
		
		// A parse result of null leaves the matching money field unset further down;
		// Float.MAX_VALUE and 2 are passed as the limit and decimal-place arguments.
		purchasePrice = Utils.convertStringToFloatNullable(columns.get("purchase_price"), Float.MAX_VALUE, 2);
		marketValue = Utils.convertStringToFloatNullable(columns.get("market_value"), Float.MAX_VALUE, 2);
		
		// When the file has a price column, a purchase price of exactly 0 is treated as no price
		// rather than as a free game.
		if(columns.containsKey("price") && purchasePrice == 0f){			
			purchasePrice = null;
		}
		
		currencyToSet = columns.get("currency_code");
		ratingPercentageInput = columns.get("rating_percentage");	
		// fetchOrInsert turns each name into a row id, creating the row when needed; the map must
		// hold the LOCATIONS, PERSONS and PURCHASE_LOCATIONS DAOs, which saveGames adds only for
		// the collection table.
		locationId = daoMap.get(Table.LOCATIONS).fetchOrInsert(columns.get("location"));
		loanedToId = daoMap.get(Table.PERSONS).fetchOrInsert(columns.get("loaned_to"));
		borrowedFromId = daoMap.get(Table.PERSONS).fetchOrInsert(columns.get("borrowed_from"));
		purchaseLocationId = daoMap.get(Table.PURCHASE_LOCATIONS).fetchOrInsert(columns.get("purchase_location"));
		
		// rating_percentage wins when present (100 is passed as its limit); otherwise the rating
		// column is converted to a percentage, and with neither column the rating is 0.
		if (ratingPercentageInput != null){
			ratingPercentage = Utils.convertStringToInt(ratingPercentageInput, 100);
		}
		else {
			ratingText = columns.get("rating");
			if (ratingText != null){
				ratingPercentage = Utils.convertRatingToPercentage(Utils.convertStringToFloat(ratingText, VGCTConstants.Rating.MAX_RATING, VGCTConstants.Rating.MAX_DECIMAL_PLACES));
			}
			else{
				ratingPercentage = 0;
			}				
		}
		
		// Map difficulty value to Difficulty enum
		difficultyInput =  columns.get("difficulty");
		// A value made only of digits is looked up as a numeric difficulty and any other text by
		// name; a missing column leaves the difficulty null.
		if (difficultyInput != null){
			if (TextUtils.isDigitsOnly(difficultyInput)){
				difficultyInt = Utils.toInt(difficultyInput);
				difficulty = Difficulty.getDifficulty(difficultyInt);
			}
			else{
				difficulty = Difficulty.getDifficulty(difficultyInput);
			}
		}
		else{
			difficulty = null;
		}
		
		highScore = columns.get("high_score");
		
		// 9999 is passed as the upper limit for the completion count.
		timesCompleted = Utils.convertStringToInt(columns.get("times_completed"), 9999);
		
		// convert Time Played to minutes
		timePlayed = 0;
		
		timePlayedInput = columns.get("time_played");
		if(timePlayedInput != null){
			// The result is in minutes: "2h 30m" gives 150, "2h" gives 120, "45m" gives 45, "1:15"
			// gives 75, and a bare "3" gives 180 because the last pattern counts hours.
			loop:{
				for (int i = 0, length = TIME_PLAYED_PATTERNS.length; i < length; i++) {
					final Pattern pattern = Pattern.compile("^" + TIME_PLAYED_PATTERNS[i] + "$", Pattern.CASE_INSENSITIVE);
					final Matcher matcher = pattern.matcher(timePlayedInput);
					
					if (matcher.find()) {
						int hours = Integer.parseInt(matcher.group(1));
						int minutes = 0;
						
						// the minutes-only pattern matched
						if (i == 2){
							// Group 1 of the minutes-only pattern holds minutes, so it is moved
							// out of hours before the total is computed.
							minutes = hours;
							hours = 0;
						}
						// Only the two-group patterns, "h m" and "h:m", carry a second group with
						// minutes.
						if (matcher.groupCount() > 1){
							minutes = Integer.parseInt(matcher.group(2));
						}
						
						timePlayed = (hours * 60) + minutes;
						break loop;
					}
				}
			}
		}else{
			// no timePlayed column found, so convert value of hours-played
			hoursPlayed = Utils.toInt(columns.get("hours_played"));
			// Fallback for files that have only hours_played, so 4 becomes 240 minutes.
			timePlayed = (hoursPlayed * 60);
		}
		
		ownedGame.setProgressNotes(columns.get("progress_notes"));
		// Both dates go through getDate and the validator, so an invalid or empty value is stored
		// as null.
		ownedGame.setDateCompleted(getValidatedDate(columns.get("date_completed")));
		ownedGame.setDatePurchased(getValidatedDate(columns.get("date_purchased")));
			
		// Purchase price and market value share the single currency_code column.
		if (purchasePrice != null){
			purchaseMoney = new Money(purchasePrice.floatValue(), currencyToSet);
		}
		else{
			purchaseMoney = null;
		}
		
		if (marketValue != null){
			marketValueMoney = new Money(marketValue.floatValue(), currencyToSet);
		}
		else{
			marketValueMoney = null;
		}
		
		// The setters are chained, so each of these must return the game for the next call to
		// apply.
		ownedGame
		.setPurchasePrice(purchaseMoney)
		.setMarketValue(marketValueMoney)
		.setRatingPercentage(ratingPercentage)
		.setTimesCompleted(timesCompleted)
		.setTimePlayed(timePlayed)
		.setDifficulty(difficulty);
		
		ownedGame.setHighScore(highScore);
		// Related records are linked by setting ids on the game's existing sub-objects; these ids
		// come from the fetchOrInsert calls above.
		ownedGame.getPersonBorrowedFrom().setId(borrowedFromId);
		ownedGame.getPersonLoanedTo().setId(loanedToId);
		ownedGame.getLocation().setId(locationId);
		ownedGame.getPurchaseLocation().setId(purchaseLocationId);
	}
	
	private String getValidatedDate(final String input){
		// Strips a spreadsheet ="..." wrapper first, then parses through Utils.getReleaseDateObj
		// with the shared validator; it returns the parsed date's string form, or null when the
		// input is empty or does not parse.
		final String date = getDate(input);
		if(date != null){
			final MyDate m = Utils.getReleaseDateObj(date, dateValidator, null);
			if(m != null){
				return m.toString();
			}			
		}
		return null;
	}
	
	/**
	 * Saves the games from the CSV file.
	 *
	 * @param reader the reader
	 * @param table the table
	 * @return true, if successful
	 * @throws IOException 
	 */
	@SuppressWarnings("unchecked")
	private boolean saveGames(final CSVReader reader, final GameTable table) throws IOException {
		// The header row is read first and every later row is looked up by these column names.
		String[] colValues = reader.readNextFindSep();
		final String csvFileNameToUse = table.getCsvFileName();
		
		// An empty header reports ERROR_MESSAGE02, and a header with a single column reports
		// ERROR_MESSAGE01, since one column usually means the wrong separator was used.
		if (!Utils.isEmpty(colValues)) {
			if (colValues.length > 1) {

				long id, platformId, regionCodeId, formatId;
				
				int players;
				long size;
				String title;
				String tags;
				String notes, imagePathToUse, imageSourceUrl, gameAliases, productID, barcode, developer;
				String description, publisher, themes, screenLanguages, packagingLanguages;
				String dateModified, dateCreated;
				// The method returns this flag, so a file whose rows all lack a title or all fail
				// to insert makes the whole import fail and triggers recovery.
				boolean isSaved = false;  // flag to tell if at least one game has been saved successfully
				
				// One instance of each DAO is created per file and reused for every row.
				SteamCacheDAO steamCacheDAO = new SteamCacheDAOImpl();

		        final BaseGameDAO gameDAO = DAOFactory.createGameDAO(table);
		        final PlatformDAO platformDAO = new PlatformDAO();
				final FormatDAO formatDAO = new FormatDAO();
				final GenreDAO genreDao = new GenreDAO();
				final TagDAO tagDao = new TagDAO();
				final LanguageDAO langDao = new LanguageDAO();
				final DeveloperDAO developerDao = new DeveloperDAO();
				final ThemeDAO themeDao = new ThemeDAO();
				final PublisherDAO publisherDao = new PublisherDAO();
				final FranchiseDAO franchiseDao = new FranchiseDAO();
				
				final RegionCodeDAO regionCodeDao = new RegionCodeDAO();
				
				// Only the collection table needs location, person and purchase-location lookups,
				// and only its games reach readOwnedGameValues.
				final HashMap<Table, BaseDAO<?>> daoMap = new HashMap<Table, BaseDAO<?>>();
				if (table == GameTable.GAME_COLLECTION_TABLE){
					daoMap.put(Table.LOCATIONS, new LocationDAO());
					daoMap.put(Table.PERSONS, new PersonDAO());
					daoMap.put(Table.PURCHASE_LOCATIONS, new PurchaseLocationDAO());
				}
								
				//prep stuff and then read column values
				final GameColumnMap columns = new GameColumnMap(colValues);
				
				String region;
				
				// The first data row is read here; the loop reads each next row at its end and
				// stops when readNext returns null.
				colValues = reader.readNext();
				// Go thru each row in the csv file
				while (colValues != null) {
					
					// Cancelling mid-file returns false at once, leaving progress and lineCount at
					// their current values.
					if(isCancelled()){
						return false;
					}

					// read a line in the CSV file
					columns.setColumnValues(colValues);
					
					title = columns.get("title");
					
					if (VGCTApplication.isDeveloperMode()) {
						Utils.MyLog.d(TAG, "title: " + title);
					}
					
					// Rows without a title are skipped but still counted in the progress below.
					if (!Utils.isEmpty(title)) {
						// The id from the CSV is only a starting value; insertGame's result
						// replaces it once the row is stored.
						id = columns.getLong(SuperClassTable.GAME_TABLE.getIdColumn());
						gameAliases = columns.get("aliases");

						String franchise;

						platformId = platformDAO.fetchOrInsert(columns.get("platform"));
						
						formatId = formatDAO.fetchOrInsert(columns.get(Table.FORMATS.getNameColumn()));
						
						final Game game = table.newGameInstance();
						game.setGameTitle(title).setEdition(columns.get("edition"));
						game.getPlatform().setId(platformId);
						game.getFormat().setId(formatId);
						
						// negative ids become 0
						id = Math.max(0, id);
						game.setId(id);
						
						// A known region name is stored as the matching supported entry, found by
						// its id or inserted when absent, with a non-positive insert result turned
						// into 0; any other text is stored as a free-form region through
						// fetchOrInsert.
						region = columns.get("region_code");
						RegionCode regionCode = RegionCode.fromName(region);
						if(regionCode == null){
							regionCodeId = regionCodeDao.fetchOrInsert(region);
						}else{
							RegionCodeClass regionCodeInfo = regionCodeDao.fetchEntryUsingSupportedIdMin(regionCode.getId());
							if(regionCodeInfo == null){
								//insert new one
								regionCodeId = regionCodeDao.insertEntry(regionCode.toSupportedRegionCode());
								if(regionCodeId <= 0){
									regionCodeId = 0;
								}
							}else{
								regionCodeId = regionCodeInfo.getId();
							}
						}															
						players = columns.getInt("players");
						final String sizeInput = columns.get("size");
						
						// Size text is converted to bytes by HumanReadableSize; an empty value
						// leaves the game's size unset.
						if (!Utils.isEmpty(sizeInput)){
							size = new HumanReadableSize(sizeInput).getBytes();
							game.setSize(size);
						}

						// fields that may hold multiple values
						developer = columns.get(AssociationTable.GAME_DEVELOPER_TABLE);
						themes = columns.get(AssociationTable.GAME_THEME_TABLE);
						description = columns.get("description");
						publisher 	= columns.get(AssociationTable.GAME_PUBLISHER_TABLE);
						franchise 	= columns.get(AssociationTable.GAME_FRANCHISE_TABLE);
						// Barcodes pass through getDate so that a value written as ="..." to keep
						// leading zeros comes back as the plain digits.
						barcode		= getDate(columns.get("barcode"));       
						productID	= columns.get("product_id");
						tags 		= columns.get(AssociationTable.GAME_TAG_TABLE.getFieldForNamesAlias());
						screenLanguages 	= columns.get(AssociationTable.GAME_SCREEN_LANGUAGE_TABLE.getFieldForNamesAlias());
						packagingLanguages 	= columns.get(AssociationTable.GAME_PACKAGING_LANGUAGE_TABLE.getFieldForNamesAlias());
						String gameGenres = columns.get(AssociationTable.GAME_GENRE_TABLE);

						// Created on the first titled row, before getValidatedDate below and in
						// readOwnedGameValues needs it.
						if (dateValidator == null) {
							dateValidator = new DateValidator();
						}
						
						game.setReleaseDate(getValidatedDate(columns.get("release_date")));

						game.setProductID(productID).setBarcode(barcode);

						// owned games carry extra collection fields
						final boolean isOwned = game instanceof OwnedGame;
						// Only owned games get collection fields such as price, rating, time
						// played and location.
						if(isOwned){
							readOwnedGameValues(columns, (OwnedGame)game, daoMap);
						}
						
						notes = columns.get("notes");
						// A front box-art image is added only when an image path or a source URI
						// is present.
						imagePathToUse = IOUtils.getImagePathFromCSV(columns.get("image_path"));
						imageSourceUrl = columns.get("original_image_source_uri");
						
						if(!Utils.isEmpty(imagePathToUse) || !Utils.isEmpty(imageSourceUrl)){
							GameImage image = game.getGameimages().createNewGameImageAndAdd(GameImageTag.BOX_ART, null, BoxArtTag.FRONT);
							image.setImagePathShortIfPossible(imagePathToUse);
							image.setImageSourceUri(imageSourceUrl);
						}
											
					   	// Date created and date modified are only unwrapped from ="..." and,
					   	// unlike the other dates, are not validated.
					   	dateCreated = getDate(columns.get("date_created"));
						dateModified = getDate(columns.get("date_modified"));

						// Each non-empty multi-value field below is split by
						// DatabaseConnector.readMultiValueField, which uses the given DAO to turn
						// the names into entries; empty fields leave the game's lists unchanged.
						game.setAliases(gameAliases);

						// split multi-value fields
						if (!Utils.isEmpty(gameGenres)) game.setGenres(DatabaseConnector.readMultiValueField(gameGenres, genreDao));
						if (!Utils.isEmpty(tags)) game.setTags(DatabaseConnector.readMultiValueField(tags, tagDao));

						if (!Utils.isEmpty(screenLanguages)) {
							game.setScreenLanguages(DatabaseConnector.readMultiValueField(screenLanguages, langDao));
						}
						if (!Utils.isEmpty(packagingLanguages)) {
							game.setPackagingLanguages(DatabaseConnector.readMultiValueField(packagingLanguages, langDao));
						}
						if (!Utils.isEmpty(themes)) {
							game.setThemes(DatabaseConnector.readMultiValueField(themes, themeDao));
						}
						
						if (!Utils.isEmpty(publisher)) {
							game.setPublishers(DatabaseConnector.readMultiValueField(publisher, publisherDao));
						}
						
						if (!Utils.isEmpty(franchise)) {
							game.setFranchises(DatabaseConnector.readMultiValueField(franchise, franchiseDao));
						}

						if (!Utils.isEmpty(developer)) {
							game.setDevelopers(DatabaseConnector.readMultiValueField(developer, developerDao));
						}
						
						// The region id chosen above is applied late, after all other lookups for
						// the row.
						game.getRegionCode().setId(regionCodeId);
						game.setDescription(description);
						game.setPlayers(players);
						game.setNotes(Utils.nullifyEmpty(notes));	
						
						// Created and Modified dates
						game.setDateCreated(dateCreated);
						game.setDateModified(dateModified);
						
						// A positive id means the row was stored, and the new id replaces the one
						// read from the CSV.
						id = gameDAO.insertGame(game);
						if(id > 0){
							game.setId(id);
						}
											
						// The Steam link is made only after a successful insert, so collGameId
						// points at the stored row.
						if(isOwned && id > 0){
							handleSteamLink(columns, (OwnedGame) game, steamCacheDAO);
						}
												
						if(!isSaved && id > 0){
							isSaved = true;
						}
						
					} // end: if title not empty
					
					// Progress moves on every data row, including skipped ones, so it tracks lines
					// read rather than games saved.
					publishProgress(++progress, lineCount);
					colValues = reader.readNext();
					
				}// end: while

				// reset the values of progress and line count
				progress = 0;
				// Resetting here lets the next file start its bar from zero.
				lineCount = 0;

				return isSaved;

			} 
			else {
				// The format fills %s with the CSV file name.
				message = formatMessage(ERROR_MESSAGE01, csvFileNameToUse);
				return false;
			}
		} 
		else {
			message = formatMessage(ERROR_MESSAGE02, csvFileNameToUse);
			return false;
		}
	}
	
	void saveGameImages(final GameImages gameImages, final GameImagesDAO gameImagesDAO){
		// The insert result is only logged, so a failed group of images does not stop the import.
		final boolean isSaved = gameImagesDAO.insert(gameImages);
		Utils.MyLog.d(getClass(), "trying to add gameImages"+gameImages+" -> "+isSaved);
	}
	
	/**
	 * Import Game Images
	 * 
	 * @return true, if successful
	 * @throws IOException 
	 */
	private boolean importGameImagesTableFromCSV() throws IOException {
		// Same flow as the other imports: locate the file, count lines, reset the table, then
		// reopen and read. Consecutive rows with the same game id are gathered into one GameImages
		// group that is inserted as a unit.
		final GameImagesTable table = GameImagesTable.GAME_IMAGES;
		Utils.MyLog.d(getClass(), "importGameImagesTable: " + table);
		if(isCancelled()){
			return false;
		}
		
		final String tableCSVName = table.getCsvFileName();
		File importFile = null;
		String[] firstLine = null;
		CSVReader reader = null;
		String[] colValues = null;
		
		// locate the CSV file in the backup directory
		try{
			// Building the path can throw, for example when the backup directory cannot be
			// resolved; that is reported with ERROR_MESSAGE06.
			importFile = new File(
					IOUtils.getCurrentBackupDir(IOUtils.BackupSubDirectory.CSV),	tableCSVName);
			
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			message = formatMessage(ERROR_MESSAGE06, tableCSVName);
			return false;
		}
		
		// A missing images file is skipped as a success; otherwise the line count is taken with a
		// reader built without the configured separator.
		if(importFile.exists()){
			// count the records
			reader = new CSVReader(new FileReader(importFile));
			lineCount =	CSVUtils.getLineCountFromCSVFile(reader);
			
			//Now clear the table
			dbConnector.resetTable(table);

			// The table has already been reset, so a failure after this point depends on database
			// recovery in doInBackground.
			importedCsvFiles.add(tableCSVName);
			importTaskMessage = formatMessage(importTaskMessageFormat, table.getCsvFileName());
			// A file with zero counted lines publishes one update and counts as a successful
			// import of nothing.
			if(lineCount == 0){
				publishProgress(progress, lineCount);
				return true;
			}
		}else{
			Utils.MyLog.d(getClass(), "skipping : " + importFile);
			return true;
		}
		
		//Reset the Reader to read from the beginning again as it has just done a count
		reader = new CSVReader(new FileReader(importFile), csvSeparator);
		
		// A second reader is opened with the configured separator because counting consumed the
		// first.
		try{
			colValues = reader.readNextFindSep();
		    firstLine = colValues;
		
			GameImagesReader gameImagesReader = new GameImagesReader(firstLine);
			final GameImagesDAOImpl gameImagesDAO = new GameImagesDAOImpl();
			
			if (!Utils.isEmpty(colValues)) {
				final GameImagesColumnMap columns = new GameImagesColumnMap(firstLine);
				
				if (colValues.length > 1) {					
					GameImages gameImages = null;
					GameImage gameImage;
					
					// The first data row follows the header; gameImages stays null until a row has
					// been read.
					colValues = reader.readNext();
					
					// Rows are grouped by consecutive game id: ids 5, 5, 7 save the group for game
					// 5 when 7 appears, and the group for 7 after the last row. Rows for one game
					// that are not adjacent end up in separate groups, each inserted on its own.
					while (colValues != null) {

						if(isCancelled()){
							return false;
						}

						columns.setColumnValues(colValues);
	
						gameImage = gameImagesReader.read(columns);
	
						//First time in or is New game
						if(gameImages == null || gameImages.getGameId() != gameImage.getGameId()){
							// The previous game's group is saved before a new one starts, so
							// nothing is lost when the game id changes.
							if(gameImages != null){
								saveGameImages(gameImages, gameImagesDAO);
							}
							gameImages = new GameImages();
						}
	
						gameImages.addGameImage(gameImage);
						
						publishProgress(++progress, lineCount);
						colValues = reader.readNext();
						// The final group is saved here because the loop ends right after readNext
						// returns null.
						if(colValues == null){
							saveGameImages(gameImages, gameImagesDAO);
						}
					}// end: while
	
					// reset the values of progress and line count
					progress = 0;
					lineCount = 0;
	
					return true;
	
				} 
				else {
					message = formatMessage(ERROR_MESSAGE01, tableCSVName);
					return false;
				}
			} 
			else {
				message = formatMessage(ERROR_MESSAGE02, tableCSVName);
				return false;
			}
		}catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			message = ImportDatabaseFromCSVTask.ERROR_MESSAGE04;
			return false;
		}
		finally{
			// The second reader is closed on every return path, including errors and cancellation.
			reader.close();
		}
	}
	
	/**
	 * Import Games from GameCollTable.
	 * 
	 * @return true, if successful
	 * @throws IOException 
	 */
	private boolean importGameCollTableFromCSV() throws IOException {

		// Steam cache entries are read before the collection is reimported, and after a successful
		// import each one is written back with update, so links captured beforehand are restored.
		SteamCacheDAO steamDAO = new SteamCacheDAOImpl();
		List<SteamCacheObject> steamEntries = steamDAO.fetchAllEntries();
		
		final GameTable table = GameTable.GAME_COLLECTION_TABLE;
		
		// Any SQLException while writing the entries back is logged and skipped per entry, so one
		// bad link does not fail the import.
		boolean isSaved = importGameTable(table);
		
		//Restore the previous links if the import was successful
		if(isSaved && steamEntries!= null){
			for (SteamCacheObject steamCacheObject : steamEntries) {
				try {
					steamDAO.update(steamCacheObject);
				} catch (SQLException e) {
					Utils.MyLog.d(TAG, null, e);
				}
			}		
		}
		
		return isSaved;
	}
	
	/**
	 * Shared by the collection and wishlist imports: it resets the given game table, counts lines,
	 * then lets saveGames insert the rows. A missing file is skipped as a success.
	 */
	private boolean importGameTable(final GameTable table) throws IOException{
		Utils.MyLog.d(getClass(), "importGameTable: " + table);
		if(isCancelled()){
			return false;
		}
		
		final String tableCSVName = table.getCsvFileName();
		File importFile = null;
		CSVReader reader = null;
		
		// locate the CSV file in the backup directory
		try{
			importFile = new File(
					IOUtils.getCurrentBackupDir(IOUtils.BackupSubDirectory.CSV), tableCSVName);
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			message = formatMessage(ERROR_MESSAGE06, tableCSVName);
			return false;
		}
		
		if(importFile.exists()){
			// count the records
			reader = new CSVReader(new FileReader(importFile), csvSeparator, '"', 0);
			// Counting uses the same reader settings as the reader reopened below.
			lineCount =	CSVUtils.getLineCountFromCSVFile(reader);
					
			//Now clear the GameTable
			dbConnector.resetTable(table);

			// The file is listed as imported once its table is reset, even if saving its rows
			// fails later.
			importedCsvFiles.add(tableCSVName);
			importTaskMessage = formatMessage(importTaskMessageFormat, table.getCsvFileName());
			// A file with zero counted lines publishes one update and returns true without calling
			// saveGames.
			if(lineCount == 0){
				publishProgress(progress, lineCount);
				return true;
			}
		}else{
			return true;
		}
		
		//Reset the Reader to read from the beginning again as it has just done a count
		reader = new CSVReader(new FileReader(importFile), csvSeparator, '"', 0);
		
		try{
			// saveGames sets the message for header errors; a false result from cancellation or
			// from no saved rows keeps the previous message.
			if(!saveGames(reader, table)) return false;
		}catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			message = ImportDatabaseFromCSVTask.ERROR_MESSAGE04;
			return false;
		}
		finally{
			reader.close();
		}
				
		return true;
	}

	/**
	 * Import Games from Game Wishlist Table.
	 * 
	 * @return true, if successful
	 * @throws IOException 
	 */
	private boolean importGameWishTableFromCSV() throws IOException {
		return importGameTable(GameTable.GAME_WISH_TABLE);
	}

	/**
	 * Import data from CSV files.
	 * 
	 * @param dao the dao
	 * @param tableCSVName the csv file name
	 * @return true, if successful
	 * @throws IOException 
	 */
	private boolean importTableFromCSV(final BaseDAO<?> dao, final String tableCSVName) throws IOException{
		// Imports one support or link table through its DAO: a missing file counts as success, the
		// table is reset, then each data row is turned into an entry by a RowReader built from the
		// header.
		if(isCancelled()){
			return false;
		}
		File importFile = null;
		CSVReader reader = null;
		
		// Building the path can throw; that is reported with ERROR_MESSAGE06 for this file.
		try{
			importFile = new File(
					IOUtils.getCurrentBackupDir(IOUtils.BackupSubDirectory.CSV), 
					tableCSVName);
		}
		catch (Exception e) {
			Utils.MyLog.e(TAG, "csvfile might be too big", e);
			message = formatMessage(ERROR_MESSAGE06, tableCSVName);
			return false;
		}
		
		if (importFile != null) {
			
			if(importFile.exists()){
				// The DAO's own table decides which table is reset, which RowReader is built and
				// whether links are created afterwards.
				final Table tableEnum = dao.getTable();
				reader = new CSVReader(new FileReader(importFile), csvSeparator);
				
				// Counting reads the file to its end, so the reader is recreated below before the
				// header is read.
				lineCount = CSVUtils.getLineCountFromCSVFile(reader);
				dbConnector.resetTable(tableEnum);
				
				importedCsvFiles.add(tableCSVName);
				// Shown in the notification on the next progress update.
				importTaskMessage = String.format(importTaskMessageFormat, tableCSVName);
				
				// A file with zero counted lines publishes one update and counts as a successful
				// import of nothing.
				if(lineCount == 0){
					publishProgress(progress, lineCount);
					return true;
				}
				
				// reset the reader and let it start again from the beginning of the file
				reader = new CSVReader(new FileReader(importFile), csvSeparator);
				
				try{
					// An empty header reports ERROR_MESSAGE02, and a one-column header reports
					// ERROR_MESSAGE01, most likely a wrong separator.
					String[] firstLine = reader.readNextFindSep();
					// Built from the header, so rows are read according to the file's own columns.
					RowReader rowReader = RowReader.create(tableEnum, firstLine);
					
					if (!Utils.isEmpty(firstLine)) {
						if (firstLine.length > 1) {
							String[] colValues = reader.readNext();
							// Go thru each row in the csv file
							while (colValues != null) {
								
								if(isCancelled()){
									return false;
								}
								
								// read a line in the CSV file
								ColumnValuesReader columnsReader = new ColumnValuesReader(colValues);
								
								// Skip ID column
								columnsReader.skipNext();
								
								// The first value of each row, the id column, was passed over, so
								// RowReader reads from the second value on; the insert result is
								// not checked, so a failed row does not stop the import.
								dao.insertEntry(rowReader.read(columnsReader));
								
								// Pre-increment makes the first data row report 1 of lineCount.
								publishProgress(++progress, lineCount);
								colValues = reader.readNext();	
							}// end: while
	
							// Links are rebuilt with autoLink only for tables that have a support
							// table.
							if (Table.getSupportTable(tableEnum) != null){
								dbConnector.autoLink(tableEnum);
							}
							
							// reset the values of progress and line count
							progress = 0;
							lineCount = 0;					
							return true;
						} 
						else {
							message = formatMessage(ERROR_MESSAGE01, tableCSVName);
							return false;
						}
					} 
					else {
						message = formatMessage(ERROR_MESSAGE02, tableCSVName);
						return false;
					}
				}catch (Exception e) {
					Utils.MyLog.e(TAG, null, e);
					message = ImportDatabaseFromCSVTask.ERROR_MESSAGE04;
					return false;
				}
				finally{
					reader.close();
				}
			}else{
				//no file exists
				return true;
			}
		}

		return true;
	}
	
	/**
	 * Gets the date.
	 * 
	 * @param csvDate the csv dat to parse
	 * @return the date without separators
	 */
	private String getDate(String csvDate){
		// Null or empty input is returned as it is.
		if (Utils.isEmpty(csvDate)) return csvDate;//return null or empty
		// Removes a spreadsheet formula wrapper: ="0123" becomes 0123; any other text is returned
		// untouched.
		if (csvDate.startsWith("=")) return csvDate.replace("\"", "").replace("=", "");
		else return csvDate;
	}

	/**
	 * Format message.
	 * 
	 * @param formatString the format string
	 * @param args the args
	 * @return the string
	 * @throws MissingFormatArgumentException the missing format argument exception
	 */
	private String formatMessage(String formatString, Object...args) throws MissingFormatArgumentException {
		// Formatting with Locale.US keeps the messages the same under every device locale; a
		// format that needs more arguments than given throws MissingFormatArgumentException.
		return String.format(Locale.US, formatString, args);
	}
}
