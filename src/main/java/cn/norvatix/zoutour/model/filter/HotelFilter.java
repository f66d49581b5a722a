/*
 * Hotel search filter whose star, rank, rating score and price bounds are public string fields,
 * read and written directly.
 */
package cn.norvatix.zoutour.model.filter;

public class HotelFilter extends Filter {
    public String star;
    public String rank;
    public String ratingScore;
    public String maxPrice;
    public String minPrice;
}
