/*
 * Reads an HTML export from the database backup directory, parses it with Jsoup, and inserts one
 * game into the GAME_WISH_TABLE table for each element of class item. Each item's title cells give
 * the game's id and name. Key cells reading Barcode, Region Code or Platform fill those fields,
 * and other keys are ignored. The import stops at the first failed insert, and any exception ends
 * it silently.
 */
package com.elrilin.vgcollectiontracker.library.importdata;

import com.elrilin.vgcollectiontracker.library.assist.TextReader;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.RegionCode;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HtmlImporter {

	File backupFile;

	public HtmlImporter(String backupFileName) {
		this.backupFile = new File(IOUtils
				.getCurrentBackupDir(IOUtils.BackupSubDirectory.DB), backupFileName);
	}

	public void importShit() {

		try {

			// The builder starts with room for about a million characters so a large export can be
			// appended without repeated growth; nothing is added between lines.
			final StringBuilder html = new StringBuilder(1050000);

			new TextReader(new TextReader.TextReaderListener() {
				@Override
				public void onNextLine(String nextLine) {
					html.append(nextLine);
				}
			}).read(backupFile);

			Document doc = Jsoup.parse(html.toString());
			Elements items = doc.getElementsByClass("item");
			PlatformDAO pmd = new PlatformDAO();
			BaseGameDAO bgd = (BaseGameDAO) DAOFactory
					.createBaseGameDAO(GameTable.GAME_WISH_TABLE);
			int i = 0;
			boolean addedSuccessfully = false;
			for (Element item : items) {
				Game game = bgd.getGameTable().newGameInstance();

				Element titlesTable = item.getElementsByClass("title").first();
				Elements two = titlesTable.getElementsByTag("td");
				// first child = id
				Element idTd = two.get(0);
				long id = Utils.toLong(idTd.text());
				// second child = name
				Element gameTitle = two.get(1);
				String gameName = gameTitle.text();
				game.setGameTitle(gameName);
				game.setId(id);

				Elements keys = item.getElementsByClass("key");
				for (Element key : keys) {
					// The value cell is looked up under the key's parent, so a key and its value
					// must share one parent element, such as a table row.
					Element katt = key.parent();

					Elements attElems = katt.getElementsByClass("value");
					// Elements.text joins the text of all matching value cells with spaces, so
					// several values in one row become a single string.
					String valueOfAtt = attElems.text();
					String keyName = key.text();

					switch (keyName) {

					case "Barcode":
						game.setBarcode(valueOfAtt);
						break;
					case "Region Code":
						game.setRegionCode(RegionCode.fromName(valueOfAtt));
						break;
					case "Platform":
						// The platform is looked up by passing its displayed name to PlatformDAO.
						game.setPlatform(pmd.fetchEntry(valueOfAtt));
						break;

					default:
						break;
					}

				}
				// Only a positive result counts as success. A zero or negative result ends the
				// import, and items inserted before it stay in the table.
				addedSuccessfully = bgd.insertGame(game) > 0;
				if (!addedSuccessfully) {
					System.out.println("failed: " + game.getId() + " ::: "
							+ game.toString());
					return;
				}
				System.out.println("i: " + (i));
				i++;
			}

		} catch (Throwable t) {
		}
	}

}
