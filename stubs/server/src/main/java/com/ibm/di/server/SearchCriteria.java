// Stands in for the integration server's class SearchCriteria: the link criteria of a lookup, update or delete.
package com.ibm.di.server;

import java.io.Serializable;
import java.util.Vector;

public class SearchCriteria implements Serializable {
    private static final long serialVersionUID = 1L;

    /** One criterion: attribute name, match operator (a char code, '=' is 61) and value. */
    public static class rscSearch implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public int match;
        public String value;

        public rscSearch(String name, int match, String value) {
            this.name = name;
            this.match = match;
            this.value = value;
        }

        public String toString() {
            return name + (char) match + value;
        }
    }

    private Vector<rscSearch> criteria = new Vector<rscSearch>();
    private boolean or;

    public SearchCriteria() {
    }

    public void addCriteria(String name, char match, String value) {
        criteria.add(new rscSearch(name, match, value));
    }

    public Vector getCriteria() {
        return criteria;
    }

    public boolean isOr() {
        return or;
    }

    public void setOr(boolean or) {
        this.or = or;
    }

    public String toString() {
        return criteria.toString();
    }
}
