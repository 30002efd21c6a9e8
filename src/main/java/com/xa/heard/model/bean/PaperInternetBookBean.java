/*
 * Holds a book's poster, name, item count and items, all as Strings. The only constructor sets all
 * four together, and setters can change them later.
 */
package com.xa.heard.model.bean;

public class PaperInternetBookBean {

    private  String poster;
    private String bookName;
    /**
     * The count is text, so it is stored as given with no numeric check.
     */
    private String itemCount;
    private String items;

    /**
     * There is no no-arg constructor, so every instance needs all four values up front; null is
     * accepted for any of them.
     */
    public PaperInternetBookBean(String poster, String bookName, String itemCount, String items) {
        this.poster = poster;
        this.bookName = bookName;
        this.itemCount = itemCount;
        this.items = items;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }
}
