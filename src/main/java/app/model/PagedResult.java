/*
 * One page of results: the page request, the items on the page and the total count across all
 * pages.
 */
package app.model;

import java.util.Vector;

public final class PagedResult {
    private PageInfo paging;
    private Vector items;
    private int total;

    public PagedResult() {
    }

    /**
     * Needs paging and items to be set, or it throws NullPointerException.
     */
    public final boolean isLastPage() {
        int pageNumber = this.paging.getPageNumber();
        int offset = this.paging.getPageSize() * (pageNumber - 1);
        // Example: page 3 of size 20 skips 40 items, so 5 items with a total of 45 gives true. The
        // test is exact equality.
        return this.items.size() + offset == this.total;
    }

    public final Vector getItems() {
        return this.items;
    }

    public final PageInfo getPaging() {
        return this.paging;
    }

    public final void setItems(Vector items) {
        this.items = items;
    }

    public final void setPaging(PageInfo paging) {
        this.paging = paging;
    }

    public final void setTotal(int total) {
        this.total = total;
    }
}
