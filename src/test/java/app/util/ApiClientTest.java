package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import model.JsonModel;
import parse.ListFactory;
import scroll.FailureNotifier;

import org.json.JSONObject;
import org.json.JSONStringer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void parcelWritersFillInHeadersAndLengths() {
        Parcel parcel = Parcel.obtain();
        // Returns the position of the header, whose length closeHeader fills in once the fields
        // are written.
        int object = ApiClient.beginObjectHeader(parcel);
        ApiClient.writeInt(parcel, 2, 7);
        ApiClient.writeLong(parcel, 3, 9L);
        ApiClient.writeString(parcel, 4, "hi");
        // A null string writes no field at all: the next header read after field 4 is field 6.
        ApiClient.writeString(parcel, 5, null);
        ApiClient.writeParcelableList(parcel, 6, Arrays.asList(new Point(10, 20), null));
        ApiClient.closeHeader(parcel, object);
        int end = parcel.dataPosition();

        parcel.setDataPosition(0);
        // The object's length counts the bytes after its two header ints, hence end - 8.
        assertEquals(0xFFFF0000 | 20293, parcel.readInt());
        assertEquals(end - 8, parcel.readInt());
        // Fixed-size fields put the id in the low 16 bits and the byte size in the high 16 bits.
        // An int is 2 | 4 << 16 and a long is 3 | 8 << 16.
        assertEquals(2 | 4 << 16, parcel.readInt());
        assertEquals(7, parcel.readInt());
        assertEquals(3 | 8 << 16, parcel.readInt());
        assertEquals(9L, parcel.readLong());
        // Variable-size fields set the high half to 0xFFFF and are followed by a separate length
        // int.
        assertEquals(0xFFFF0000 | 4, parcel.readInt());
        int length = parcel.readInt();
        int start = parcel.dataPosition();
        assertEquals("hi", parcel.readString());
        assertEquals(start + length, parcel.dataPosition());
        assertEquals(0xFFFF0000 | 6, parcel.readInt());
        // The list body is a count of 2, then for each element a size and its data. A Point is
        // size 8 with its two ints; the null element is size 0 with no data.
        assertEquals(end - parcel.dataPosition() - 4, parcel.readInt());
        assertEquals(2, parcel.readInt());
        assertEquals(8, parcel.readInt());
        assertEquals(10, parcel.readInt());
        assertEquals(20, parcel.readInt());
        assertEquals(0, parcel.readInt());
        assertEquals(end, parcel.dataPosition());
        parcel.recycle();
    }

    /** A JSON model with one field. */
    static final class Item implements JsonModel {
        String name;

        Item(String name) {
            this.name = name;
        }

        @Override
        public void write(JSONStringer stringer) throws org.json.JSONException {
            stringer.key("name").value(name);
        }

        @Override
        public void read(JSONObject object) throws org.json.JSONException {
            name = object.getString("name");
        }
    }

    @Test
    public void jsonHelpersWriteOnlyPresentValuesAndReadThemBack() throws Exception {
        JSONStringer stringer = new JSONStringer().object();
        ApiClient.putOptionalValue(stringer, "count", 3);
        // 5000000000 is beyond int range, so it must be written and read back as a long.
        ApiClient.putOptionalValue(stringer, "big", 5000000000L);
        ApiClient.putOptionalValue(stringer, "absent", null);
        ApiClient.putOptionalStringList(stringer, "tags", Arrays.asList("a", "b"));
        ApiClient.putOptionalStringList(stringer, "noTags", null);
        ApiClient.putOptionalObjectList(stringer, "items", Arrays.asList(new Item("x"), new Item("y")));
        ApiClient.putOptionalObjectList(stringer, "noItems", null);
        JSONObject json = new JSONObject(stringer.endObject().toString());

        // Null values and null lists write no key, leaving four keys: count, big, tags and items.
        assertEquals(4, json.length());
        assertEquals(Integer.valueOf(3), ApiClient.optInteger(json, "count"));
        assertEquals(Long.valueOf(5000000000L), ApiClient.optLong(json, "big"));
        assertNull(ApiClient.optInteger(json, "absent"));
        assertNull(ApiClient.optLong(json, "absent"));
        assertEquals(Arrays.asList("a", "b"), ApiClient.optStringList(json, "tags"));
        assertNull(ApiClient.optStringList(json, "noTags"));

        ListFactory factory = new ListFactory() {
            @Override
            public List createList(int size) {
                return new ArrayList(size);
            }

            @Override
            public JsonModel createItem() {
                return new Item(null);
            }
        };
        List items = ApiClient.getObjectList(json, "items", factory);
        assertEquals(2, items.size());
        assertEquals("x", ((Item) items.get(0)).name);
        assertEquals("y", ((Item) items.get(1)).name);
        // A missing key gives null, not an empty list.
        assertNull(ApiClient.getObjectList(json, "noItems", factory));
    }

    @Test
    public void appendMapAsJsonWritesQuotedPairsAndNulls() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        // The quotes must be escaped and the null written as JSON null, or the output would not
        // parse as three keys.
        map.put("quote", "say \"hi\"");
        map.put("none", null);
        map.put("plain", "v");
        StringBuilder builder = new StringBuilder();
        ApiClient.appendMapAsJson(builder, map);

        JSONObject json = new JSONObject(builder.toString());
        assertEquals(3, json.length());
        assertEquals("say \"hi\"", json.getString("quote"));
        assertTrue(json.isNull("none"));
        assertEquals("v", json.getString("plain"));
    }

    @Test
    public void copiesAndDeletesADirectoryTree() throws Exception {
        File source = temp.newFolder("source");
        new File(source, "sub").mkdir();
        Files.write(new File(source, "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(source, "sub/b.txt").toPath(), "beta".getBytes(StandardCharsets.UTF_8));
        // The target's parent folder does not exist yet, so copyRecursively has to create it.
        File target = new File(temp.getRoot(), "target/copy");

        ApiClient.copyRecursively(source, target);
        assertEquals("alpha", new String(Files.readAllBytes(new File(target, "a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("beta", new String(Files.readAllBytes(new File(target, "sub/b.txt").toPath()), StandardCharsets.UTF_8));

        ApiClient.deleteRecursively(target);
        assertFalse(target.exists());
        // Deleting the copy leaves the source tree untouched.
        assertTrue(new File(source, "sub/b.txt").exists());
    }

    /** A parent that notes the platform nested-scroll calls it gets. */
    static class Parent extends FrameLayout {
        String calls = "";

        Parent(Context context) {
            super(context);
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
            calls += "pre " + dx + "," + dy + ";";
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
            calls += "scroll " + dxConsumed + "," + dyConsumed + "," + dxUnconsumed + "," + dyUnconsumed + ";";
        }

        @Override
        public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
            calls += "fling " + velocityX + "," + velocityY + "," + consumed + ";";
            return true;
        }
    }

    /** A parent that takes the typed calls. */
    static final class TypedParent extends Parent implements FailureNotifier {
        TypedParent(Context context) {
            super(context);
        }

        @Override
        public void onNestedPreScroll(int dx, int dy, int[] consumed, int type) {
            calls += "typed pre " + dx + "," + dy + "," + type + ";";
        }

        @Override
        public void onNestedScroll(int dyUnconsumed, int type) {
            calls += "typed scroll " + dyUnconsumed + "," + type + ";";
        }
    }

    @Test
    public void nestedScrollGoesTypedToNotifiersAndOnlyType0ToPlainParents() {
        Context context = RuntimeEnvironment.getApplication();
        View target = new View(context);
        Parent plain = new Parent(context);
        Parent typed = new TypedParent(context);
        for (Parent parent : new Parent[]{plain, typed}) {
            // Type 1 calls to a plain parent are dropped. Only type 0 reaches its untyped methods.
            for (int type = 0; type < 2; type++) {
                ApiClient.nestedPreScrollSafe(parent, target, 1, 2, new int[2], type);
                ApiClient.nestedScrollSafe(parent, target, 3, 4, 5, 6, type);
            }
        }
        // nestedFlingSafe passes back the parent's return value.
        assertTrue(ApiClient.nestedFlingSafe(plain, target, 7f, 8f, false));

        assertEquals("pre 1,2;scroll 3,4,5,6;fling 7.0,8.0,false;", plain.calls);
        // A notifier gets typed calls for both types and never the untyped ones.
        assertEquals("typed pre 1,2,0;typed scroll 6,0;typed pre 1,2,1;typed scroll 6,1;", typed.calls);
    }
}
