/*
 * Names the local SQLite tables and the cityscenic columns, and holds the SQL that creates and
 * drops the country and cityscenic tables. DBManager builds its ContentValues and query selections
 * from these column constants. The cityscenic CREATE statement is built from the same constants,
 * so renaming a constant renames the column in both places.
 */
package cn.norvatix.zoutour.model.database;

public class TableInfo {
     /**
      * Table names used in SQL; the create and drop strings below spell coutrytable and cityscenic
      * out literally, so a rename here must also be made in those strings.
      */
     public static final String TABLENAME_COUNTRY ="coutrytable";
     public static final String TABLENAME_CITY ="cityfromcoutrytable";
     public static final String TABLENAME_DEPARTCITY ="departcitytable";
     public static final String TABLENAME_JOURNERLINE ="jounerlinestable";
    //the cityscenic table and its columns
     public static final String TABLENAME_CITYSCENIC = "cityscenic";
     /**
      * Auto-increment primary key column of each table created here.
      */
     public static final String ID = "id";
     public static final String SCENICID = "Scenicid";
     /**
      * Holds the country code; the value "code" matches the column of the same name in
      * coutrytable.
      */
     public static final String COUTRY_CODE= "code";
     public static final String COUTRY_NAME = "name";
     public static final String CITY_CODE = "citycode";
     public static final String CITY_NAME = "cityname";
     public static final String SCENIC_NAME = "scenic_port_cn_name";
     public static final String TAKETIME = "taketime";
     public static final String LAT = "lat";
     public static final String LON = "lon";
     public static final String SCENICURL = "scenicurl";
     public static final String CACHE_KEY = "cache_key";


    /**
     * IF NOT EXISTS lets this run again on an existing database without error.
     */
    public static final String CREATTABLE_COUTRY_SQL = "CREATE TABLE IF NOT EXISTS coutrytable (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "code TEXT,name TEXT )";

    /**
     * Every column except the id is TEXT, so numbers such as the scenic id and coordinates are
     * stored as text and parsed again when read.
     */
    public static final String CREATTABLE_CITYSCENIC_SQL = "CREATE TABLE IF NOT EXISTS cityscenic (id INTEGER PRIMARY KEY AUTOINCREMENT,"
            +SCENICID +" TEXT ,"
            +COUTRY_CODE+" TEXT,"
            +COUTRY_NAME+" TEXT,"
            +CITY_CODE +" TEXT,"
            +CITY_NAME +" TEXT,"
            +SCENIC_NAME+" TEXT,"
            +TAKETIME +" TEXT,"
            +LAT +" TEXT,"
            +LON +" TEXT,"
            +SCENICURL +" TEXT,"
            +CACHE_KEY + " TEXT )";


    /**
     * IF EXISTS makes dropping a table that was never created a no-op.
     */
    public static final String DELETETABLE_COUTRY_SQL ="DROP TABLE IF EXISTS coutrytable";

    public static final String DELETETABLE_CITYSCENIC_SQL ="DROP TABLE IF EXISTS cityscenic";

}
