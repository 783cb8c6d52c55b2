package model;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * An object that writes its fields into a JSON object and reads them back.
 */
public interface JsonModel {

    /**
     * read must accept what write produces for the same object.
     */
    void write(JSONStringer stringer) throws JSONException;

    void read(JSONObject object) throws JSONException;
}
