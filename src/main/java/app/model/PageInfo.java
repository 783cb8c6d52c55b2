/*
 * Immutable page request holding a page number and a page size. Both are set once in the
 * constructor and used together for equality and hashing. PagedResult treats page numbers as
 * starting at 1.
 */
package app.model;

public final class PageInfo {
    private int pageNumber;
    private int pageSize;

    public PageInfo(int pageNumber, int pageSize) {
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
    }

    public final int getPageNumber() {
        return this.pageNumber;
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (PageInfo.class != other.getClass()) {
            return false;
        } else {
            PageInfo info = (PageInfo)other;
            if (this.pageNumber != info.pageNumber) {
                return false;
            } else {
                // Equal only when both the page number and the page size match.
                return this.pageSize == info.pageSize;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Example: page 2 with size 20 gives 31 + 2 = 33, then 33 × 31 + 20 = 1043.
        int result = 31 + this.pageNumber;
        result = 31 * result + this.pageSize;
        return result;
    }

    @Override
    public final String toString() {
        return "{ pageNumber = " + this.pageNumber + "; pageSize = " + this.pageSize + "; }";
    }
}
