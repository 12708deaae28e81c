/*
 * Checks the database the app creates, through the DAOs and DatabaseConnector that the screens
 * use. The helpers build on the built-in rows: row() picks a platform, genre or tag by position,
 * and saveOwnedGame stores a game with known values that later assertions read back. listCursor
 * runs the list screen's query, and count checks leftover rows in a table. The upgrade tests
 * change the schema, store an old version number and reopen the database through reopenAtVersion.
 * tearDown destroys the connector, so each test gets a new database.
 */
package com.elrilin.vgcollectiontracker.library.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.gamelist.ListHolder;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.WhichDetailsToShow;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.Money;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameImagesTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The database as the app creates it (DatabaseConnector under the app), used through the screens' DAOs. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private static final GameTable COLL = GameTable.GAME_COLLECTION_TABLE;
	private static final GameTable WISH = GameTable.GAME_WISH_TABLE;

	@After
	public void tearDown() {
		if (DatabaseConnector.isInstanceAvailable()) DatabaseConnector.destroy();
	}

	/**
	 * Reads the table's entries in the order fetchEntries returns them; index 1 needs at least two
	 * built-in rows, which the genre and tag calls rely on.
	 */
	private static BaseObject row(Table table, int index) {
		return (BaseObject) DAOFactory.createDAO(table).fetchEntries().get(index);
	}

	/**
	 * Stores a collection game with platform 0, genres 0 and 1, tag 0, a price of 9.99 USD and a
	 * rating of 80, and returns the id from insertGame, which the tests expect to be positive.
	 */
	private static long saveOwnedGame(String title) {
		OwnedGame game = new OwnedGame();
		game.setGameTitle(title);
		game.setPlatform(row(Table.PLATFORMS, 0));
		game.setGenres(new BaseObject[] {row(Table.GENRES, 0), row(Table.GENRES, 1)});
		game.setTags(new Tag[] {(Tag) row(Table.TAGS, 0)});
		game.setPurchasePrice(new Money(9.99f, "USD"));
		game.setRatingPercentage(80);
		return DAOFactory.createGameDAO(COLL).insertGame(game);
	}

	/** The list screen's query (GetGamesTask) for one game table. */
	private static Cursor listCursor(GameTable table) {
		// Uses the "All" set of details, a new ListHolder for the table, and null for the last two
		// arguments.
		return DatabaseConnector.getInstance().getGameCursorForList(table,
				new WhichDetailsToShow(table, "All").getSelectedColumns(), new ListHolder(table), null, null);
	}

	private static long count(String table, String column, long id) {
		// Counts the rows whose column equals id; the id is passed as a string argument ("" + id).
		return DatabaseUtils.queryNumEntries(DatabaseConnector.getInstance().getDb(), table, column + "=?", new String[] {"" + id});
	}

	@Test
	public void gameIsSavedReadUpdatedAndDeletedInCollectionAndWishList() {
		Platform platform = (Platform) row(Table.PLATFORMS, 0);
		BaseGameDAO<? extends Game> coll = DAOFactory.createGameDAO(COLL);
		long id = saveOwnedGame("Halo");
		assertTrue(id > 0);

		// AddEditGame reads the saved game back
		OwnedGame saved = (OwnedGame) coll.fetchGame(id, false);
		assertEquals("Halo", saved.getGameTitle());
		assertEquals(platform.getName(), saved.getPlatform().getName());
		assertEquals(2, saved.getGenres().length);
		assertEquals(row(Table.TAGS, 0).getName(), saved.getTags()[0].getName());
		// The price is a float, so it is compared within 0.001.
		assertEquals(9.99f, saved.getPurchasePrice().getAmount(), 0.001f);
		assertEquals(80, saved.getRatingPercentage());

		// ViewGame shows it
		Cursor one = DatabaseConnector.getInstance().getOneGame(COLL, COLL.getListColumnsAll(), id);
		assertTrue(one.moveToFirst());
		Game viewed = coll.readGameFromCursor(one);
		one.close();
		coll.loadTagColors(viewed);
		assertEquals("Halo", viewed.getGameTitle());
		assertEquals(2, viewed.getGenres().length);

		// an edit saved as AddEditGame saves it
		saved.setGameTitle("Halo 2");
		saved.setGenres(new BaseObject[] {row(Table.GENRES, 1)});
		// The genre list is replaced by a single genre, and the read-back must show only that one,
		// so the old genre link is removed.
		assertTrue(coll.updateGame(saved, true, false));
		OwnedGame edited = (OwnedGame) coll.fetchGame(id);
		assertEquals("Halo 2", edited.getGameTitle());
		assertEquals(row(Table.GENRES, 1).getId(), edited.getGenres()[0].getId());
		assertEquals(1, edited.getGenres().length);

		WishGame wish = new WishGame();
		wish.setGameTitle("Zelda");
		wish.setPlatform(platform);
		wish.setTags(new Tag[] {(Tag) row(Table.TAGS, 1)});
		long wishId = DAOFactory.createGameDAO(WISH).insertGame(wish);
		Game wished = DAOFactory.createGameDAO(WISH).fetchGame(wishId);
		assertEquals("Zelda", wished.getGameTitle());
		assertEquals(1, wished.getTags().length);

		// each list shows only its own game
		Cursor list = listCursor(COLL);
		assertTrue(list.moveToFirst());
		assertEquals(1, list.getCount());
		assertEquals("Halo 2", coll.readGameFromCursor(list).getGameTitle());
		list.close();
		list = listCursor(WISH);
		assertEquals(1, list.getCount());
		list.close();

		// deleted as DeleteMulitpleGamesTask deletes
		assertTrue(coll.deleteGames(new long[] {id}, false));
		assertNull(coll.fetchGame(id));
		assertEquals("Zelda", DAOFactory.createGameDAO(WISH).fetchGame(wishId).getGameTitle());
	}

	@Test
	public void equalGamesHashAlikeWhateverTheirDatesOrItemOrder() {
		WishGame wish = new WishGame();
		wish.setGameTitle("Zelda");
		wish.setGenres(new BaseObject[] {row(Table.GENRES, 0), row(Table.GENRES, 1)});
		long id = DAOFactory.createGameDAO(WISH).insertGame(wish);
		Game saved = DAOFactory.createGameDAO(WISH).fetchGame(id);
		// the same game read again, without its dates and with its genres the other way round
		Game again = DAOFactory.createGameDAO(WISH).fetchGame(id);
		// The setters return the game, so both dates are cleared in one chained call.
		again.setDateCreated(null).setDateModified(null);
		again.setGenres(new BaseObject[] {saved.getGenres()[1], saved.getGenres()[0]});
		// Equality and hash codes must ignore both dates and the order of the genres.
		assertEquals(saved, again);
		assertEquals(saved.hashCode(), again.hashCode());
	}

	@Test
	public void deletedGameLeavesNoRowsInBridgeTables() {
		long id = saveOwnedGame("Halo");
		assertTrue(DAOFactory.createGameDAO(COLL).deleteGames(new long[] {id}, false));
		// Collects every game association table, every game table and the image table, and checks
		// that none of them still has a row for the deleted id; toString() gives the table name.
		List<Object> tables = new ArrayList<Object>(Arrays.asList(SuperClassTable.GAME_TABLE.getAssociationTables()));
		tables.addAll(Arrays.asList(GameTable.values()));
		tables.add(GameImagesTable.GAME_IMAGES);
		for (Object table : tables) {
			assertEquals(table.toString(), 0, count(table.toString(), SuperClassTable.GAME_TABLE.getIdColumn(), id));
		}
	}

	@Test
	public void namesAreUniqueIgnoringCase() {
		// Opens the database before the DAO is created.
		DatabaseConnector.getInstance();
		LocationDAO dao = (LocationDAO) DAOFactory.createDAO(Table.LOCATIONS);
		long id = dao.insertEntry(new BaseObject("Shelf"));
		assertTrue(id > 0);
		// AddEditFragment reports "already exists" when the insert fails
		assertTrue(dao.insertEntry(new BaseObject("shelf")) <= 0);
		// fetchOrInsert ignores the surrounding spaces and the case, and returns the existing id
		// instead of adding a row.
		assertEquals(id, dao.fetchOrInsert(" SHELF "));
	}

	@Test
	public void genresOfSeveralGamesAreOfferedAsCommonOnlyWhenShared() {
		// both games share a built-in genre; each has one genre of its own that the user added (higher id)
		BaseObject shared = row(Table.GENRES, 0);
		long[] games = new long[2];
		for (int i = 0; i < 2; i++) {
			String own = i == 0 ? "Metroidvania" : "Roguelike";
			OwnedGame game = new OwnedGame();
			game.setGameTitle(own + " game");
			game.setPlatform(row(Table.PLATFORMS, 0));
			// fetchOrInsert creates each game's own genre and returns its id, so each game links
			// the shared genre plus one genre found on no other game.
			game.setGenres(new BaseObject[] {shared, new BaseObject(DAOFactory.createDAO(Table.GENRES).fetchOrInsert(own), own)});
			games[i] = DAOFactory.createGameDAO(COLL).insertGame(game);
		}
		// editing both games together preselects these; neither game's own genre may be among them
		long[] common = new BridgeTableDAOImpl(AssociationTable.GAME_GENRE_TABLE).getIds(games);
		assertTrue(Arrays.toString(common), common == null || Arrays.equals(new long[] {shared.getId()}, common));
	}

	/** Reopens the database as the app does on the next start, after it was left at an old version. */
	private static void reopenAtVersion(int version) {
		// Stores the old version number, then destroys the connector and opens it again, so the
		// next open sees the database at that version and upgrades it.
		DatabaseConnector.getInstance().getDb().setVersion(version);
		DatabaseConnector.destroy();
		DatabaseConnector.getInstance();
	}

	@Test
	public void databaseOfVersion120IsUpgraded() {
		long id = saveOwnedGame("Halo");
		// version 120 kept the cover in the games table
		SQLiteDatabase db = DatabaseConnector.getInstance().getDb();
		// Adds the version-120 cover columns and fills them, so the upgrade must carry cover.jpg
		// into the game's images.
		db.execSQL("ALTER TABLE games ADD COLUMN image_path TEXT");
		db.execSQL("ALTER TABLE games ADD COLUMN original_image_source_uri TEXT");
		db.execSQL("UPDATE games SET image_path='cover.jpg'");
		reopenAtVersion(120);
		OwnedGame game = (OwnedGame) DAOFactory.createGameDAO(COLL).fetchGame(id);
		assertEquals("Halo", game.getGameTitle());
		assertEquals(80, game.getRatingPercentage());
		assertEquals(2, game.getGenres().length);
		assertEquals("cover.jpg", game.getGameimages().getMainCover().getImagePath());
	}

	@Test
	public void databaseOfVersion65IsUpgraded() {
		SQLiteDatabase db = DatabaseConnector.getInstance().getDb();
		// version 65 had one table per list with the genres as text, and none of the later tables
		db.execSQL("PRAGMA foreign_keys=OFF");
		// Removes the later tables, so the schema matches version 65 before the old per-list
		// tables are created.
		for (String table : new String[] {"games", "owned_games", "wish_games", "language_table", "theme_table"}) {
			db.execSQL("DROP TABLE " + table);
		}
		db.execSQL(GameTableOld.GAME_COLLECTION_TABLE.getCreateTableQuery());
		db.execSQL(GameTableOld.GAME_WISH_TABLE.getCreateTableQuery());
		// The genres are stored as comma text; after the upgrade, "Action, Adventure" must become
		// two genre links, and the platform 8, rating 60 and image path old.jpg must be kept.
		db.execSQL("INSERT INTO game_collection_table (coll_game_id, title, platform_id, date_created, date_modified, genres, image_path,"
				+ " rating_percentage) VALUES (3, 'Old Halo', 8, '2015-01-01', '2015-01-02', 'Action, Adventure', 'old.jpg', 60)");
		db.execSQL("INSERT INTO game_wish_table (wish_game_id, title, platform_id, date_created, date_modified, genres)"
				+ " VALUES (3, 'Old Zelda', 8, '2015-01-01', '2015-01-02', 'Action')");
		reopenAtVersion(65);
		Cursor list = listCursor(COLL);
		assertTrue(list.moveToFirst());
		// The upgraded game's id is read from the list cursor's "_id" column and then fetched in
		// full.
		OwnedGame owned = (OwnedGame) DAOFactory.createGameDAO(COLL).fetchGame(list.getLong(list.getColumnIndex("_id")));
		list.close();
		assertEquals("Old Halo", owned.getGameTitle());
		assertEquals(8, owned.getPlatform().getId());
		assertEquals(60, owned.getRatingPercentage());
		assertEquals(2, owned.getGenres().length);
		assertEquals("old.jpg", owned.getGameimages().getMainCover().getImagePath());
		list = listCursor(WISH);
		assertTrue(list.moveToFirst());
		assertEquals("Old Zelda", DAOFactory.createGameDAO(WISH).readGameFromCursor(list).getGameTitle());
		list.close();
	}
}
