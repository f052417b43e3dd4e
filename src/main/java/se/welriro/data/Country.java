/*
 * Immutable holder for one countries row, filled by CountryDb from a cursor and read through one
 * getter per column.
 */
package se.welriro.data;

/**
 * A row of the countries table.
 */
public class Country {
    private final long id;
    private final String code;
    private final String name;
    private final String continent;
    /**
     * True only when the row's favorite column holds 1, as CountryDb maps it.
     */
    private final boolean favorite;

    public Country(long id, String code, String name, String continent, boolean favorite) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.continent = continent;
        this.favorite = favorite;
    }

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getContinent() {
        return continent;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
