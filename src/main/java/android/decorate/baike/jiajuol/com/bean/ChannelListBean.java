/*
 * Holds one home channel and keeps its nested list as raw JSON text through a field-level Gson
 * adapter, so a single class can carry channels whose items differ by type.
 */
package android.decorate.baike.jiajuol.com.bean;

import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A home channel. Its "list" arrives as a JSON array (or as a string holding one) and is kept as
 * JSON text, read later with the item type that "type" names.
 */
public class ChannelListBean {

    private String type;
    @JsonAdapter(RawJsonAdapter.class)
    private String list;

    public String getType() {
        return type;
    }

    public String getList() {
        return list;
    }

    public static class RawJsonAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                // jsonValue writes the text unquoted, so a list that arrived as an array goes back
                // out as that same array. A list that arrived as a JSON string is also written
                // unquoted, as raw JSON.
                out.jsonValue(value);
            }
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // A string token is returned as its content without parsing; for example, the JSON
            // string "[1,2]" yields the text [1,2].
            if (token == JsonToken.STRING) {
                return in.nextString();
            }
            // Any other token (array, object, number or boolean) is consumed whole from the reader
            // and re-serialized as compact JSON text.
            return new JsonParser().parse(in).toString();
        }
    }
}
