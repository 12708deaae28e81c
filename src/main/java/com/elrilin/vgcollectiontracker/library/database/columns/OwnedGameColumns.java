/*
 * Extends the game columns with the columns of the owned-games table: where a game is kept and
 * bought, who it was borrowed from or loaned to, play progress, price and rating. Both the
 * borrowed-from and loaned-to columns refer to person rows, so the table needs separate join
 * aliases and SELECT expressions for each reference. For example, PERSON_BORROWED_FROM_REF becomes
 * "peopleBorrowed.<name column of Table.PERSONS> AS borrowed_from". The deprecated constants keep
 * earlier table and column names.
 */
package com.elrilin.vgcollectiontracker.library.database.columns;

import com.elrilin.vgcollectiontracker.library.database.table.Table;

public interface OwnedGameColumns extends GameColumns {

  /**
   * Use owned_games instead
   */
  @Deprecated
  String TABLE_NAME_OLD = "game_collection_table";
  String TABLE_NAME = "owned_games";

  /**
   * Use game_id instead
   */
  @Deprecated
  String ID_OLDEST = "_id";
  /**
   * Use game_id instead
   */
  @Deprecated
  String ID_OLDER = "game_id";
  /**
   * Use game_id instead
   */
  @Deprecated
  String ID_OLD = "coll_game_id";
  /**
   * ID equals GameColumns.ID, so owned rows use the same game_id column name.
   */
  String ID = "game_id";
  String LOCATION_ID = "location_id";
  String PURCHASE_LOCATION_ID = "purchase_location_id";
  String PERSON_BORROWED_FROM = "person_borrowed_from_id";
  String PERSON_BORROWED_FROM_ALIAS = "peopleBorrowed";
  String PERSON_BORROWED_FROM_NAME = "borrowed_from";
  /**
   * Qualifies the persons name column with the borrowed-from alias so it stays distinct from the
   * loaned-to reference. Because these values call Table.PERSONS.getNameColumn(), they are not
   * compile-time constants and are set when the interface is initialized.
   */
  String PERSON_BORROWED_FROM_NAME_WITH_ALIAS = PERSON_BORROWED_FROM_ALIAS + "." + Table.PERSONS.getNameColumn();
  /**
   * SELECT term that exposes the qualified name under the borrowed_from result column.
   */
  String PERSON_BORROWED_FROM_REF = PERSON_BORROWED_FROM_NAME_WITH_ALIAS + " AS " + PERSON_BORROWED_FROM_NAME;
  String PERSON_LOANED_TO = "person_loaned_to_id";
  String PERSON_LOANED_TO_ALIAS = "peopleLoaned";
  /**
   * This is the same string as LOANEDTO_OLD, so the result alias reuses the old column name.
   */
  String PERSON_LOANED_TO_NAME = "loaned_to";
  String PERSON_LOANED_TO_NAME_WITH_ALIAS = PERSON_LOANED_TO_ALIAS + "." + Table.PERSONS.getNameColumn();
  String PERSON_LOANED_TO_REF = PERSON_LOANED_TO_NAME_WITH_ALIAS + " AS " + PERSON_LOANED_TO_NAME;
  String HIGHSCORE = "high_score";
  String DIFFICULTY = "difficulty";
  String TIMESCOMPLETED = "times_completed";
  String CURRENCYCODE = "currency_code";
  String MARKET_VALUE = "market_value";
  String DATE_PURCHASED = "date_purchased";
  String PRICE = "purchase_price";
  String DATE_COMPLETED = "date_completed";
  String TIMEPLAYED = "time_played";
  String PROGRESS_NOTES = "progress_notes";
  String RATING_PERCENTAGE = "rating_percentage";
  /**
   * Use purchase_price instead
   */
  @Deprecated
  String PRICE_OLD = "price";
  /**
   * Use rating_percentage instead
   */
  @Deprecated
  String RATING_OLD = "rating";
  /**
   * Use person_loaned_to instead
   */
  String LOANEDTO_OLD = "loaned_to";
  String PERSON_ID_OLD = "person_id";
  /**
   * Use time_played instead
   */
  @Deprecated
  String TIMEPLAYED_OLD = "hours_played";
  @Deprecated
  String NOWPLAYING_OLD = "now_playing";
}
