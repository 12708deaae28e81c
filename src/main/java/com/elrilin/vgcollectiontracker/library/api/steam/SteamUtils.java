/*
 * Static helpers that bring Steam data into the app's own model and database. getGame fills empty
 * fields of an OwnedGame from a SteamObject, looking up or inserting matching tag, language,
 * genre, developer and publisher rows. The image helpers add screenshot and front box-art entries
 * carrying Steam source URLs to a GameImages set. The remaining helpers read the cached Steam
 * player and the sort order from preferences, sort the owned-games list, and find or create the
 * Steam format or purchase location and the PC platform row.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.BoxArtTag;
import com.elrilin.vgcollectiontracker.library.assist.model.Format;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.assist.model.Genre;
import com.elrilin.vgcollectiontracker.library.assist.model.Language;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.PurchaseLocation;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedGenre;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedLanguage;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedPlatform;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedTag;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.DeveloperDAO;
import com.elrilin.vgcollectiontracker.library.database.FormatDAO;
import com.elrilin.vgcollectiontracker.library.database.GenreDAO;
import com.elrilin.vgcollectiontracker.library.database.LanguageDAO;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.PublisherDAO;
import com.elrilin.vgcollectiontracker.library.database.PurchaseLocationDAO;
import com.elrilin.vgcollectiontracker.library.database.SupportedGenreDAO;
import com.elrilin.vgcollectiontracker.library.database.SupportedLanguageDAO;
import com.elrilin.vgcollectiontracker.library.database.SupportedPlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.TagDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.stream.RefStreams;
import java8.util.stream.StreamSupport;

public class SteamUtils {

	/**
	 * Name used to find or insert the format and purchase-location rows.
	 */
	private static final String STEAM = "Steam";
	/**
	 * Key into the supported-platform table, used by fetchPcPlatform.
	 */
	public static final long PC_PLATFORM = 1037;

	private SteamUtils() {}

	/**
	 * Mostly fills only fields that are empty on game. The description is replaced when it starts
	 * with the Steam text's opening characters. The release date is always replaced when
	 * overrideReleaseDate is true. steamTagMap maps Steam genre names to supported genre IDs.
	 */
	public static void getGame(OwnedGame game, SteamObject steamObject, SteamGenreMap steamTagMap,
	                           boolean overrideReleaseDate) {
		if (Utils.isEmpty(game.getProductID())) {
			game.setProductID(String.valueOf(steamObject.getSteamAppId()));
		}
		if (Utils.isEmpty(game.getGameTitle())) {
			game.setName(steamObject.getTitle());
		}
		if (Utils.isEmpty(game.getDevelopers())) {
			game.setDevelopers(DatabaseConnector.readMultiValueField(steamObject.getDevelopers(), new DeveloperDAO()));
		}

		// The controller-support tag is added only when the game has no tags, or none with id 3003
		// or 3004. The tag row is looked up by supported ID; if missing it is inserted and read
		// again to get the stored row.
		if (game.getTags() == null || !RefStreams.of(game.getTags()).map(BaseObject::getId).anyMatch(
				id -> id == 3003L || id == 3004L)) {
			// Game Entry does not contain a Gamepad Option
			ControllerSupport controllerSupport = steamObject.getControllerSupport();
			if (controllerSupport != null) {
				SupportedTag supportedTag = controllerSupport.getSupportedTag();
				TagDAO tagDAO = (TagDAO) DAOFactory.createDAO(Table.TAGS);
				Tag tag = tagDAO.fetchEntryUsingSupportedIdMin(supportedTag.getId());
				if (tag == null) {
					long tagId = tagDAO.insertEntry(supportedTag);
					if (tagId > 0) {
						tag = tagDAO.fetchEntryUsingSupportedIdMin(supportedTag.getId());
					}
				}

				List<Tag> tagList = new ArrayList<>();
				// Existing tags are kept and the new one appended; if the lookup and insert both
				// failed, the array is only rebuilt from the existing tags.
				if (game.getTags() != null) Collections.addAll(tagList, game.getTags());
				if (tag != null) tagList.add(tag);

				game.setTags(tagList.toArray(new Tag[tagList.size()]));
			}
		}

		if (Utils.isEmpty(game.getScreenLanguages())) {
			String[] supportedLanguagesArray = steamObject.getSupportedLanguages();
			List<BaseObject> languageList = new ArrayList<>();
			if (supportedLanguagesArray != null) {
				SupportedLanguageDAO supportedLanguageDAO = new SupportedLanguageDAO();
				LanguageDAO languageDAO = new LanguageDAO();
				// Each Steam language name is mapped through SupportedLanguage to an app Language
				// and copied into a BaseObject; names with no match are skipped.
				for (String steamLanguage : supportedLanguagesArray) {
					SupportedLanguage supportedLanguage = supportedLanguageDAO.fetchEntryUsingSteamLanguage(
							steamLanguage);
					if (supportedLanguage != null) {
						Language language = languageDAO.fetchEntryUsingSupportedIdMin(supportedLanguage.getId());
						if (language != null && !language.isEmpty()) {
							languageList.add(new BaseObject().copyOf(language));
						}
					}
				}
			}
			// When nothing matched, screen languages stay as they were instead of being set to an
			// empty array.
			if (!languageList.isEmpty()) {
				game.setScreenLanguages(languageList.toArray(new BaseObject[languageList.size()]));
			}
		}

		if (Utils.isEmpty(game.getPublishers())) {
			game.setPublishers(DatabaseConnector.readMultiValueField(steamObject.getPublishers(),
					new PublisherDAO()));
		}

		if (Utils.isEmpty(game.getDescription())) {
			game.setDescription(steamObject.getAboutTheGameFormatted());
		} else {
			String oldDescription = game.getDescription();
			String newDescription = steamObject.getAboutTheGameFormatted();
			// With a 200-character Steam text, the stored description is replaced only if it
			// begins with the same first 70 characters; a 40-character Steam text must appear
			// whole at its start.
			if (oldDescription.startsWith(newDescription.substring(0, Math.min(newDescription.length(), 70)))) {
				game.setDescription(newDescription);
			}
		}

		if (Utils.isEmpty(game.getGenres()) && !Utils.isEmpty(steamObject.getGenres())) {
			List<BaseObject> genreList = new ArrayList<>();
			for (String genreString : steamObject.getGenres()) {
				BaseObject genreObject = null;
				// A positive ID means the Steam genre is known. An existing Genre is reused;
				// otherwise the supported genre is inserted into the genre table and the returned
				// ID used. Unknown names are dropped.
				long tagId = steamTagMap.getSupportedPlatId(genreString);
				if (tagId > 0) {
					GenreDAO genreDAO = new GenreDAO();
					Genre genre = genreDAO.fetchEntryUsingSupportedId(tagId);
					if (genre == null) {
						SupportedGenre supportedTag = new SupportedGenreDAO().fetchEntry(tagId);
						if (supportedTag != null) {
							tagId = genreDAO.insertEntry(supportedTag);
							genreObject = new BaseObject(tagId, supportedTag.getName());
						}
					} else {
						genreObject = genre;
					}
				}
				if (genreObject != null) genreList.add(genreObject);
			}
			if (genreList.size() > 0) {
				game.setGenres(genreList.toArray(new BaseObject[genreList.size()]));
			}
		}

		// Unlike most fields above, the release date can be forced over an existing value.
		if (overrideReleaseDate || Utils.isEmpty(game.getReleaseDate())) {
			game.setReleaseDate(steamObject.getReleaseDate());
		}
	}

	/**
	 * Screenshot entries with the full-size URL are added to gameImages until it holds
	 * maxScreenshots screenshots. Existing screenshots count, so with maxScreenshots 5 and 3
	 * already present, only the first 2 Steam screenshots are added.
	 */
	@NonNull
	public static List<GameImage> downloadScreenshots(@Nullable SteamObject steamObject,
	                                                  @NonNull GameImages gameImages,
	                                                  int maxScreenshots) {
		List<GameImage> gameImageLst = new ArrayList<>();

		if (steamObject == null) {
			return gameImageLst;
		}

		List<SteamScreenshot> screenshots = steamObject.getSteamScreenshots();
		if (screenshots != null) {
			StreamSupport.stream(screenshots).forEach(screenshot -> {
				if (gameImages.getEntries(GameImageTag.SCREENSHOT).size() < maxScreenshots) {
					GameImage gameImage = gameImages.createNewGameImageAndAdd(GameImageTag.SCREENSHOT,
							IOUtils.MediaSubDirectory.STEAM, null);
					gameImage.setImageSourceUri(screenshot.getPath_full());
				}
			});
		}

		return gameImageLst;
	}

	/**
	 * Reuses the main cover if there is one; otherwise it creates a front box-art entry marked as
	 * main cover. Either way the source becomes the Steam header image, so an existing cover's URI
	 * is overwritten. Returns null without a SteamObject.
	 */
	public static GameImage downloadFrontBoxArtInfo(@Nullable SteamObject steamObject,
	                                                @NonNull GameImages gameImages)
			throws VGCTException {

		if (steamObject == null) {
			return null;
		}

		GameImage gameImage = gameImages.getMainCover();
		if (gameImage == null) {
			gameImage = gameImages.createNewGameImageAndAdd(GameImageTag.BOX_ART, IOUtils.MediaSubDirectory.STEAM,
					BoxArtTag.FRONT);
			gameImage.setMainCover(true);
		}
		gameImage.setImageSourceUri(steamObject.getHeaderImage());

		return gameImage;
	}

	/**
	 * The CDN base can be overridden by the system property "vgct.steam.cdn.url"; app 10 yields
	 * the base followed by /steam/apps/10/header.jpg.
	 */
	public static String getHeaderImageUrl(long steamAppId) {
		return StringUtils.format("%s/steam/apps/%d/header.jpg", System.getProperty("vgct.steam.cdn.url", "http://cdn.akamai.steamstatic.com"), steamAppId);
	}

	/**
	 * Falls back to "4 DESC" when no preference is stored; the string is handed to
	 * SteamComparator.
	 */
	public static String getOrderBy() {
		String orderBy = VGCTApplication.getSharedPrefs().getString("orderby_steam", null);
		if (orderBy == null) {
			orderBy = "4 DESC";
		}
		return orderBy;
	}

	/**
	 * Rebuilds the player from the two keys SteamSearchTask writes. Visibility is always set to
	 * PUBLIC because it is not stored. Returns null when no ID is stored or it is empty.
	 */
	public static SteamPlayer getCachedSteamPlayer() {
		SharedPreferences permPrefs = VGCTApplication.getPermPrefs();
		String cachedSteamId = permPrefs.getString("steam_id", null);
		if (Utils.isEmpty(cachedSteamId)) {
			return null;
		}
		SteamPlayer cachedSteamPlayer = new SteamPlayer();
		cachedSteamPlayer.setSteamid(cachedSteamId);
		cachedSteamPlayer.setCommunityVisibilityState(SteamCommunityVisibilityState.PUBLIC);
		cachedSteamPlayer.setCustomUrl(permPrefs.getString("steam_custom_url", null));
		return cachedSteamPlayer;
	}

	/**
	 * A null list is ignored; the cached rows are given to the comparator through setAllItems.
	 */
	public static void sort(List<SteamListObject> steamListObjects, List<SteamCacheObject> cachedSteamObjects) {
		if (steamListObjects == null) return;
		String orderBy = SteamUtils.getOrderBy();
		Collections.sort(steamListObjects, new SteamComparator(orderBy).setAllItems(cachedSteamObjects));
	}

	/**
	 * fetchOrInsert returns a row ID; a non-positive value is treated as failure and gives null.
	 */
	private static Format fetchFormat() {
		FormatDAO formatDAO = new FormatDAO();
		long formatId = formatDAO.fetchOrInsert(STEAM);
		if (formatId > 0) {
			return formatDAO.fetchEntry(formatId);
		}
		return null;
	}

	private static PurchaseLocation fetchPurchaseLocation() {
		PurchaseLocationDAO purchaseLocationDAO = new PurchaseLocationDAO();
		long formatId = purchaseLocationDAO.fetchOrInsert(STEAM);
		if (formatId > 0) {
			return purchaseLocationDAO.fetchEntry(formatId);
		}
		return null;
	}

	/**
	 * Falls back to a purchase location when no format row can be had; both are returned as
	 * BaseObject.
	 */
	public static BaseObject fetchSteamFormat() {
		BaseObject format = fetchFormat();
		if (format == null) {
			format = fetchPurchaseLocation();
		}
		return format;
	}

	/**
	 * The platform ID stored in preferences is tried first. If it is unset or its row is gone, the
	 * platform is looked up through the supported platform PC_PLATFORM and inserted if absent.
	 * Returns null when that insert fails.
	 */
	public static Platform fetchPcPlatform() {
		PlatformDAO platformDAO = new PlatformDAO();
		SharedPreferences sharedPreferences = VGCTApplication.getSharedPrefs();
		long platformId = sharedPreferences.getLong("steam_platform_id", 0);

		if (platformId > 0) {
			Platform platform = platformDAO.fetchEntry(platformId);
			if (platform != null) {
				return platform;
			}
		}

		SupportedPlatformDAO supportedPlatformDAO = new SupportedPlatformDAO();
		SupportedPlatform supportedPlatform = supportedPlatformDAO.fetchEntry(PC_PLATFORM);
		Platform platform = platformDAO.fetchEntryUsingSupportedIdMin(supportedPlatform.getId());
		if (platform == null) {
			platformId = platformDAO.insertEntry(supportedPlatform);
			if (platformId > 0) {
				platform = new Platform(supportedPlatform);
				platform.setId(platformId);
			}
		} else {
			// The fetched row gets its supported platform attached here; a newly created one gets
			// it through the constructor.
			platform.setSupportedPlatform(supportedPlatform);
		}
		return platform;
	}
}
