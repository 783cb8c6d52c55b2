package app.contacts;

import app.cache.TimestampZone;
import app.model.Participant;

/**
 * Interface getters map to differently named fields: getName returns title, getNumber returns
 * code, getEmail returns label.
 */
public final class CodedItem implements Participant {
    TimestampZone category;
    String label;
    String code;
    String title;


    @Override
    public final String getName() {
        return title;
    }

    @Override
    public final String getNumber() {
        return code;
    }

    @Override
    public final String getEmail() {
        return label;
    }

    @Override
    public final TimestampZone getContact() {
        return category;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setCategory(TimestampZone category) {
        this.category = category;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setCode(String code) {
        this.code = code;
    }
}
