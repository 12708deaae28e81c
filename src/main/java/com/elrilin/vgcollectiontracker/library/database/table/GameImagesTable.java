/*
 * Describes the single game image table: its columns, create query, sort order and a join that
 * attaches each game's main cover. Rows belong to a game from SuperClassTable.GAME_TABLE and are
 * keyed by game id plus image id, and a CHECK constraint ties sub tags and the main-cover flag to
 * the box art tag. getOrderBy sorts images with the main cover first, then by the tag order from
 * GameImageTag through the CASE expression from getOrderByImageTag, then by image id.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.database.util.Case;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableKeyword;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableQueryBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.ForeignKeyOperation;
import com.elrilin.vgcollectiontracker.library.database.util.ICreateTableKeyword;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.OnConflict;
import com.elrilin.vgcollectiontracker.library.database.util.TypeAffinity;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum GameImagesTable implements ITableBase
{
    GAME_IMAGES;

    private Case getOrderByImageTag()
    {
        // Maps each valid tag key, quoted as an SQL string, to its order number; any unmatched
        // value falls to the MISC order, so unknown tags sort with misc images.
        Case caze = new Case("image_tag");
        for (GameImageTag imageTag : GameImageTag.validTypes())
        {
            caze.whenValue(StringUtils.quote(imageTag.getKey())).thenValue(imageTag.getOrder());
        }
        caze.elseValue(GameImageTag.MISC.getOrder());
        return caze;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public String[] getAllColumns()
    {
        // Same columns as the create query, in declaration order; game_id is written out here,
        // while the create query takes it from the game table.
        List<String> columns = new ArrayList<>();
        columns.add("game_id");
        Collections.addAll(
                columns,
                "image_id",
                "image_tag",
                "sub_image_tag",
                "image_caption",
                "is_main_cover",
                "image_path",
                "original_image_source_uri");
        return columns.toArray(new String[columns.size()]);
    }

    public SuperClassTable getGameTable()
    {
        return SuperClassTable.GAME_TABLE;
    }

    public String getOrderBy(boolean game_id_from_param)
    {
        List<String> orderBy = new ArrayList<>();
        // With true, the first sort key is a column named param instead of game_id, which the
        // calling query must supply.
        orderBy.add(game_id_from_param ? "param" : "game_id");
        // is_main_cover DESC puts a flagged cover (1) before the others (0); image_id breaks ties
        // among images with equal tag order.
        Collections.addAll(orderBy,
                "is_main_cover DESC",
                getOrderByImageTag().toString(),
                "image_id");
        return TextUtils.join(", ", orderBy);
    }

    @Override
    public String getCreateTableQuery()
    {
        CreateTableQueryBuilder builder = new CreateTableQueryBuilder(this);
        // game_id and image_id are NOT NULL because together they form the compound key.
        builder.addColumn(getGameTable().getIdColumn(), TypeAffinity.INTEGER, new ICreateTableKeyword[]{CreateTableKeyword.NOT_NULL});
        builder.addColumn("image_id", TypeAffinity.INTEGER, new ICreateTableKeyword[]{CreateTableKeyword.NOT_NULL});
        builder
                .addColumn("image_tag", TypeAffinity.TEXT)
                .addColumn("sub_image_tag", TypeAffinity.TEXT)
                .addColumn("image_caption", TypeAffinity.TEXT)
                .addColumn("is_main_cover", TypeAffinity.INTEGER);
        // Sub tags are allowed only with the box art tag: a non-null sub_image_tag needs image_tag
        // equal to that key, a null one always passes.
        String orExpr1 = StringUtils.format("(%3$s iS NOT NULL AND %1$s='%2$s') OR %3$s iS NULL", "image_tag", GameImageTag.BOX_ART.getKey(), "sub_image_tag");
        // is_main_cover=1 needs the box art tag and 0 is always allowed; a null flag makes the
        // test null, which a CHECK lets pass.
        String andExpr1 = StringUtils.format("(%3$s=1 AND %1$s='%2$s') OR %3$s=0", "image_tag", GameImageTag.BOX_ART.getKey(), "is_main_cover");
        // At least one of image_path and original_image_source_uri must be set, and both rules
        // above must hold as well.
        String andExpr = StringUtils.format("(%s IS NOT NULL OR %s IS NOT NULL) AND (%s) AND (%s)", "image_path", "original_image_source_uri", orExpr1, andExpr1);
        builder.addColumn("image_path", TypeAffinity.TEXT);
        builder.addColumn("original_image_source_uri", TypeAffinity.TEXT);
        builder.addCheck(andExpr);
        builder.addCompoundKey(getGameTable().getIdColumn(), "image_id");
        // Inserting a row with the same game, source URI and path is ignored; SQL treats nulls as
        // distinct, so rows with a null URI or path never clash here.
        builder.addUnique(
                new String[]{
                        "game_id",
                        "original_image_source_uri",
                        "image_path"},
                OnConflict.IGNORE);
        // Both actions cascade, so image rows follow changes to, or removal of, their game.
        builder.addForeignKey(getGameTable().getIdColumn(), getGameTable(), ForeignKeyOperation.CASCADE, ForeignKeyOperation.CASCADE);
        return builder.build();
    }

    public String generateJoinQuery(GameTable gameTable)
    {
        String query = "";
        // Matches only rows flagged as main cover; with a LEFT join, games without a cover keep
        // null image columns.
        query +=
                StringUtils.format(
                        " %1$s JOIN %2$s AS %3$s ON (is_main_cover=1 AND %3$s.%4$s = %5$s.%4$s)",
                        JoinType.LEFT,
                        getName(),
                        getAlias(),
                        gameTable.getIdColumn(),
                        gameTable.getAlias());
        return query;
    }

    @Override
    public String getAlias()
    {
        return "gimgs";
    }

    @Override
    public String getCsvFileName()
    {
        return "GameImagesTable.csv";
    }

    @Override
    public String getName()
    {
        return "game_images";
    }
}
