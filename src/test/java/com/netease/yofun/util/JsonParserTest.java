/*
 * Checks that JsonParser.fromJson fills fields marked @Expose from their @SerializedName keys,
 * including a List field, an ArrayList field and boxed Integer, Long and Boolean fields.
 */
package com.netease.yofun.util;

import static org.junit.Assert.assertEquals;

import com.netease.yofun.network.annotation.Expose;
import com.netease.yofun.network.annotation.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

    public static class Reply {
        @Expose
        @SerializedName("names")
        List<String> names;

        @Expose
        @SerializedName("tags")
        ArrayList<String> tags;

        @Expose
        @SerializedName("count")
        Integer count;

        @Expose
        @SerializedName("total")
        Long total;

        @Expose
        @SerializedName("enabled")
        Boolean enabled;
    }

    @Test
    public void fillsListInterfacesAndBoxedValuesAndSkipsANonArray() {
        // tags is given a string where an array is expected.
        Reply reply = JsonParser.fromJson("{\"names\":[\"a\",\"b\"],\"tags\":\"x\",\"count\":5,"
                + "\"total\":7,\"enabled\":true}", Reply.class);
        assertEquals(Arrays.asList("a", "b"), reply.names);
        // The non-array value is skipped, and tags is left as an empty list rather than null.
        assertEquals(Collections.emptyList(), reply.tags);
        assertEquals(Integer.valueOf(5), reply.count);
        // The JSON number 7 is read into the Long field.
        assertEquals(Long.valueOf(7), reply.total);
        assertEquals(Boolean.TRUE, reply.enabled);
    }
}
